// Stand-in for the outside utility library com.fxlib.util: plain HTTP requests with form-encoded parameters.
package com.fxlib.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class FJHttp {
	/**
	 * Sends params form-encoded (the body of a "post", the query of any other method) and returns
	 * the response body.
	 */
	public static String request(String url, HashMap<String, String> params, String method) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			String value = e.getValue() == null ? "" : e.getValue();
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		boolean post = "post".equalsIgnoreCase(method);
		HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + form).openConnection();
		if (post) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes("UTF-8"));
			}
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
