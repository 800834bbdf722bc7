// Replacement for xUtils' HttpUtils (own code, under the name the app uses): sends the request with
// HttpURLConnection on a background thread and answers on the main thread.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils_2 {

	private static final int TIMEOUT = 15000;

	/**
	 * 发送请求。POST 时参数作为 form-urlencoded 请求体，值按调用方给的原样发送（调用方已 URL 编码）；
	 * GET 时参数拼在地址后。成功（2xx）回调 onSuccess，其余回调 onFailure，都在主线程。
	 */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// Nothing is returned that could cancel the request, unlike xUtils, whose send returns an
		// HttpHandler.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String form = params == null ? "" : params.toFormBody();
				int code = 0;
				try {
					String target = url;
					if (method != HttpMethod.POST && form.length() > 0) {
						target = url + (url.contains("?") ? "&" : "?") + form;
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method.name());
					if (method == HttpMethod.POST) {
						byte[] body = form.getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						conn.setFixedLengthStreamingMode(body.length);
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
					}
					code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						conn.disconnect();
						fail(main, callBack, new HttpException(code, "HTTP " + code, null));
						return;
					}
					final String result = read(conn.getInputStream());
					conn.disconnect();
					final int status = code;
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(status, result));
						}
					});
				} catch (IOException e) {
					fail(main, callBack, new HttpException(code, String.valueOf(e.getMessage()), e));
				}
			}
		}).start();
	}

	private static void fail(Handler main, final RequestCallBack<String> callBack, final HttpException error) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
