// Stand-in for the uni-app host that loads the plug-ins (not served here): called members only.
package io.dcloud.feature.uniapp.bridge;

import com.taobao.weex.bridge.JSCallback;

/**
 * Stand-in for the uni-app host's callback type; usable wherever a JSCallback is taken.
 */
public interface UniJSCallback extends JSCallback {
}
