// Stand-in for the Wukong TV SDK init (not served): there is no Wukong service here, so it does nothing.
package com.wukongtv.sdk;

import android.app.Application;

public class a_2 {
    public static void a(Application application, String key, boolean enabled) {
    }
}
