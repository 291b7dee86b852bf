package com.obdevo.tv.business.smb;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import android.net.Uri;
import android.text.TextUtils;

import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.server.SmbHttpServer;
import com.obdevo.tv.util.PathUtils;

import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.List;

/**
 * One SMB host: its credentials, its files (jcifs) and the path rules of smb:// paths and of their
 * http stream addresses ("/smb/host/share/..." on SmbHttpServer).
 */
public class FileProvider {
    private static final String SCHEME = "smb://";
    private static final String STREAM_PREFIX = "/smb/";
    private final String host;
    /**
     * setCredentials replaces this value, and later getFile calls pick up the new login.
     */
    private NtlmPasswordAuthentication auth;

    public FileProvider(String host, String domain, String user, String password) {
        this.host = host;
        setCredentials(domain, user, password);
    }

    /**
     * An empty user is the anonymous login, which the server may map to its guest account.
     */
    public void setCredentials(String domain, String user, String password) {
        auth = TextUtils.isEmpty(user) ? NtlmPasswordAuthentication.ANONYMOUS
                : new NtlmPasswordAuthentication(domain, user, password);
    }

    public String getRootPath() {
        return SCHEME + host + "/";
    }

    public SmbFile getFile(String path) throws MalformedURLException {
        return new SmbFile(path, auth);
    }

    /**
     * Shares at the root, then folders; a folder path must end with a slash for jcifs.
     */
    public List<SmbFile> listFiles(String path) throws MalformedURLException, SmbException {
        return Arrays.asList(getFile(path.endsWith("/") ? path : path + "/").listFiles());
    }

    /**
     * A bare host stands for its root.
     */
    public boolean exists(String path) {
        try {
            // Any path without the scheme checks this provider's root, whatever its text;
            // malformed URLs and SMB errors give false.
            return getFile(path.startsWith(SCHEME) ? path : getRootPath()).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same numbering as util.FileUtils.makeUniquePath: "a.txt" gives "a(1).txt", or "a.txt(1)"
     * with hideExt (folders).
     */
    public String makeUniqueName(String dir, String name, boolean hideExt) throws MalformedURLException, SmbException {
        // base is the name after PathUtils.removeSlashes; the first check uses the name exactly as
        // given.
        String base = PathUtils.removeSlashes(name);
        String ext = PathUtils.getFileExtension(base);
        String unique = name;
        // Each candidate is built fresh from base, so "a.txt" with "a.txt" and "a(1).txt" taken
        // becomes "a(2).txt", not "a(1)(1).txt". This makes one server round trip per taken name.
        for (int index = 1; getFile(PathUtils.joinPath(dir, unique)).exists(); index++) {
            unique = hideExt ? base + "(" + index + ")"
                    : PathUtils.removeFileExtension(base) + "(" + index + ")" + (TextUtils.isEmpty(ext) ? "" : "." + ext);
        }
        return unique;
    }

    public static String getHost(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String rest = path.startsWith(SCHEME) ? path.substring(SCHEME.length()) : path;
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    public static String getCacheDir() {
        return PathUtils.joinPath(PathUtils.getCachePath(), "smb");
    }

    /**
     * Hidden entries (admin shares such as IPC$) and AppleDouble files give null.
     */
    public static FileItem toFileItem(SmbFile file) {
        try {
            // jcifs ends folder and share names with a slash, which is stripped here before the
            // AppleDouble test and display.
            String name = PathUtils.removeSlashes(file.getName());
            if (file.isHidden() || PathUtils.isAppleDoubleFile(name)) {
                return null;
            }
            FileItem item = new FileItem();
            item.fileName = name;
            item.filePath = file.getPath();
            item.isFolder = file.isDirectory();
            item.dateModified = file.getLastModified();
            // Folders keep FileItem's default size.
            if (!item.isFolder) {
                item.fileSize = file.length();
            }
            return item;
        } catch (SmbException e) {
            return null;
        }
    }

    public static String getBucketName(SmbFile file) {
        // The bucket is the name PathUtils.getFileName reads from jcifs' parent URL.
        return PathUtils.getFileName(file.getParent());
    }

    /**
     * The folder above a LAN path, with its trailing slash.
     */
    public static String getLanPath(String path) {
        // A slash is appended to PathUtils.getParentPath's result.
        return PathUtils.getParentPath(path) + "/";
    }

    /**
     * The http address on SmbHttpServer that streams an smb:// file.
     */
    public static String toUri(String path) {
        return SmbHttpServer.getInstance().getServerUrl() + STREAM_PREFIX + Uri.encode(path.substring(SCHEME.length()), "/");
    }

    /**
     * The smb:// path of a decoded stream request path.
     */
    public static String toLocalPath(String requestPath) {
        return requestPath.startsWith(STREAM_PREFIX) ? SCHEME + requestPath.substring(STREAM_PREFIX.length()) : requestPath;
    }
}
