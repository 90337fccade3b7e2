/*
 * Sends requests with HttpURLConnection. post and postJSON encode parameters as a UTF-8 form,
 * postFile builds a multipart body in memory, and getBytes does a GET; all of them go through
 * read, which accepts only status 200. Each public request method catches everything, logs it with
 * the URL and returns its failure value, so callers only check for null or "".
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 与游戏中心服务器的HTTP通信
 */
public class HttpClientUtil {
	private static final String TAG = "HttpClientUtil";
	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Marks the part boundaries in postFile, so no part's bytes may contain it.
	 */
	private static final String BOUNDARY = "----telrelix-sdk-boundary";

	/**
	 * 把按"参数名, 参数值"成对给出的参数加到params后面（值为null时发送空值）
	 */
	public static ArrayList<BasicNameValuePair> addParams(ArrayList<BasicNameValuePair> params, Object... namesAndValues) {
		// Steps by two, so an odd count makes namesAndValues[i + 1] throw, and a name that is not
		// a String throws ClassCastException. Values go through toString, e.g. 3 becomes "3".
		for (int i = 0; i < namesAndValues.length; i += 2) {
			Object value = namesAndValues[i + 1];
			params.add(new BasicNameValuePair((String) namesAndValues[i], value == null ? null : value.toString()));
		}
		return params;
	}

	/**
	 * 以表单方式POST参数，返回解析后的JSON，失败时为null
	 */
	public static JSONObject postJSON(String url, List<BasicNameValuePair> params) {
		try {
			// Also returns null when the answer is not a JSON object, e.g. an empty body or a JSON
			// array.
			return new JSONObject(new String(send(url, "application/x-www-form-urlencoded", encode(params).getBytes("UTF-8")), "UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, url + " : " + e);
			return null;
		}
	}

	/**
	 * 以表单方式POST参数，返回服务器的应答文本，失败时为""
	 */
	public static String post(String url, List<BasicNameValuePair> params) {
		try {
			return new String(send(url, "application/x-www-form-urlencoded", encode(params).getBytes("UTF-8")), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, url + " : " + e);
			return "";
		}
	}

	/**
	 * 以multipart/form-data上传文件及参数，返回解析后的JSON，失败时为null
	 */
	public static JSONObject postFile(String url, List<BasicNameValuePair> params, String fileKey, File file) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (BasicNameValuePair pair : params) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
						+ "\"\r\n\r\n" + (pair.getValue() == null ? "" : pair.getValue()) + "\r\n").getBytes("UTF-8"));
			}
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The whole file is read into memory before sending, so the heap limits its size.
			body.write(readAll(new FileInputStream(file)));
			// The closing boundary carries two trailing dashes and ends the body.
			body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			byte[] answer = send(url, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
			return new JSONObject(new String(answer, "UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, url + " : " + e);
			return null;
		}
	}

	/**
	 * GET请求，返回应答内容，失败时为null
	 */
	public static byte[] getBytes(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// No request method is set, so the connection makes a GET.
			return read(conn);
		} catch (Exception e) {
			Log.e(TAG, url + " : " + e);
			return null;
		}
	}

	private static byte[] send(String url, String contentType, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		// The body is fully written and the stream closed before read asks for the response code.
		return read(conn);
	}

	private static byte[] read(HttpURLConnection conn) throws Exception {
		try {
			// Any status other than 200, even another 2xx, becomes an IOException; disconnect runs
			// on every path.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String encode(List<BasicNameValuePair> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (BasicNameValuePair pair : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// URLEncoder turns spaces into +. For example, pairs (uid, 7) and (msg, a b) give
			// uid=7&msg=a+b, and a null value gives an empty one such as ds=.
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
