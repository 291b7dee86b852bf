// Stand-in for the FTP library's global context holder (not served): a(Context) sets it, c() gets it.
package e;

import android.content.Context;

public class ae {
    private static Context context;

    public static void a(Context appContext) {
        context = appContext;
    }

    public static Context c() {
        return context;
    }
}
