// Stand-in for the FTP library's storage holder (not served): the storage root, and the choice of the folder the FTP server shares.
package common;

import android.os.Environment;

import java.io.File;

public class AppContext {
    public static File getRootDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * The name its caller uses for sharing a volume over FTP (it opens the FTP screen next): the
     * folder becomes the FTP root. Nothing is deleted.
     */
    public static void delete(File dir) {
        ftpserver.AppContext.setRootDir(dir);
    }
}
