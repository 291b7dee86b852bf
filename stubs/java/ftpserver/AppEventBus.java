// Stand-in for the FTP library's UI event list (not served): registered listeners are told on the main thread; a repeated register is ignored.
package ftpserver;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AppEventBus {
    private static final List<UiUpdateListener> listeners = new ArrayList<UiUpdateListener>();

    public static synchronized void register(UiUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void unregister(UiUpdateListener listener) {
        listeners.remove(listener);
    }

    /** For the FTP server: its state changed, so the screens showing it refresh. */
    public static void updateUi() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<UiUpdateListener> copy;
                synchronized (AppEventBus.class) {
                    copy = new ArrayList<UiUpdateListener>(listeners);
                }
                for (UiUpdateListener listener : copy) {
                    listener.updateUi();
                }
            }
        });
    }
}
