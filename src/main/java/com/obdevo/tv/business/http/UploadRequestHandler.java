/*
 * Accepts multipart POST uploads from the web page and saves every file part under the storage
 * root in "xbfile/upload". handle checks the method and multipart type, chooses the root, creates
 * the temp and upload folders, then calls processUpload. processUpload parses the request with
 * Commons FileUpload and passes each non-form part to saveFile. saveFile chooses the target name,
 * rejects names that resolve outside the upload folder, and writes the file. It then starts a
 * media scan in BackgroundService, posts a PathMessage and grants permissions on the path. Any
 * parse or save failure ends with 507 and the exception text. Files already written stay on disk.
 */
package com.obdevo.tv.business.http;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.PathMessage;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class UploadRequestHandler implements HttpRequestHandler {
    
    /**
     * 获取文件存储的根目录。简单说来，是找存储器最有个可写的根目录
     */
    private static String getStorageRoot() {
        String root = null;
        // Falls back to the cache path when no default storage path is found. The result can still
        // be empty, which handle turns into 503.
        if (TextUtils.isEmpty(root = StorageUtils.getDefaultStoragePath())) {
            root = PathUtils.getCachePath();
        }
        return root;
    }
    
    private static String getTempDir(String root) {
        // Large upload parts are spilled here by the parser while the request is read.
        return PathUtils.joinPath(root, "/xbfile/upload_temp");
    }

    public static String getUploadDir(String root) {
        return PathUtils.joinPath(root, "/xbfile/upload");
    }
    
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        // Keeps only the text after the last '/' or '\', so "C:\Users\a\pic.jpg" gives "pic.jpg"
        // and "../x" gives "x". A null name stays null.
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return idx >= 0 ? name.substring(idx + 1) : name;
    }

    private void saveFile(FileItem item, File uploadDir) throws Exception {
        // makeUniquePath builds the name from the upload folder and the client's base name, and it
        // is resolved relative to uploadDir.
        String savePath = FileUtils.makeUniquePath(uploadDir.getPath(), baseName(item.getName()), false);
        File f = new File(uploadDir, savePath);
        String basePath = uploadDir.getCanonicalPath() + File.separator;
        // Canonical paths resolve ".." and links before the prefix test. The trailing separator
        // stops a sibling folder such as "upload2" from passing. A rejected name throws before
        // anything is written.
        if (!f.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("invalid file name: " + item.getName());
        }
        item.write(f);

        String targetPath = f.getAbsolutePath();
        // After the write, the service is started with action code 4 and the saved path, and
        // listeners get the same path on the event bus.
        Intent intent = new Intent(GlobalApplication.appContext, BackgroundService.class);
        intent.putExtra("action", 4);
        intent.putExtra("scan_path", targetPath);
        GlobalApplication.appContext.startService(intent);
        EventBus.post(new PathMessage(targetPath));
        PathUtils.grantPermissionsUpTree(targetPath);
    }

    private void processUpload(HttpRequest request, File tempDir, File uploadDir) throws Exception {
        // Parts up to 131072 bytes (128 KB) stay in memory; larger ones are buffered as files in
        // tempDir.
        DiskFileItemFactory factory = new DiskFileItemFactory(1024 * 128, tempDir);
        FileUpload upload = new FileUpload(factory);
        HttpRequestContext ctx = new HttpRequestContext(request);
        for (FileItem item : upload.parseRequest(ctx)) {
            // Plain form fields are skipped; only file parts are saved.
            if(!item.isFormField()) {
                saveFile(item, uploadDir);
            }
        }
    }
    
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws IOException {
        if (request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH).equals("POST")) {
            // Non-multipart bodies are refused with 400 before any storage is touched.
            if (!FileUpload.isMultipartContent(new HttpRequestContext(request))) {
                response.setEntity(new StringEntity("请求格式不符合要求", "UTF-8"));
                response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
                return;
            }

            // 获取存储器存储目录根目录，临时目录 , 和上传文件的保存目录
            String storageRoot = getStorageRoot();
            if (TextUtils.isEmpty(storageRoot)) {
                Log.e("file upload", "no disk");
                response.setEntity(new StringEntity("没有可写的磁盘", "UTF-8"));
                response.setStatusCode(HttpStatus.SC_SERVICE_UNAVAILABLE);
                return;
            }
            String tempDirStr = getTempDir(storageRoot);
            String uploadDirStr = getUploadDir(storageRoot);
            
            File tempDir = new File(tempDirStr);
            File uploadDir = new File(uploadDirStr);
            
            // mkdirs results are ignored. The isDirectory check below catches both a failed create
            // and a plain file sitting at that path.
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            } 
            if (!uploadDir.exists()) {
                uploadDir.mkdirs();
            }
            
            if (!tempDir.isDirectory() || !uploadDir.isDirectory()) {
                response.setStatusCode(HttpStatus.SC_SERVICE_UNAVAILABLE);
                response.setEntity(new StringEntity("创建文件传输缓存目录失败", "UTF-8"));
                return;
            }

            try {
                processUpload(request, tempDir, uploadDir);
                response.setStatusCode(HttpStatus.SC_OK);
                response.setEntity(new StringEntity("ok", "UTF-8"));
            } catch (Exception e) {
                ErrorLogger.log(e);
                // Every failure, not only a full disk, is reported as 507.
                response.setStatusCode(HttpStatus.SC_INSUFFICIENT_STORAGE);
                response.setEntity(new StringEntity(e.toString(), "UTF-8"));
            }
        } else {
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
            response.setEntity(new StringEntity("文件传输只支持POST请求", "UTF-8"));
        }
    }

}
