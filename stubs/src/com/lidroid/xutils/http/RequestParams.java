/* Stand-in for xUtils' RequestParams (the library is not served): text and file body parameters. */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	final Map<String, Object> body = new LinkedHashMap<String, Object>();

	public void addBodyParameter(String name, String value) {
		body.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		body.put(name, file);
	}

	public Map<String, Object> getBody() {
		return body;
	}
}
