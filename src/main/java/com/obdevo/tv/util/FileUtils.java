/*
 * Groups file-system helpers for opening raw resources and private files, copying streams and
 * files, deleting, renaming, creating directories, picking a free file name and measuring files or
 * directory trees. Most failures are logged through ErrorLogger and turned into null, false or no
 * effect rather than thrown, so callers check results instead of catching. getFileInfo(String)
 * describes a plain file as one node and hands directories to getDirInfo, which recurses and sums
 * counts and sizes into a FileNode tree.
 */
package com.obdevo.tv.util;

import android.text.TextUtils;

import com.obdevo.tv.GlobalApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import com.obdevo.tv.business.browse.FileNode;

public class FileUtils {
    /**
     * 获取raw资源，使用完毕后记得关闭流
     *
     * @param id 资源id
     * @return 可读取此资源的流对象
     */
    public static InputStream openRawResource(int id) {
        // Any failure, such as an unknown id, gives null; a returned stream belongs to the caller,
        // who must close it.
        InputStream is = null;

        try {
            is = GlobalApplication.appContext.getResources().openRawResource(id);
        } catch (Exception e) {
        }

        return is;
    }

    /**
     * 构造唯一文件名
     *
     * @param basePathDir 目录
     * @param filename    目标文件的名称
     * @param hideExt     是否需要隐藏文件的后缀名
     * @return 返回生成的文件名
     */
    public static String makeUniquePath(String basePathDir, String filename, boolean hideExt) {
        // Only the file name is returned, not the joined path; a name that is still free comes
        // back unchanged.
        String destPathFile = PathUtils.joinPath(basePathDir, filename);
        File file = new File(destPathFile);

        if (file.exists()) {
            int renameIndex = 1;
            String sExt = PathUtils.getFileExtension(file.getName());
            String srcFileName = file.getName();

            // The counter starts at 1 and rises on every try until no file has the candidate name:
            // if removeFileExtension gives movie, the extension is mp4 and movie(1).mp4 exists,
            // the result is movie(2).mp4. With hideExt the counter follows the removeSlashes form
            // of the whole name and no extension is added.
            do {
                if (hideExt) {
                    filename = PathUtils.removeSlashes(srcFileName) + "(" + renameIndex++ + ")";
                } else {
                    filename = PathUtils.removeFileExtension(srcFileName) + "(" + renameIndex++
                            + ")" + (TextUtils.isEmpty(sExt) ? "" : ("." + sExt));
                }
                destPathFile = PathUtils.joinPath(basePathDir, filename);
                file = new File(destPathFile);

            } while (file.exists());
        }

        return filename;
    }

    /**
     * Accepts null and never throws; an IOException from close is logged and swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * forceDelete removes a file or a whole directory tree; a missing path does nothing and a
     * failed delete is only logged.
     */
    public static void deleteFile(File file) {
        try {
            if (file.exists()) {
                org.apache.commons.io.FileUtils.forceDelete(file);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    public static void createDirKeepTime(File srcFile, File destDir) {
        // An existing directory keeps its own timestamp; only a directory created here gets the
        // source's modification time, set after mkdirs because the directory must exist first.
        if (destDir.exists()) {
            return;
        }

        destDir.mkdirs();
        destDir.setLastModified(srcFile.lastModified());
    }

    public static void copyStream(InputStream input, OutputStream output) {
        if (input == null || output == null) {
            return;
        }

        // Closing these wrappers in the finally block also closes the streams passed in, so
        // callers must not use them afterwards.
        OutputStream bufferedOutput = new BufferedOutputStream(output);
        InputStream bufferedInput = new BufferedInputStream(input);

        try {
            byte[] buffer = new byte[20 * 1024];

            int count = -1;

            // Copies 20 KB chunks until read reports end of stream; an exception mid-copy is
            // logged and leaves whatever was already written in the output.
            while ((count = bufferedInput.read(buffer)) > 0) {
                bufferedOutput.write(buffer, 0, count);
            }

            bufferedOutput.flush();
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            closeQuietly(bufferedOutput);
            closeQuietly(bufferedInput);
        }
    }

    public static void deleteFile(String filePath) {
        deleteFile(new File(filePath));
    }

    public static void copyFile(String srcPathFile, String dstDir) {
        File srcFile = new File(srcPathFile);
        File destDir = new File(dstDir);
        // The destination directory is created first if missing, stamped with the source's
        // modification time; a failed copy is only logged.
        createDirKeepTime(srcFile, destDir);
        try {
            org.apache.commons.io.FileUtils.copyFileToDirectory(srcFile, destDir);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    public static void deleteRecursive(File fileOrDirectory) throws IOException {
        org.apache.commons.io.FileUtils.deleteDirectory(fileOrDirectory);
    }

    public static void deleteRecursive(String pathFile) {
        // deleteQuietly handles files and directory trees and swallows every failure, so the
        // caller learns nothing about the outcome.
        org.apache.commons.io.FileUtils.deleteQuietly(new File(pathFile));
    }

    /**
     * @param oldfile 旧的文件名字(类似：vsfs.java)
     * @param newfile 新的文件名字(vsfs.txt)
     */
    public static boolean renameFile(String oldfile, String newfile) {
        File f = new File(oldfile);
        if (f.exists())// 判断源文件是否存在
        {
            File f2 = new File(newfile);
            if (f.renameTo(f2))// 重命名文件
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Describes a single file as a node with count 1 and its byte length. It throws for a
     * missing path or for a directory.
     */
    private static FileNode getFileInfo(File file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException("File does not exist: " + file);
        }

        if (file.isDirectory()) {
            throw new IllegalArgumentException(file.getPath() + " is a directory");
        }

        FileNode fileInfo = new FileNode();
        fileInfo.filePath = file.getPath();
        fileInfo.fileName = file.getName();
        fileInfo.size = file.length();
        fileInfo.count = 1;

        return fileInfo;
    }

    public static boolean createDir(String pathOrDir) {
        File destDir = new File(pathOrDir);

        // Returns false when anything already exists at the path, file or directory, and otherwise
        // the result of mkdirs, which also creates missing parents.
        if (destDir.exists()) {
            return false;
        }

        return destDir.mkdirs();
    }

    /**
     * Walks the tree recursively. The directory's count and size are sums over every file
     * below it. If a child disappears between the listing and the check on it,
     * FileNotFoundException aborts the whole scan.
     */
    private static FileNode getDirInfo(File file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException("File does not exist: " + file);
        }

        if (!file.isDirectory()) {
            throw new IllegalArgumentException(file.getPath() + " is not a directory");
        }

        FileNode dirInfo = new FileNode();
        dirInfo.filePath = file.getPath();
        dirInfo.fileName = file.getName();
        dirInfo.isFolder = true;
        dirInfo.children = new ArrayList<FileNode>();
        // listFiles yields null when the directory cannot be read; the node then has no children
        // and nothing is added to its count or size.
        File[] children = file.listFiles();

        if (children != null && children.length > 0) {
            for (File child : children) {
                FileNode fileInfo = null;

                if (child.isDirectory()) {
                    fileInfo = getDirInfo(child);
                } else {
                    fileInfo = getFileInfo(child);
                }

                if (fileInfo != null) {
                    // Directory nodes add nothing of their own: a folder holding a.txt of 10 bytes
                    // and a subfolder with b.txt of 5 bytes adds 2 to its count and 15 to its
                    // size.
                    dirInfo.count += fileInfo.count;
                    dirInfo.size += fileInfo.size;
                    dirInfo.children.add(fileInfo);
                }
            }
        }

        return dirInfo;
    }

    /**
     * 获取某个文件或目录的详细信息
     *
     * @param fileOrDirPath 文件或目录路径
     * @return 文件或目录详细
     */
    public static FileNode getFileInfo(String fileOrDirPath) {
        FileNode info = null;
        File fileOrDir = new File(fileOrDirPath);

        // A missing path returns null without logging; a FileNotFoundException during the walk is
        // logged and also yields null, discarding any partial tree.
        if (fileOrDir.exists()) {
            try {
                if (fileOrDir.isDirectory()) {
                    info = getDirInfo(fileOrDir);
                } else {
                    info = getFileInfo(fileOrDir);
                }

            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }

        return info;
    }

    /**
     * Opens a file in the app's private storage through Context.openFileInput; null means it was
     * not found, and a returned stream must be closed by the caller.
     */
    public static InputStream openPrivateFile(String file) {
        FileInputStream is = null;

        try {
            is = GlobalApplication.appContext.openFileInput(file);
        } catch (FileNotFoundException e) {
        }

        return is;
    }
}
