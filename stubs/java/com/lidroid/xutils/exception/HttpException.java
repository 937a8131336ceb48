// Stand-in for xUtils 2 (com.lidroid.xutils): failure of an HttpUtils request (network error or non-2xx status).
package com.lidroid.xutils.exception;

/**
 * There is no getExceptionCode here, unlike xUtils, which keeps the status.
 */
public class HttpException extends Exception {

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
