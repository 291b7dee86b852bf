// Stand-in for the push SDK entry (absent): there is no push server, so each call only hands the context to PushCore.
package com.obdevo.pushsdk;

import android.content.Context;

import com.obdevo.pushsdk.tv.PushCore;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        PushCore.init(context.getApplicationContext());
    }

    public void start(Context context) {
        init(context);
    }

    public void register(Context context) {
        init(context);
    }

    public void sync(Context context) {
        init(context);
    }
}
