/*
 * Talks JSON-RPC 2.0 to a local aria2 daemon over HTTP. Every method goes through call(), which
 * posts one request on its own connection and returns the response's result element. Binary inputs
 * are sent as Base64 text, and status arrays are mapped to Status objects with Gson.
 */
package com.obdevo.tv.business.download.aria;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.tv.business.download.aria.item.Status;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * aria2 的 JSON-RPC 客户端; 守护进程只在本机的默认端口 6800 上监听, 没有 secret
 */
class AriaRpcClient {
	private static final String RPC_URL = "http://127.0.0.1:6800/jsonrpc";
	private final Gson gson = new Gson();

	String getVersion() throws IOException {
		return call("getVersion").getAsJsonObject().get("version").getAsString();
	}

	String addUri(UriList uris) throws IOException {
		// The cast makes the URI collection a single parameter, so params becomes [[uri, ...]]; if
		// getUris() returns an array, leaving the cast out would spread the URIs across params.
		// The returned string is the new gid.
		return call("addUri", (Object) uris.getUris()).getAsString();
	}

	String addTorrent(byte[] torrent) throws IOException {
		// NO_WRAP keeps the Base64 text on one line with no line breaks; the returned string is
		// the new gid.
		return call("addTorrent", Base64.encodeToString(torrent, Base64.NO_WRAP)).getAsString();
	}

	void addMetalink(byte[] metalink) throws IOException {
		call("addMetalink", Base64.encodeToString(metalink, Base64.NO_WRAP));
	}

	List<Status> tellActive() throws IOException {
		return toStatusList(call("tellActive"));
	}

	List<Status> tellWaiting(int offset, int num) throws IOException {
		return toStatusList(call("tellWaiting", offset, num));
	}

	List<Status> tellStopped(int offset, int num) throws IOException {
		return toStatusList(call("tellStopped", offset, num));
	}

	void pause(String gid) throws IOException {
		call("pause", gid);
	}

	void unpause(String gid) throws IOException {
		call("unpause", gid);
	}

	void forceRemove(String gid) throws IOException {
		call("forceRemove", gid);
	}

	void removeDownloadResult(String gid) throws IOException {
		call("removeDownloadResult", gid);
	}

	void changeDir(String dir) throws IOException {
		call("changeGlobalOption", Collections.singletonMap("dir", dir));
	}

	private List<Status> toStatusList(JsonElement result) {
		// Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
		return Arrays.asList(gson.fromJson(result, Status[].class));
	}

	/**
	 * 一次请求; aria2 返回 error 时抛 IOException
	 */
	private JsonElement call(String method, Object... params) throws IOException {
		JsonObject request = new JsonObject();
		request.addProperty("jsonrpc", "2.0");
		request.addProperty("id", "tv");
		request.addProperty("method", "aria2." + method);
		// params is always a JSON array built from the varargs. For example, pause("abc") sends
		// ["abc"], tellWaiting(0, 10) sends [0,10], and tellActive() sends [].
		request.add("params", gson.toJsonTree(params));
		HttpURLConnection conn = (HttpURLConnection) new URL(RPC_URL).openConnection();
		try {
			// Waits 3 s to connect and 10 s for the reply, so a missing daemon fails quickly with
			// an IOException.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream os = conn.getOutputStream();
			os.write(gson.toJson(request).getBytes("UTF-8"));
			os.close();
			// Reads the error body for status 400 and above, so the daemon's JSON error can still
			// be parsed and raised below.
			InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			JsonObject response = gson.fromJson(new InputStreamReader(is, "UTF-8"), JsonObject.class);
			is.close();
			if (response.has("error")) {
				throw new IOException(method + ": " + response.getAsJsonObject("error").get("message").getAsString());
			}
			return response.get("result");
		} finally {
			conn.disconnect();
		}
	}
}
