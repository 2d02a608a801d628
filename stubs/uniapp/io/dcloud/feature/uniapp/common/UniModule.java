// Stand-in for the uni-app host that loads the plug-ins (not served here): called members only.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Stand-in for the uni-app host's module base class: the host sets the page instance and forwards
 * the activity's permission results.
 */
public abstract class UniModule {

    public UniSDKInstance mUniSDKInstance;
    public UniSDKInstance mWXSDKInstance;

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
