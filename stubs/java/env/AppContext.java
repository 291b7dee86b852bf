// Stand-in for the FTP library's app folders (not served): they come from the global context held by e.ae.
package env;

import java.io.File;

public class AppContext {
    public static File getCacheDir() {
        return e.ae.c().getCacheDir();
    }
}
