// Replacement for xUtils' RequestParams (own code): form body parameters, sent as given.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** name=value&...，值不再编码（调用方已编码） */
	public String toFormBody() {
		StringBuilder sb = new StringBuilder();
		for (String[] p : bodyParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(p[0]).append('=').append(p[1] == null ? "" : p[1]);
		}
		return sb.toString();
	}
}
