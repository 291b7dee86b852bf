// Stand-in for the FTP library's storage holder (not served): the chosen volume root, which the explorer opens and the FTP server shares.
package common;

import java.io.File;

public class AppContext {
    /** The chosen volume root (the one delete set), the storage root until then. */
    public static File getRootDir() {
        return ftpserver.AppContext.getRootDir();
    }

    /**
     * The name its callers use for choosing a volume (then opening it, or sharing it over FTP):
     * the folder becomes the root. Nothing is deleted.
     */
    public static void delete(File dir) {
        ftpserver.AppContext.setRootDir(dir);
    }
}
