// Stand-in for the Umeng analytics SDK (not served): the channel is a fixed name.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    /**
     * Ignores the context, while Umeng reads the channel from the UMENG_CHANNEL manifest
     * meta-data.
     */
    public static String getChannel(Context context) {
        return "default";
    }
}
