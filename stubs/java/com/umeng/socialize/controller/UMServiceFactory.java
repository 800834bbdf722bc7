// Stand-in for the Umeng share SDK: no network; one service per descriptor, as the real factory keeps.
package com.umeng.socialize.controller;

import java.util.HashMap;

import com.umeng.socialize.bean.RequestType;

public class UMServiceFactory {

	private static final HashMap<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}
}
