/*
 * Adapts an httpcore request so commons-fileupload can parse it. The headers supply the content
 * type and charset, and the entity, when the request has one, supplies the length and the body.
 */
package com.obdevo.tv.business.http;

import org.apache.commons.fileupload.UploadContext;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.entity.ContentType;

import java.io.IOException;
import java.io.InputStream;

/**
 * commons-fileupload 的请求上下文: 从 httpcore 的请求里读取 multipart 内容
 */
public class HttpRequestContext implements UploadContext {

    private final HttpRequest request;

    public HttpRequestContext(HttpRequest request) {
        this.request = request;
    }

    private HttpEntity getEntity() {
        // Only entity-enclosing requests, such as POST, carry a body; all other requests yield
        // null.
        return request instanceof HttpEntityEnclosingRequest ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
    }

    @Override
    public String getCharacterEncoding() {
        // For example, multipart/form-data; boundary=x; charset=GBK gives GBK. A type without a
        // charset, or one that fails to parse, gives UTF-8.
        String type = getContentType();
        if (type != null) {
            try {
                ContentType contentType = ContentType.parse(type);
                if (contentType.getCharset() != null) {
                    return contentType.getCharset().name();
                }
            } catch (Exception e) {
                // 无法解析时按 UTF-8
            }
        }
        return "UTF-8";
    }

    @Override
    public String getContentType() {
        Header header = request.getFirstHeader("Content-Type");
        return header == null ? null : header.getValue();
    }

    @Override
    public long contentLength() {
        HttpEntity entity = getEntity();
        // No entity counts as length 0. An entity of unknown length reports a negative value,
        // which is passed through unchanged.
        return entity == null ? 0 : entity.getContentLength();
    }

    @Override
    public int getContentLength() {
        // Clamps the length to int; for example, a 3000000000-byte body reports Integer.MAX_VALUE.
        return (int) Math.min(Integer.MAX_VALUE, contentLength());
    }

    @Override
    public InputStream getInputStream() throws IOException {
        HttpEntity entity = getEntity();
        if (entity == null) {
            // Throws instead of returning an empty stream, so the upload parser fails on a request
            // without a body.
            throw new IOException("no request body");
        }
        return entity.getContent();
    }
}
