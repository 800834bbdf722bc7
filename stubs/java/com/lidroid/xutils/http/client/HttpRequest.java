// Replacement for xUtils' HttpRequest (own code): only the method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
