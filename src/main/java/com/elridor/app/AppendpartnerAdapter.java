/*
 * Binds partner rows for AppendpartnerActivity and keeps the app-wide selection in
 * Utils.seletedPartnerList in step with them. Each getView fills in the name, phone, average and
 * ID text. It copies the row's current data into the matching selected entry and ticks the check
 * box when the partner is in that list. In order-filling mode, check-box clicks go through
 * select_friend, which adds or removes by id under the player limit; in edit mode, edit icons open
 * EditPartnerActivity for a result on the host activity. activityStr decides which of the ID and
 * average lines show.
 */
package com.elridor.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridor.app.aboutmy.EditPartnerActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;

import java.util.ArrayList;

public class AppendpartnerAdapter extends BaseAdapter{
	/**
	 * One field reused for whichever row is being bound; it is only meaningful within a single
	 * getView call.
	 */
	private Cache cache;
	private Context _context;
	private ArrayList<Utils.PartnerInfo> _partnerList;
	private int _maximumPlayer;
	private Boolean _isFillingOreder;
	/**
	 * When true in order-filling mode, rows show the edit icon instead of the check box, and a row
	 * tap opens the editor.
	 */
	private boolean _showEdit=false;// 用来表示是否在编辑状态
	private String _name, _phone,_activityStr;

	public AppendpartnerAdapter(Context context, ArrayList<Utils.PartnerInfo> partnerList, int maximumPlayer,
			Boolean isFillingOreder, String name, String phone,String activityStr) {
		_context = context;
		_partnerList = partnerList;
		_maximumPlayer = maximumPlayer;
		_isFillingOreder = isFillingOreder;
		_name = name;
		_phone = phone;
		_activityStr=activityStr;
	}
	public AppendpartnerAdapter(Context context, ArrayList<Utils.PartnerInfo> partnerList, int maximumPlayer,
			Boolean isFillingOreder, String name, String phone,boolean showEdit,String activityStr) {
		_context = context;
		_partnerList = partnerList;
		_maximumPlayer = maximumPlayer;
		_isFillingOreder = isFillingOreder;
		_name = name;
		_phone = phone;
		_showEdit=showEdit;
		_activityStr=activityStr;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setAppendadapter(ArrayList<Utils.PartnerInfo> partnerList) {
		_partnerList = partnerList;
	}

	public void set_isFillingOreder(Boolean _isFillingOreder) {
		this._isFillingOreder = _isFillingOreder;
	}

	@Override
	public int getCount() {
		return _partnerList.size();
	}

	@Override
	public Object getItem(int position) {
		return _partnerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			cache = new Cache();
			convertView = LayoutInflater.from(_context).inflate(R.layout.appendparner_list_item, null);
			cache.ck_append = (CheckBox) convertView.findViewById(R.id.ck_append);
			cache.parnerName = (TextView) convertView.findViewById(R.id.parnerName);
			cache.tv_phoneNum_parner = (TextView) convertView.findViewById(R.id.tv_phoneNum_parner);
			cache.tv_chadian = (TextView) convertView.findViewById(R.id.tv_chadian);
			cache.im_edit = (ImageView) convertView.findViewById(R.id.im_edit);
			cache.rl_rl=(RelativeLayout) convertView.findViewById(R.id.rl_rl);
			cache.tv_cardnum=(TextView) convertView.findViewById(R.id.tv_cardnum);
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}

		Utils.PartnerInfo info = _partnerList.get(position);
		cache.tv_chadian.setText(UIUtils.getString(R.string.append_chadian) + ":" + info.average);
		
		// An unknown idType leaves cardinfo empty; its noid text is then overwritten below
		// whenever idNumber is present, leaving the bare number. For example, idType "2" with
		// idNumber "E123" shows the passport label, a colon and E123.
		String cardinfo="";
		if (info.idType.equals("1")) {
			cardinfo= UIUtils.getString(R.string.append_id)+":";
		}else if(info.idType.equals("2"))
		{
			cardinfo= UIUtils.getString(R.string.append_passport)+":";
		}else if(info.idType.equals("99"))
		{
			cardinfo= UIUtils.getString(R.string.append_other)+":";
		}else
		{
			cache.tv_cardnum.setText(UIUtils.getString(R.string.append_noid));
		}
		
		if (TextUtils.isEmpty(info.idNumber)) {
			cache.tv_cardnum.setText(UIUtils.getString(R.string.append_noid));
		}else
		{
			cache.tv_cardnum.setVisibility(View.VISIBLE);
			cache.tv_cardnum.setText(cardinfo+info.idNumber);
		}
		
		
		
		
		
		
		cache.parnerName.setText(info.mPartnerName);
		cache.tv_phoneNum_parner.setText(UIUtils.getString(R.string.phone) + ":" + info.mPartnerPhone);

		cache.im_edit.setOnClickListener(new EditOnclickLition(position));

		// Matching is by id; copying the row's fields into the selected entry keeps the selection
		// current after a partner is edited and the list refetched.
		boolean ischoose = false;
		for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
			if (info.id == Utils.seletedPartnerList.get(i).id) {
				Utils.seletedPartnerList.get(i).mPartnerName = info.mPartnerName;
				Utils.seletedPartnerList.get(i).mPartnerPhone = info.mPartnerPhone;
				Utils.seletedPartnerList.get(i).average = info.average;
				Utils.seletedPartnerList.get(i).sex = info.sex;
				Utils.seletedPartnerList.get(i).idType=info.idType;
				Utils.seletedPartnerList.get(i).idNumber=info.idNumber;
				ischoose = true;
				break;
			}
		}
		// Set on every bind because recycled rows would otherwise keep a previous partner's check
		// state.
		if (ischoose) {
			cache.ck_append.setChecked(true);
		} else {
			cache.ck_append.setChecked(false);
		}

		if (_isFillingOreder) {
			cache.ck_append.setVisibility(View.VISIBLE);
			// The position tag is how select_friend finds the partner; recycled views get it reset
			// on each bind.
			cache.ck_append.setTag(position);
			cache.rl_rl.setTag(position);
			cache.ck_append.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					select_friend(v);
				}
			});
			cache.im_edit.setVisibility(View.GONE);
			
			
			/**
			 * 在编辑状态点击整个LAYOUT让编辑跳转
			 */
			if (_showEdit) {
				cache.ck_append.setVisibility(View.GONE);
				cache.im_edit.setVisibility(View.VISIBLE);
				
				// The whole row forwards its tap to the edit icon, which opens the editor.
				cache.rl_rl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.findViewById(R.id.im_edit).performClick();
					}
				});
			}else
			{
				// In pick mode a row tap clicks the check box, which toggles it and runs
				// select_friend.
				cache.rl_rl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.findViewById(R.id.ck_append).performClick();
					}
				});
			}
		}

		/*
		 * 自动勾选姓名和电话与指定值相同的球友
		 */
		if (_partnerList.get(position).mPartnerName.equals(_name)
				&& _partnerList.get(position).mPartnerPhone.equals(_phone)) {
			// performClick toggles the box and, in order-filling mode, runs select_friend; _name
			// and _phone are then cleared so the match fires only once. With null values, as the
			// activity first passes, equals never matches.
			cache.ck_append.performClick();
			_name = "";
			_phone = "";
		}
		// An activityStr not listed here keeps the visibility set earlier, e.g. tv_cardnum made
		// visible when idNumber is present.
		if (_activityStr.equals("match")) {
			cache.tv_cardnum.setVisibility(View.GONE);
			cache.tv_chadian.setVisibility(View.VISIBLE);
		}else if (_activityStr.equals("travel")){
			cache.tv_cardnum.setVisibility(View.VISIBLE);
			cache.tv_chadian.setVisibility(View.GONE);
		}else if (_activityStr.equals("fillingorder")){
			cache.tv_cardnum.setVisibility(View.GONE);
			cache.tv_chadian.setVisibility(View.GONE);
		}else if (_activityStr.equals("aboutmy")) {
			cache.tv_cardnum.setVisibility(View.VISIBLE);
			cache.tv_chadian.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Captures the row position when bound; on click it sends that partner's fields to
	 * EditPartnerActivity through the host with request code 10, so _context must be an
	 * AppendpartnerActivity.
	 */
	private class EditOnclickLition implements View.OnClickListener {

		private int _position;

		public EditOnclickLition(int position) {
			_position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(_context, EditPartnerActivity.class);
			intent.putExtra("partnerName", _partnerList.get(_position).mPartnerName);
			intent.putExtra("partnerId", _partnerList.get(_position).id);
			intent.putExtra("partnerPhone", _partnerList.get(_position).mPartnerPhone);
			intent.putExtra("partnerSex", _partnerList.get(_position).sex);
			intent.putExtra("partnerAverage", _partnerList.get(_position).average);
			intent.putExtra("activityStr", _activityStr);
			
			intent.putExtra("idType", _partnerList.get(_position).idType);
			intent.putExtra("idNumber", _partnerList.get(_position).idNumber);
			
			((AppendpartnerActivity) _context).startActivityForResult(intent, 10);
		}
	};

	/*
	 * 用在此Adapter内的选择方法
	 */
	private void select_friend(View v) {

		// The tag set in getView gives the row position.
		int _position = (Integer) v.getTag();

		// Unchecking removes the first selected entry with the partner's id. Checking adds the
		// partner unless the list already holds _maximumPlayer entries; in that case a toast shows
		// and the box is unchecked. With a limit of 4 and 4 selected, a fifth is refused; with a
		// limit of 0 and nothing selected, every check is refused.
		if (!((CheckBox) v).isChecked()) {
			for (int i = 0; i < Utils.seletedPartnerList.size(); i++) {
				if (_partnerList.get(_position).id == Utils.seletedPartnerList.get(i).id) {
					Utils.seletedPartnerList.remove(i);
					break;
				}
			}
		} else {
			if (Utils.seletedPartnerList.size() == _maximumPlayer) {
				CustomToast.showToast(_context, "此TEE台时段最多能选" + _maximumPlayer + "球友", 2000);
				((CheckBox) v).setChecked(false);
			} else {
				Utils.seletedPartnerList.add(_partnerList.get(_position));
			}
		}

	}

	/*
	 * listview控件缓存
	 */
	private class Cache {
		/**
		 * Views looked up once per inflated row and stored as its tag, so recycled rows skip
		 * findViewById.
		 */
		private CheckBox ck_append;
		private TextView parnerName;
		private TextView tv_phoneNum_parner;
		private TextView tv_chadian;
		private ImageView im_edit;
		
		private RelativeLayout rl_rl;
		
		private TextView tv_cardnum;
		
	}
}
