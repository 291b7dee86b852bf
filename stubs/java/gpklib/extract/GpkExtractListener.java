// Stand-in for the GPK library (not served): progress and outcome of a GPK extraction.
package gpklib.extract;

import java.io.File;

public interface GpkExtractListener {
    void onStart(File gpk);

    void onProgress(File gpk, long done, long total);

    void onResult(File gpk, int result);

    void onCancel(File gpk);

    /** Called with the extracted apk. */
    void onComplete(File apk);
}
