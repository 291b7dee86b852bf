// Stand-in for the push SDK's screen scaling (absent): the layouts are already sized for the 1280x720 TV screen, so views stay as they are.
package com.obdevo.pushsdk.tv.util;

import android.view.View;

public class WindowUtils {
    public static void adaptView(View view) {
    }
}
