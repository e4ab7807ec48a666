/*
 * Stand-in for xUtils' HttpUtils (the library is not served): url-encoded or multipart (with a file) POST
 * through HttpURLConnection; send calls back on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {

	/**
	 * Returns nothing and never calls onLoading or onCancelled, unlike xUtils, whose send returns
	 * an HttpHandler that can cancel the request and reports progress through onLoading.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		callBack.onStart();
		new Thread(new Runnable() {
			public void run() {
				try {
					final String result = sendSync(method, url, params);
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (final HttpException e) {
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Gives the whole body as a String, where xUtils' sendSync gives a ResponseStream.
	 */
	public String sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				conn.setDoOutput(true);
				writeBody(conn, params.getBody());
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException(conn.getResponseMessage(), null);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (HttpException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpException(e.toString(), e);
		}
	}

	private static void writeBody(HttpURLConnection conn, Map<String, Object> body) throws Exception {
		boolean multipart = false;
		for (Object value : body.values()) {
			multipart |= value instanceof File;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (multipart) {
			String boundary = UUID.randomUUID().toString();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (Map.Entry<String, Object> entry : body.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"")
						.getBytes("UTF-8"));
				if (entry.getValue() instanceof File) {
					File file = (File) entry.getValue();
					out.write(("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes("UTF-8"));
					out.write(Files.readAllBytes(file.toPath()));
				} else {
					out.write(("\r\n\r\n" + entry.getValue()).getBytes("UTF-8"));
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> entry : body.entrySet()) {
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			out.write(form.toString().getBytes("UTF-8"));
		}
		OutputStream os = conn.getOutputStream();
		os.write(out.toByteArray());
		os.close();
	}
}
