/*
 * Sends one blocking form POST and turns every outcome into a string, so callers never see an
 * exception: they get either the body or "ERROR". Callers such as launchPay then parse that string
 * as JSON, where "ERROR" fails to parse and so reads as a refusal.
 */
package com.rennonix.paysdk.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form to the SDK's server. Call it off the main thread.
 */
public class HttpUtil {

	/**
	 * Sends the params form-encoded in UTF-8 (a null value goes as "") and returns the answer's
	 * body, or "ERROR" when the request fails or the server answers other than 200.
	 */
	public static String post(String url, Map<String, String> params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				// Keys and values are percent-encoded separately. For example, {name: "a b", pwd:
				// "x&y"} gives "name=a+b&pwd=x%26y", in the map's iteration order.
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each wait at most 10 seconds; a timeout throws and ends in
			// "ERROR".
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 is a failure, and its body is not read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "ERROR";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				body.write(buffer, 0, length);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "ERROR";
		} finally {
			// Disconnect runs on every path, including the early returns.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
