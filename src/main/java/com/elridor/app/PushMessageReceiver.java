/*
 * Handles broadcasts from the JPush library, branching on the intent action: registration,
 * unregistration and rich-push callbacks are only logged, a custom message becomes a locally
 * posted notification, an arriving notification registers a custom layout builder, and an opened
 * notification starts an activity. For a custom message, the JSON in its extras fills the three
 * webView fields, which are then copied into the launch intent when the app is not visible.
 * UILApplication.pushId is a shared static counter, raised once per custom message and used as
 * both notification id and PendingIntent request code. printBundle formats every extra for the
 * entry log.
 */
package com.elridor.app;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.URLUtil;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.elridor.app.image.UILApplication;
import com.elridor.util.NetWork;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    /**
     * Title, url and action from the last custom message's JSON extras; they start empty and are
     * forwarded to MainTabActivity only in the background branch.
     */
    private String webViewTitle = "";
    private String webViewUrl = "";
    private String webViewAction = "";

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Every extra is logged before the action is checked, so each branch below reads from the
        // same bundle.
        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "\u63a5\u6536Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "\u63a5\u6536UnRegistration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "\u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u81ea\u5b9a\u4e49\u6d88\u606f: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            String title = bundle.getString(JPushInterface.EXTRA_TITLE);
            String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            // This extras string is parsed as a JSON object with optional title, url and action
            // keys.
            String pushResult = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Log.i(TAG, "pushResult =" + pushResult);
            // A null or malformed extras string throws inside the try and is caught here, so the
            // three fields keep the values they already held.
            try {
                JSONObject object = new JSONObject(pushResult);
                // A missing title falls back to a fixed default, while a missing url or action
                // gives an empty string.
                this.webViewTitle = object.optString("title", "\u4e50\u6325\u7126\u70b9");
                this.webViewUrl = object.optString("url", "");
                this.webViewAction = object.optString("action", "");
                Log.i(TAG, "webViewTitle =" + this.webViewTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "\u63a5\u6536\u5230\u81ea\u5b9a\u4e49\u7684\u81ea\u5b9a\u4e49\u6d88\u606f   =" + title + "\u5185\u5bb9 =" + content);
            Log.i("111", "\u8fdb\u6765\u4e86PUshMessage");
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService("notification");
            Notification.Builder mBuilder = new Notification.Builder(context);
            // The push's own title is only logged; the posted notification uses a fixed title and
            // shows the message body as text, ticker and expanded big text.
            mBuilder.setContentTitle("\u4e50\u6325\u63d0\u793a").setContentText(content).setTicker(content).setSmallIcon(R.drawable.app_logo_push).setAutoCancel(true).setPriority(4).setDefaults(-1).setStyle(new Notification.BigTextStyle().bigText(content));
            // The static visibility flag decides which intent the notification carries when
            // tapped.
            if (UILApplication.isActivityVisible()) {
                Log.i(TAG, "\u7a0b\u5e8f\u5728\u524d\u53f0");
                // The counter is raised before use so each message gets a fresh id: with pushId at
                // 5 this notification is posted as 6 with request code 6, and the next one as 7,
                // so earlier notifications stay on screen.
                UILApplication.pushId++;
                // The foreground intent has no target and no extras, so url, title and action are
                // not passed on in this case.
                Intent heheIntent = new Intent();
                PendingIntent contentIntent = PendingIntent.getActivity(context, UILApplication.pushId, heheIntent, 134217728);
                Log.i(TAG, "pushid =" + UILApplication.pushId);
                mBuilder.setContentIntent(contentIntent);
                Notification mynotify = mBuilder.build();
                mNotificationManager.notify(UILApplication.pushId, mynotify);
            } else {
                Log.i(TAG, "\u7a0b\u5e8f\u5728\u540e\u53f0");
                UILApplication.pushId++;
                // The background intent opens MainTabActivity with an isPushCome marker plus the
                // three parsed fields.
                Intent heheIntent2 = new Intent(context, MainTabActivity.class);
                heheIntent2.setFlags(268435456);
                heheIntent2.putExtra("isPushCome", true);
                heheIntent2.putExtra("url", this.webViewUrl);
                heheIntent2.putExtra("title", this.webViewTitle);
                heheIntent2.putExtra("action", this.webViewAction);
                // A distinct request code per message keeps this PendingIntent, and its extras,
                // separate from those of earlier notifications.
                PendingIntent contentIntent2 = PendingIntent.getActivity(context, UILApplication.pushId, heheIntent2, 134217728);
                Log.i(TAG, "pushid =" + UILApplication.pushId);
                mBuilder.setContentIntent(contentIntent2);
                Notification mynotify2 = mBuilder.build();
                mNotificationManager.notify(UILApplication.pushId, mynotify2);
            }
            Log.i("111", "\u8fdb\u6765\u4e86PUshMessage2222");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // Builds a custom-layout notification builder whose icon, title and text go into the
            // given view ids.
            CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context, R.layout.customer_notitfication_layout, R.id.icon, R.id.title, R.id.text);
            builder.layoutIconDrawable = R.drawable.app_logo;
            builder.developerArg0 = "developerArg2";
            builder.layoutTitleId = R.id.title;
            builder.layoutContentId = R.id.text;
            // Registered under builder id 2 each time a notification arrives.
            JPushInterface.setPushNotificationBuilder(2, builder);
            Log.d(TAG, "\u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5");
            // The notification id is read as an int, the same key printBundle treats specially.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "\u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5\u7684ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "\u7528\u6237\u70b9\u51fb\u6253\u5f00\u4e86\u901a\u77e5 " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            if (URLUtil.isHttpUrl(NetWork.TEEKARTURL)) {
                Intent i = new Intent(context, MainTabActivity.class);
                i.setFlags(268435456);
                context.startActivity(i);
            } else {
                Intent i2 = new Intent(context, LoadingActivity.class);
                i2.setFlags(268435456);
                context.startActivity(i2);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "\u7528\u6237\u6536\u5230\u5230RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    // Returns true if the matching process is not in the foreground or the screen is locked
    private boolean isBackgroundRunning(String processName, Context context) {
        // Stays false when no process matches, or when the matched one is in the foreground and
        // the screen is not locked.
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processList.iterator();
            ActivityManager.RunningAppProcessInfo process;
            // Walks the list until the first process whose name starts with processName; a name
            // like pkg:remote also matches pkg, and reaching the end returns false.
            do {
                if (!iterator.hasNext()) {
                    return result;
                }
                process = iterator.next();
            } while (!process.processName.startsWith(processName));
            boolean isBackground;
            // Any importance other than 100 or 200 counts as background.
            if (process.importance != 100 && process.importance != 200) {
                isBackground = true;
            } else {
                isBackground = false;
            }
            // A locked screen counts as background even for a foreground process.
            boolean isLockedState = keyguardManager.inKeyguardRestrictedInputMode();
            if (!isBackground && !isLockedState) {
                Log.i(TAG, "process.importance =" + process.importance);
                Log.i(TAG, "jin\u6765\u4e0b\u9762\u997f\u4e86");
                return result;
            }
            result = true;
        }
        return result;
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // Only the notification id is read as an int; every other extra is read with
            // getString, so a non-string value is logged as null.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
