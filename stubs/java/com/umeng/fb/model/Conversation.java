// Stand-in for the Umeng feedback SDK: no network; sync marks the user's replies as sent and keeps
// them in the reply list.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

public class Conversation {

	public interface SyncListener {
		void onSendUserReply(List<Reply> replyList);

		void onReceiveDevReply(List<DevReply> replyList);
	}

	private final List<Reply> replies = new ArrayList<Reply>();
	private final List<Reply> sent = new ArrayList<Reply>();

	public synchronized void addUserReply(String content) {
		replies.add(new Reply(content));
	}

	/** 全部回复（含已发出的） */
	public synchronized List<Reply> getReplyList() {
		return new ArrayList<Reply>(replies);
	}

	public void sync(final SyncListener listener) {
		final List<Reply> newlySent = new ArrayList<Reply>();
		synchronized (this) {
			for (Reply r : replies) {
				if (!sent.contains(r)) {
					newlySent.add(r);
				}
			}
			sent.addAll(newlySent);
		}
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSendUserReply(newlySent);
				listener.onReceiveDevReply(new ArrayList<DevReply>());
			}
		});
	}
}
