// Stand-in for the uni-app host that loads the plug-ins (not served here): called members only.
package io.dcloud.feature.uniapp.ui.action;

/**
 * Stand-in for the uni-app host's description of a component on the page (its tag name).
 */
public class AbsComponentData {

    public final String name;

    public AbsComponentData(String name) {
        this.name = name;
    }
}
