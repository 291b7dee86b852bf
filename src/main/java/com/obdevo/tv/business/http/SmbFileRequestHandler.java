/*
 * Streams a file from an SMB share in reply to a GET, supporting byte ranges for seeking. The
 * decoded URI is mapped by FileProvider.toLocalPath, cut at the first "&", and resolved to an
 * SmbFile through the SmbFileBusiness helper for that path. If the file is not found, the path
 * stored under "s_open_file_path" is tried instead. The body is an SmbFileInputStream sent with
 * 200, or with 206 and Content-Range. Non-GET gives 400, a missing file 404, an empty file 503,
 * and any exception 500.
 */
package com.obdevo.tv.business.http;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.business.scan.mime.FileInfo;
import com.obdevo.tv.business.scan.mime.MediaTypes;
import com.obdevo.tv.business.server.RangeHeader;
import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PrefUtil;

import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 *
 * Smb共享文件的http请求动作分发
 *
 */
public class SmbFileRequestHandler implements HttpRequestHandler{

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) {
        String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
        if (!method.equals("GET")) {
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
            return;
        }
        InputStream is = null;
        try{
            String requestPath = Uri.decode(request.getRequestLine().getUri());

            Log.e("Server", "smb request: " +requestPath);

            String path = FileProvider.toLocalPath(requestPath);
            // Drops trailing parameters, so ".../movie.mkv&x=1" becomes ".../movie.mkv".
            int ampIndex = path.indexOf("&");
            if(ampIndex!=-1)
                path = path.substring(0,ampIndex);
            SmbFile smbFile = SmbFileBusiness.getInstance().getHelper(path).getFile(path);
            boolean isFileExist =false;
            // A failing exists() is only logged and counts as "not found", which sends the request
            // to the fallback path.
            try {
                 isFileExist = smbFile.exists();
            }catch (Exception e ){
                ErrorLogger.log(e);
            }
            if(!isFileExist){
                 // This replaces path itself, so the MIME lookup below uses the fallback path. If
                 // the preference is empty, smbFile stays the original file and the check below
                 // returns 404.
                 path = PrefUtil.getString("s_open_file_path","");
                if(!TextUtils.isEmpty(path)) {
                    smbFile = SmbFileBusiness.getInstance().getHelper(path).getFile(path);
                    Log.e("SmbFileServer","error path not find"+ requestPath);
                }
                // This second exists() has no local catch, so a failure here reaches the outer
                // catch as 500.
                if(smbFile==null ||!smbFile.exists()){
                    response.setStatusCode(HttpStatus.SC_NOT_FOUND);
                    return;
                }
            }


            long len = smbFile.length();
            String mime = "application/octet-stream";
            FileInfo info = MediaTypes.findByPath(path);
            if (info != null) {
                mime = info.mimeType;
            }

            is = new SmbFileInputStream(smbFile);

            // A zero-length file is refused with 503, and the stream opened just above is closed.
            if (len <= 0 || mime.length() <= 0 || is == null) {
                response.setStatusCode(HttpStatus.SC_SERVICE_UNAVAILABLE);
                IOUtils.closeQuietly(is);
            }else {
                response.setHeader("Content-Type",mime);
                if (request.getAllHeaders() != null) {

                    RangeHeader range;

                    Header rangeHeader = request.getFirstHeader("range");
                    if (rangeHeader != null && !TextUtils.isEmpty(rangeHeader.getValue())) {
                        Log.e("Server", "request range :" + rangeHeader.getValue());
                        // setTotal supplies the full file length that the Content-Range header and
                        // open-ended ranges rely on.
                        range = new RangeHeader(rangeHeader.getValue());
                        range.setTotal(len);
                    } else {
                        range = null;
                    }

                    if (range != null && range.isParsed()) {
                        response.setHeader("Content-Range", range.toContentRange());
                        Log.e("Server", "response range :" + range.toContentRange());

                        // Example with total 1000: a range parsed as start 200, end -1 gives 800
                        // bytes; start 200, end 499 gives 300.
                        len = range.end == -1 ? (range.total - range.start) : (range.end - range.start + 1);

                        // The stream is moved to the range start. A short skip is only logged, and
                        // the reply still proceeds.
                        if (range.start > 0 && is.skip(range.start) != range.start) {
                            Log.e("Range skip invalid", "");
                        }
                        response.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
                        // The entity length caps the bytes sent at the computed range size rather
                        // than the whole file.
                        response.setEntity(new InputStreamEntity(is, len));

                    } else {

                        response.setStatusCode(HttpStatus.SC_OK);
                        response.setEntity(new InputStreamEntity(is, len));

                    }
                }
            }

        }catch (Exception e){
            // Closes the stream on any failure; on success the stream is left to the response
            // entity.
            Log.e("http smb 异常","");
            response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
            IOUtils.closeQuietly(is);
        }




    }

}
