// Stand-in for the GPK library (not served): unpacks a GPK (a zip of one .apk plus data folders) on a thread, the data to the external dir and the apk to the temp dir; onComplete gets the apk, which the app installs.
package gpklib.extract;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import gpklib.load.GpkLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GpkExtractor {
    static final int FILE_NOT_FOUND = 1048577;
    static final int NO_SPACE = 1048578;
    static final int SYSTEM_TOO_OLD = 1048579;
    static final int BROKEN = 1048580;
    static final int OTHER = 1114112;
    static final int CANCELLED = 10066329;

    private final File externalDir;
    private final File tempDir;
    private final Context context;
    private GpkExtractListener listener;
    private File running;
    private volatile boolean cancelled;
    private long done;
    private long total;
    private long lastPercent;

    public GpkExtractor(String externalDir, String tempDir, Context context) {
        this.externalDir = new File(externalDir);
        this.tempDir = new File(tempDir);
        this.context = context;
    }

    public void setListener(GpkExtractListener listener) {
        this.listener = listener;
    }

    /** Starts the extraction; false while another one runs. */
    public synchronized boolean extract(final File gpk) {
        if (running != null) {
            return false;
        }
        running = gpk;
        cancelled = false;
        final GpkExtractListener target = listener;
        new Thread("gpk-extract") {
            @Override
            public void run() {
                int result = OTHER;
                try {
                    target.onStart(gpk);
                    result = unpack(gpk, target);
                } catch (Exception e) {
                    Log.w("GpkExtractor", e);
                } finally {
                    finish(gpk, result, target);
                }
            }
        }.start();
        return true;
    }

    /** Cancels the running extraction of this GPK and removes its apk from the temp dir. */
    public synchronized void clear(File gpk) {
        if (gpk.equals(running)) {
            cancelled = true;
        } else {
            apkFile(gpk).delete();
        }
    }

    private void finish(File gpk, int result, GpkExtractListener target) {
        synchronized (this) {
            running = null;
        }
        if (result == 0) {
            target.onComplete(apkFile(gpk));
            return;
        }
        apkFile(gpk).delete();
        target.onResult(gpk, result);
        if (result == CANCELLED) {
            target.onCancel(gpk);
        }
    }

    private File apkFile(File gpk) {
        String name = gpk.getName();
        int dot = name.lastIndexOf('.');
        return new File(tempDir, (dot > 0 ? name.substring(0, dot) : name) + ".apk");
    }

    /** Returns 0 when the apk and the data are unpacked, else a result code. */
    private int unpack(File gpk, GpkExtractListener target) throws IOException {
        if (!gpk.isFile()) {
            return FILE_NOT_FOUND;
        }
        ZipFile zip;
        try {
            zip = new ZipFile(gpk);
        } catch (IOException e) {
            return BROKEN;
        }
        try {
            ZipEntry apkEntry = GpkLoader.findApk(zip);
            if (apkEntry == null) {
                return BROKEN;
            }
            long apkSize = apkEntry.getSize();
            long dataSize = 0;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (entry.getName().contains("..")) {
                    return BROKEN;
                }
                if (!entry.getName().equals(apkEntry.getName()) && !entry.isDirectory()) {
                    dataSize += Math.max(entry.getSize(), 0);
                }
            }
            tempDir.mkdirs();
            externalDir.mkdirs();
            if (apkSize > tempDir.getUsableSpace() || dataSize > externalDir.getUsableSpace()) {
                return NO_SPACE;
            }
            total = Math.max(apkSize, 0) + dataSize;
            done = 0;
            lastPercent = -1;
            File apk = apkFile(gpk);
            if (!copy(zip, apkEntry, apk, gpk, target)) {
                return CANCELLED;
            }
            PackageInfo info = GpkLoader.readApk(context, apk);
            if (info == null) {
                return BROKEN;
            }
            if (info.applicationInfo != null && info.applicationInfo.minSdkVersion > Build.VERSION.SDK_INT) {
                return SYSTEM_TOO_OLD;
            }
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File out = new File(externalDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else if (!entry.getName().equals(apkEntry.getName())) {
                    out.getParentFile().mkdirs();
                    if (!copy(zip, entry, out, gpk, target)) {
                        return CANCELLED;
                    }
                }
            }
            if (cancelled) {
                return CANCELLED;
            }
            return 0;
        } finally {
            zip.close();
        }
    }

    /** False when cancelled part way. Progress is reported at each new percent. */
    private boolean copy(ZipFile zip, ZipEntry entry, File target, File gpk,
            GpkExtractListener listener) throws IOException {
        InputStream in = zip.getInputStream(entry);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (cancelled) {
                    return false;
                }
                out.write(buffer, 0, n);
                done = Math.min(done + n, total);
                if (total > 0 && done * 100 / total != lastPercent) {
                    lastPercent = done * 100 / total;
                    listener.onProgress(gpk, done, total);
                }
            }
            return !cancelled;
        } finally {
            out.close();
            in.close();
        }
    }
}
