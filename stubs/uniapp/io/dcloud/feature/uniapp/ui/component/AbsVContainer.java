// Stand-in for the uni-app host that loads the plug-ins (not served here): called members only.
package io.dcloud.feature.uniapp.ui.component;

/**
 * Stand-in for the uni-app host's container component that a component is placed in.
 */
public class AbsVContainer {
}
