package com.elridor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页内的 http(s) 链接留在当前 WebView 中打开；tel:、mailto: 等交给系统处理。
 */
public class InsideWebViewClient extends WebViewClient {
	private final Activity activity;

	public InsideWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			// 没有能处理该链接的应用
		}
		return true;
	}
}
