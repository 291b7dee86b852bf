package com.obdevo.tv.util;

import static org.junit.Assert.assertEquals;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.business.resource.RequestParams;
import com.obdevo.tv.util.http.JsonHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {
	static class Item {
		String name;
	}

	static class PageParams extends RequestParams {
		int page = 2;
	}

	@Test
	public void bugUrlGoesToServerSettingOtherUrlsStay() throws Exception {
		// A one-element array lets the handler lambda record the query for the asserts.
		final String[] query = new String[1];
		// Port 0 takes a free port, which is read back when building the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/list.action", ex -> {
			query[0] = ex.getRequestURI().getQuery();
			byte[] body = "{\"name\":\"a\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// serverUrl is static, so it is restored in the finally block for later tests.
		String saved = AppConfig.serverUrl;
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			AppConfig.serverUrl = base;
			Item item = new JsonHttpClient<Item>().request("bug://appstore.example:9082/list.action",
					new PageParams(), Item.class);
			assertEquals("a", item.name);
			assertEquals("page=2", query[0]);

			AppConfig.serverUrl = "http://127.0.0.1:1";
			assertEquals("a", new JsonHttpClient<Item>().request(base + "/list.action", null, Item.class).name);
		} finally {
			AppConfig.serverUrl = saved;
			server.stop(0);
		}
	}
}
