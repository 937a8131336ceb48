// Stand-in for xUtils 2 (com.lidroid.xutils): a reply given to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * Only the status and result are kept; xUtils also gives the headers and reason phrase.
	 */
	public int statusCode;
	public T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
