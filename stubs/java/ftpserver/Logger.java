// Stand-in for the FTP library's logger (not served): lines go to android.util.Log under the given tag.
package ftpserver;

import android.util.Log;

public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void log(int level, String message, boolean sysOnly) {
        Log.println(level, tag, message);
    }
}
