/*
 * Maps file extensions to a numeric type id and a MIME type, and answers range checks on those
 * ids. Ids come from a counter in declaration order, so each category is a block of consecutive
 * ids. isAudio, isVideo and isImage test those blocks through private MIN/MAX bounds. The static
 * block registers every extension in a map with lower-case keys. findByPath takes the text after
 * the last dot and looks it up without regard to case.
 */
package com.obdevo.tv.business.scan.mime;

import java.util.HashMap;
import java.util.Locale;

public class MediaTypes {
    /**
     * The counter holds Java's default 0 when this runs, so MP3 is 0, FLAC is 12, MP4 is 13,
     * VIDEO_LAST_ID is 30, JPG is 31 and APK is 37. Adding or moving a constant shifts every id
     * after it and can move it into or out of a category range.
     */
    public static final int MP3 = nextTypeId();
    private static final int AUDIO_MIN = MP3;
    public static final int M4A = nextTypeId();
    public static final int WAV = nextTypeId();
    public static final int WMA = nextTypeId();
    public static final int OGG = nextTypeId();
    public static final int AAC = nextTypeId();
    public static final int AC3 = nextTypeId();
    public static final int APE = nextTypeId();
    public static final int MP2 = nextTypeId();
    public static final int MPA = nextTypeId();
    public static final int M1A = nextTypeId();
    public static final int M2A = nextTypeId();
    public static final int FLAC = nextTypeId();
    private static final int AUDIO_MAX = FLAC;

    public static final int MP4 = nextTypeId();
    private static final int VIDEO_MIN = MP4;
    public static final int M4V = nextTypeId();
    public static final int THREE_GP = nextTypeId();
    public static final int THREE_G2 = nextTypeId();
    public static final int WMV = nextTypeId();
    public static final int ASF = nextTypeId();
    public static final int MKV = nextTypeId();
    public static final int AVI = nextTypeId();
    public static final int FLV = nextTypeId();
    public static final int WM = nextTypeId();
    public static final int RM = nextTypeId();
    public static final int RMVB = nextTypeId();
    public static final int MOV = nextTypeId();
    public static final int WEBM = nextTypeId();
    public static final int TS = nextTypeId();
    public static final int TP = nextTypeId();
    public static final int M2TS = nextTypeId();
    /**
     * Has no extension registered, but it is the upper bound of the video range.
     */
    public static final int VIDEO_LAST_ID = nextTypeId();
    private static final int VIDEO_MAX = VIDEO_LAST_ID;

    public static final int JPG = nextTypeId();
    private static final int IMAGE_MIN = JPG;
    public static final int GIF = nextTypeId();
    public static final int PNG = nextTypeId();
    public static final int BMP = nextTypeId();
    public static final int WBMP = nextTypeId();
    public static final int WEBP = nextTypeId();
    private static final int IMAGE_MAX = WEBP;

    public static final int APK = nextTypeId();

    public static final int GPK = nextTypeId();

    public static final int SRT = nextTypeId();

    public static final int HTML = nextTypeId();

    public static final int JS = nextTypeId();

    public static final int CSS = nextTypeId();

    /**
     * Keys are lower-case extensions without the dot. Several extensions can share one type id,
     * for example jpg and jpeg.
     */
    private static HashMap<String, FileInfo> extensionMap = new HashMap<>();
    /**
     * A later register call with the same id replaces the earlier MIME type. For example, MP4 ends
     * up with "video/mpeg" because "mpeg" is registered after "mp4".
     */
    private static final HashMap<Integer, String> mimeByTypeId = new HashMap<>();
    private static int typeCounter = 0;

    static int nextTypeId() {
        return typeCounter++;
    }

    /**
     * Registering the same extension again replaces its earlier entry.
     */
    static void register(String extension, int typeId, String mimeType) {
        extensionMap.put(extension, new FileInfo(typeId, mimeType));
        mimeByTypeId.put(typeId, mimeType);
    }

    static {
        // Register all extension <-> type id mappings.

        // Audio
        register("wav", WAV, "audio/x-wav");
        register("wma", WMA, "audio/x-ms-wma");
        register("mp3", MP3, "audio/mpeg");
        register("aac", AAC, "audio/*");
        register("flac", FLAC, "audio/*");
        register("ape", APE, "audio/*");
        register("ac3", AC3, "audio/*");
        register("ogg", OGG, "audio/ogg");
        register("m4a", M4A, "audio/mp4");
        register("mp2", MP2, "audio/*");
        register("mpa", MPA, "audio/*");
        register("m1a", M1A, "audio/*");
        register("m2a", M2A, "audio/*");

        // video
        register("avi", AVI, "video/avi");
        register("mp4", MP4, "video/mp4");
        register("mkv", MKV, "video/*");
        register("wmv", WMV, "video/x-ms-wmv");
        register("flv", FLV, "video/*");
        register("asf", ASF, "video/x-ms-asf");
        register("3gp", THREE_GP, "video/3gpp");
        register("m4v", M4V, "video/mp4");
        // mpg and mpeg reuse the MP4 id, so isVideo accepts them, but their FileInfo carries
        // "video/mpeg".
        register("mpg", MP4, "video/mpeg");
        register("mpeg", MP4, "video/mpeg");
        register("wm", WM, "video/*");
        register("rm", RM, "video/*");
        register("rmvb", RMVB, "video/*");
        register("mov", MOV, "video/*");
        register("3gpp", THREE_GP, "video/3gpp");
        register("3g2", THREE_G2, "video/3gpp2");
        register("3gpp2", THREE_G2, "video/3gpp2");
        register("webm", WEBM, "video/webm");
        register("ts", TS, "video/*");
        register("tp", TP, "video/*");
        register("m2ts", M2TS, "video/*");

        // Image
        register("jpg", JPG, "image/jpeg");
        register("jpeg", JPG, "image/jpeg");
        register("gif", GIF, "image/gif");
        register("png", PNG, "image/png");
        register("bmp", BMP, "image/x-ms-bmp");
        register("wbmp", WBMP, "image/vnd.wap.wbmp");
        register("webp", WEBP, "image/webp");

        // Application
        register("apk", APK, "application/vnd.android.package-archive");

        // Shares the APK MIME type, but keeps its own id, so isApk is false for ".gpk" files.
        register("gpk", GPK, "application/vnd.android.package-archive");

        // srt
        register("srt", SRT, "application/x-subrip");

        //html,js,css
        register("html", HTML, "text/html");
        register("xhtml", HTML, "text/html");
        register("htm", HTML, "text/html");
        register("aspx", HTML, "text/html");
        register("php", HTML, "text/html");
        register("jsp", HTML, "text/html");
        register("js", JS, "text/javascript");
        register("css", CSS, "text/css");
    }

    public static boolean isAudio(int typeId) {
        return (typeId >= AUDIO_MIN) && (typeId <= AUDIO_MAX);
    }

    public static boolean isImageFile(String filePath) {
        FileInfo fileInfo = findByPath(filePath);
        return (fileInfo != null) && isImage(fileInfo.typeId);
    }

    public static boolean isVideo(int typeId) {
        return (typeId >= VIDEO_MIN) && (typeId <= VIDEO_MAX);
    }

    public static boolean isApkFile(String filePath) {
        FileInfo fileInfo = findByPath(filePath);
        return (fileInfo != null) && isApk(fileInfo.typeId);
    }

    /**
     * Uses the last dot anywhere in the path. For example, "/x/Movie.MKV" gives "mkv" and returns
     * the MKV entry, while "/a.b/file" gives "b/file" and returns null. A trailing dot gives an
     * empty extension, which is not registered, so the result is null. A null path throws.
     */
    public static FileInfo findByPath(String filePath) {
        int index = filePath.lastIndexOf(".");
        if (index < 0) {
            return null;
        }
        String ext = filePath.substring(index + 1).toLowerCase(Locale.ROOT);
        return extensionMap.get(ext);
    }

    public static boolean isImage(int typeId) {
        return (typeId >= IMAGE_MIN) && (typeId <= IMAGE_MAX);
    }

    /**
     * Expects an extension with no leading dot; ".mp4" finds nothing.
     */
    public static FileInfo findByExtension(String extension) {
        return extensionMap.get(extension.toLowerCase(Locale.ROOT));
    }

    public static boolean isApk(int typeId) {
        return typeId == APK;
    }

    public static boolean isGpk(int typeId) {
        return typeId == GPK;
    }
}
