/*
 * Supplies rows for the campaign's course list: club name, market price, a styled campaign price
 * and a picture loaded through Universal Image Loader. Rows are recycled through a Cache holder
 * kept in each view's tag. The lock state comes from bInvite and the shared GolferInviteInfo, so
 * every row gets the same lock or unlock look. setQueryCustomClubsMsg only swaps the list; the
 * caller must notify the list view itself.
 */
package com.elridor.app.yaoqingren;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.R;
import com.elridor.util.ImageUtils;
import com.elridor.util.Utils;

import java.util.List;

public class YaoQingAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null, because getCount and getView read it directly.
     */
    private List<Utils.QueryCustomClubsMsg> queryCustomClubsMsg;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageUtils.getImageLoader();
    /**
     * Whether the invite target is reached, as given by the caller; together with the info's flags
     * it picks the lock image.
     */
    private boolean bInvite;
    private Utils.GolferInviteInfo golferInviteInfo;


    public void setQueryCustomClubsMsg(List<Utils.QueryCustomClubsMsg> queryCustomClubsMsg) {
        this.queryCustomClubsMsg = queryCustomClubsMsg;
    }

    public YaoQingAdapter(Context context, List<Utils.QueryCustomClubsMsg> queryCustomClubsMsg, boolean bInvite, Utils.GolferInviteInfo golferInviteInfo) {
        super();
        this.context = context;
        this.queryCustomClubsMsg = queryCustomClubsMsg;
        this.golferInviteInfo = golferInviteInfo;
        this.bInvite = bInvite;
        this.options = ImageUtils.getSimpleOption();
    }

    @Override
    public int getCount() {
        return queryCustomClubsMsg.size();
    }

    @Override
    public Object getItem(int position) {
        return queryCustomClubsMsg.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and cached in the tag.
        Cache cache = null;
        if (convertView == null) {
            cache = new Cache();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yaoqingcourselist, null);

            cache.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            cache.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
            cache.tv_shichangjia = (TextView) convertView.findViewById(R.id.tv_shichangjia);
            cache.tv_lehuijia = (TextView) convertView.findViewById(R.id.tv_lehuijia);
            cache.iv_pic_back = (ImageView) convertView.findViewById(R.id.iv_pic_back);
            cache.iv_lock = (ImageView) convertView.findViewById(R.id.iv_lock);

            convertView.setTag(cache);
        } else {
            cache = (Cache) convertView.getTag();
        }

        Utils.QueryCustomClubsMsg clubMsg = queryCustomClubsMsg.get(position);
        cache.tv_courseName.setText(clubMsg.clubName);
        cache.tv_shichangjia.setText("市场价：￥" + clubMsg.marketFullPrice);
        // For example, fullPrice 300 renders "乐挥价：" and "起" at size 20 and "￥300" at size 28, both
        // scaled down by fromTextStyle.
        cache.tv_lehuijia.setText(fromTextStyle("乐挥价：", "￥" + clubMsg.fullPrice, "起", context.getResources().getColor(R.color.textcolor_dan), context.getResources().getColor(R.color.yellow),
                20, 28, context));

        imageLoader.displayImage(clubMsg.url, cache.iv_pic, options);

        // Rows unlock only when the target is reached, the user has not joined, is qualified and
        // restCount is above 0; restCount 0 keeps every row locked. Both branches set the cover
        // and the lock image, so a recycled row never keeps its old state.
        if (bInvite && !golferInviteInfo.bJoin && golferInviteInfo.bQualification && golferInviteInfo.restCount > 0) {
            cache.iv_pic_back.setVisibility(View.GONE);
            cache.iv_lock.setBackgroundResource(R.drawable.qiuchang_unlock);
        } else {
            cache.iv_pic_back.setVisibility(View.VISIBLE);
            cache.iv_lock.setBackgroundResource(R.drawable.qiuchang_lock);
        }
        return convertView;
    }


    /**
     * Works like YaoQingActivity.fromTextStyle, except each size is divided by 1.5 before dip2px.
     * For example, 28 becomes about 18.67dp and 20 about 13.33dp.
     */
    public static SpannableStringBuilder fromTextStyle(String one, String two, String three, int color1,
                                                       int color2, int size1, int size2, Context context) {
        SpannableStringBuilder word3 = new SpannableStringBuilder();
        int SBtext_index_fontSize_start = 0;
        int SBtext_index_fontSize_end = one.length();
        word3.append(one);

        word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, size1 / 1.5f)),
                SBtext_index_fontSize_start, SBtext_index_fontSize_end,
                0);
        word3.setSpan(new ForegroundColorSpan(color1),
                SBtext_index_fontSize_start, SBtext_index_fontSize_end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        word3.append(two);
        SBtext_index_fontSize_start = SBtext_index_fontSize_end;
        SBtext_index_fontSize_end = SBtext_index_fontSize_end + two.length();
        word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, size2 / 1.5f)),
                SBtext_index_fontSize_start, SBtext_index_fontSize_end,
                0);
        word3.setSpan(new ForegroundColorSpan(color2),
                SBtext_index_fontSize_start, SBtext_index_fontSize_end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        word3.append(three);
        SBtext_index_fontSize_start = SBtext_index_fontSize_end;
        SBtext_index_fontSize_end = SBtext_index_fontSize_end + three.length();
        word3.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, size1 / 1.5f)),
                SBtext_index_fontSize_start, SBtext_index_fontSize_end,
                0);
        word3.setSpan(new ForegroundColorSpan(color1),
                SBtext_index_fontSize_start, SBtext_index_fontSize_end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return word3;
    }

    /**
     * View holder for one row, stored in the row's tag so recycled rows skip findViewById.
     */
    private class Cache {
        public ImageView iv_pic, iv_pic_back, iv_lock;
        public TextView tv_courseName, tv_shichangjia, tv_lehuijia;

    }

}
