// Stand-in for the Nimbus ad manager.
package com.adsbynimbus;

import com.adsbynimbus.openrtb.request.App;

public class NimbusAdManager {
    public static void setApp(App app) {
    }
}
