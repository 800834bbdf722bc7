/*
 * Shows notification messages in a list and opens their target when a row is tapped. getView binds
 * each NotificationInfo's time, title and text, shows the detail hint only when afterOpen and
 * afterOpenContent are both set, and tags the row with its position. The single onClick listener
 * reads that position back, then either starts an activity by class name with extras or opens
 * afterOpenContent as a URI.
 */
package com.elridor.app.aboutmy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.app.beans.NotificationInfo;

import java.util.List;

public class MesCenterAdapter extends BaseAdapter implements View.OnClickListener {

    private List<NotificationInfo> notifyList;
    private Context context;

    public MesCenterAdapter(Context context, List<NotificationInfo> notifyList) {
        this.context = context;
        this.notifyList = notifyList;
    }

    /**
     * Replaces only the backing list; the ListView redraws once notifyDataSetChanged is called on
     * this adapter.
     */
    public void setMesCenterList(List<NotificationInfo> notifyList) {
        this.notifyList = notifyList;
    }

    @Override
    public int getCount() {
        return notifyList.size();
    }

    @Override
    public Object getItem(int position) {
        return notifyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cache holds the row's views in convertView's tag, so recycled rows skip the findViewById
        // lookups.
        Cache cache;
        if (convertView == null) {
            cache = new Cache();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mes_center, null);
            cache.tv_mes_time = (TextView) convertView.findViewById(R.id.tv_mes_time);
            cache.tv_mes_title = (TextView) convertView.findViewById(R.id.tv_mes_title);
            cache.tv_mes_detail = (TextView) convertView.findViewById(R.id.tv_mes_detail);
            cache.tv_mes_godetail = (TextView) convertView.findViewById(R.id.tv_mes_godetail);
            cache.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            convertView.setTag(cache);
        } else {
            cache = (Cache) convertView.getTag();
        }
        NotificationInfo notificationInfo = notifyList.get(position);
        cache.tv_mes_time.setText(notificationInfo.createdDate);
        cache.tv_mes_title.setText(notificationInfo.title);
        cache.tv_mes_detail.setText(notificationInfo.text);
        if (TextUtils.isEmpty(notificationInfo.afterOpen)
                || TextUtils.isEmpty(notificationInfo.afterOpenContent)) {
            // INVISIBLE keeps the hint's layout space, unlike GONE.
            cache.tv_mes_godetail.setVisibility(View.INVISIBLE);
        } else {
            cache.tv_mes_godetail.setVisibility(View.VISIBLE);
        }
        // Recycled rows get a fresh position tag on every bind, so a click maps to the item the
        // row currently shows.
        cache.rl_item.setTag(position);
        cache.rl_item.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_item:
            int pos = (Integer) v.getTag();
            NotificationInfo notificationInfo = notifyList.get(pos);
            String afterOpen = notificationInfo.afterOpen;
            String afterOpenContent = notificationInfo.afterOpenContent;
            if ("go_activity".equals(afterOpen)) {
                try {
                    String extraFieldKey = notificationInfo.extraFieldKey;
                    String extraFieldValue = notificationInfo.extraFieldValue;
                    // Keys and values are paired by index: keys "id,type" with values "7,news"
                    // give extras id=7 and type=news. If there are fewer values than keys,
                    // values[i] throws, the catch swallows it and nothing opens.
                    String[] Keys = TextUtils.isEmpty(extraFieldKey) ? new String[0] : extraFieldKey.split(",");
                    String[] values = (extraFieldValue == null ? "" : extraFieldValue).split(",");
                    Intent jspIntent = new Intent();
                    // Here afterOpenContent is treated as a class name; if no such activity
                    // exists, startActivity throws and the catch below only prints the stack
                    // trace.
                    jspIntent.setClassName(context, afterOpenContent);
                    for (int i = 0; i < Keys.length; i++) {
                        jspIntent.putExtra(Keys[i], values[i]);
                    }
                    context.startActivity(jspIntent);

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            // go_url hands afterOpenContent to whichever app handles ACTION_VIEW for that URI; any
            // other afterOpen value does nothing.
            if ("go_url".equals(afterOpen)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(afterOpenContent);
                intent.setData(content_url);
                context.startActivity(intent);
            }

            break;

        default:
            break;
        }

    }

    private class Cache {
        private TextView tv_mes_time;
        private TextView tv_mes_title;
        private TextView tv_mes_detail;
        private TextView tv_mes_godetail;
        private RelativeLayout rl_item;
    }

}
