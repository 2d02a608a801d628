// Stand-in for the uni-app host that loads the plug-ins (not served here): called members only.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the uni-app host's page instance: it holds the context that the page runs in and
 * delivers the events that components fire to the page side.
 */
public class UniSDKInstance {

    /** The page side of the instance: it receives every fired event. */
    public interface Page {
        void onEvent(String type, Map<String, Object> params);
    }

    private final Context context;
    private final Page page;

    public UniSDKInstance(Context context, Page page) {
        this.context = context;
        this.page = page;
    }

    public Context getContext() {
        return context;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (page != null) {
            page.onEvent(type, params);
        }
    }
}
