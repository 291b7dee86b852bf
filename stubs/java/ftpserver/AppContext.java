// Stand-in for the FTP library's directory holder (not served): the shared root and the current path in it, kept here only.
package ftpserver;

import android.os.Environment;

import java.io.File;

public class AppContext {
    private static File rootDir;
    private static String currentPath;

    /** The folder the FTP server shares; the storage root until a volume is chosen. */
    public static synchronized File getRootDir() {
        return rootDir != null ? rootDir : Environment.getExternalStorageDirectory();
    }

    public static synchronized void setRootDir(File dir) {
        rootDir = dir;
        currentPath = null;
    }

    /** A path under the root; null goes back to the root. */
    public static synchronized void setCurrentPath(String path) {
        currentPath = path;
    }

    public static synchronized File getCurrentDir() {
        return currentPath == null ? getRootDir() : new File(getRootDir(), currentPath);
    }
}
