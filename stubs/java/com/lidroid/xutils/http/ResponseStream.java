// Stand-in for xUtils 2 (com.lidroid.xutils): the reply of HttpUtils.sendSync.
package com.lidroid.xutils.http;

import java.io.IOException;

public class ResponseStream {
	private String body;

	public ResponseStream(String body) {
		this.body = body;
	}

	/**
	 * This returns the held body; xUtils reads it from the response stream.
	 */
	public String readString() throws IOException {
		return body;
	}
}
