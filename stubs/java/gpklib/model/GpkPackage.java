// Stand-in for the GPK library (not served): the package info of a GPK archive.
package gpklib.model;

public class GpkPackage {
    private final String packageName;
    private final int versionCode;
    private final String description;

    public GpkPackage(String packageName, int versionCode, String description) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.description = description;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDescription() {
        return description;
    }
}
