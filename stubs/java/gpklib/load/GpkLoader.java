// Stand-in for the GPK library (not served): a GPK is a zip of one .apk plus data folders; its info is the apk's package and version and the zip comment.
package gpklib.load;

import android.content.Context;
import android.content.pm.PackageInfo;

import gpklib.model.GpkPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GpkLoader {

    /** Unpacks the apk to tempDir, reads it and deletes it again. */
    public static GpkPackage load(File tempDir, File gpk, GpkLoadListener listener) throws IOException {
        ZipFile zip = new ZipFile(gpk);
        try {
            ZipEntry entry = findApk(zip);
            if (entry == null) {
                throw new IOException("no apk in " + gpk);
            }
            tempDir.mkdirs();
            File apk = File.createTempFile("gpk", ".apk", tempDir);
            try {
                InputStream in = zip.getInputStream(entry);
                try {
                    copy(in, apk);
                } finally {
                    in.close();
                }
                PackageInfo info = readApk(appContext(), apk);
                if (info == null) {
                    throw new IOException("unreadable apk in " + gpk);
                }
                return new GpkPackage(info.packageName, info.versionCode, zip.getComment());
            } finally {
                apk.delete();
            }
        } finally {
            zip.close();
        }
    }

    /** The archive's apk: the first entry named *.apk, or null. */
    public static ZipEntry findApk(ZipFile zip) {
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".apk")) {
                return entry;
            }
        }
        return null;
    }

    public static PackageInfo readApk(Context context, File apk) {
        return context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    /** load() is given no Context, so it takes the running application's. */
    private static Context appContext() throws IOException {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IOException("no application context", e);
        }
    }
}
