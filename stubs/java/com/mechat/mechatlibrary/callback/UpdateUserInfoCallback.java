// Stand-in for the MeChat customer-chat SDK: no network.
package com.mechat.mechatlibrary.callback;

public interface UpdateUserInfoCallback {
	void onSuccess();

	void onFailure(String reason);
}
