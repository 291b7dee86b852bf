// Stand-in for the push SDK's resource switch (absent): the SDK's resources are built into the app's, so there is nothing to swap.
package com.obdevo.pushsdk.tv.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {
    public static Resources getCurrentResources(Context context) {
        return context.getResources();
    }

    public static Resources getSdkResources(Context context) {
        return context.getResources();
    }

    public static void setResources(Context context, Resources resources) {
    }
}
