/* Stand-in for xUtils' ResponseInfo (the library is not served): the reply body. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
