/*
 * Makes one blocking GET and parses the UTF-8 JSON body into the given type with a shared Gson, so
 * it must run off the main thread. Request params become query arguments through Gson's field
 * naming, and every failure reaches the caller as an HttpException.
 */
package com.obdevo.tv.util.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.business.resource.RequestParams;

import org.apache.http.HttpException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * GET 请求服务器, 把返回的 JSON 解析成 T
 */
public class JsonHttpClient<T> {
	private static final Gson gson = new Gson();

	/**
	 * 地址先经 AppConfig.resolveUrl; 连接, 非 200 应答和解析失败都抛 HttpException
	 */
	public T request(String url, RequestParams params, Type type) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(buildUrl(AppConfig.resolveUrl(url), params)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// getResponseCode sends the request; connect and read each time out after 15 s.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HttpException("HTTP " + code + " " + url);
			}
			Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
			try {
				return gson.fromJson(reader, type);
			} finally {
				reader.close();
			}
		} catch (IOException | JsonParseException e) {
			// Connection and parse errors are wrapped with the URL as passed in, before
			// resolveUrl, as their message.
			throw new HttpException(url, e);
		} finally {
			if (conn != null) {
				// disconnect runs on every path, and on success only after the reader has been
				// closed.
				conn.disconnect();
			}
		}
	}

	private static String buildUrl(String url, RequestParams params) throws IOException {
		if (params == null) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// Uses & when the URL already has a query, so /list?a=1 plus page 2 becomes
		// /list?a=1&page=2.
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, JsonElement> e : gson.toJsonTree(params).getAsJsonObject().entrySet()) {
			// Only primitive fields are sent and nested objects and arrays are skipped; null
			// fields never appear, because Gson leaves them out of the tree by default.
			if (e.getValue().isJsonPrimitive()) {
				sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue().getAsString(), "UTF-8"));
				sep = '&';
			}
		}
		return sb.toString();
	}
}
