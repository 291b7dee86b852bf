/*
 * Serves the web page's static files from the app's assets "html" folder, for GET requests only.
 * An empty or root path is redirected to /upload.html. Any other path starting with "/" is mapped
 * into the assets, opened through the AssetManager, typed by MediaTypes from its path, and
 * streamed as a chunked body. A missing asset gives 404. Other methods, and paths not starting
 * with "/", get no status set here.
 */
package com.obdevo.tv.business.http;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.scan.mime.FileInfo;
import com.obdevo.tv.business.scan.mime.MediaTypes;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 *
 * 用于web页html文件等静态资源文件的请求分发
 *
 */
public class AssetRequestHandler implements HttpRequestHandler {


    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) {
        // Upper-casing with Locale.ENGLISH keeps the "GET" comparison independent of the device
        // locale.
        String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
        if (method.equals("GET")) {
            String path = Uri.decode(request.getRequestLine().getUri());
            if (TextUtils.isEmpty(path) || path.equalsIgnoreCase("/")) {
                response.setStatusCode(HttpStatus.SC_MOVED_TEMPORARILY);
                response.setHeader("Location", "/upload.html");
            } else if (path.startsWith("/")) {
                // Example: "/upload.html" becomes the asset path "html/upload.html".
                String file = "html" + path;
                Context ctx = GlobalApplication.appContext;
                InputStream is = null;
                try {
                    AssetManager assetMgr = ctx.getResources().getAssets();
                    is = assetMgr.open(file);
                    FileInfo info = MediaTypes.findByPath(file);
                    String mime = null;
                    if (info != null) {
                        mime = info.mimeType;
                    } else {
                        // Used when MediaTypes has no entry for the file's extension.
                        mime = "application/octet-stream";
                    }
                    response.setHeader("Content-Type", mime);
                    response.setStatusCode(HttpStatus.SC_OK);
                    // A length of -1 means unknown, hence chunked transfer. The opened stream is
                    // handed to the entity and not closed in this method.
                    AbstractHttpEntity entity = new InputStreamEntity(is, -1);
                    entity.setChunked(true);
                    response.setEntity(entity);
                } catch (IOException e) {
                    // AssetManager.open throws IOException for a missing asset, so an unknown path
                    // ends here as 404.
                    response.setStatusCode(HttpStatus.SC_NOT_FOUND);
                    Log.e("html file request", "找不到文件 " + file);
                }
            }
        }
    }
}
