// Stand-in for xUtils 2 (com.lidroid.xutils): handle returned by HttpUtils.send/download (the app never uses it).
package com.lidroid.xutils.http;

/**
 * Empty here; the xUtils handler can cancel the request.
 */
public class HttpHandler<T> {
}
