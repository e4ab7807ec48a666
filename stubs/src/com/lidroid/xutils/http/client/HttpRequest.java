/* Stand-in for xUtils' HttpRequest (the library is not served): only the method names are used. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * xUtils also has PUT, DELETE and other methods.
		 */
		GET, POST
	}
}
