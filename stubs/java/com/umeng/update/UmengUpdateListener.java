// Stand-in for the Umeng update SDK: no network.
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus：0 有更新，1 没有更新 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
