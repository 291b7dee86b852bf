// Stand-in for the push SDK core (absent): there is no push server, so it only holds the application context.
package com.obdevo.pushsdk.tv;

import android.content.Context;

public class PushCore {
    public static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }
}
