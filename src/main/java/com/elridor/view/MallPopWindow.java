/*
 * Builds and runs a bottom pop-up where a shopper picks a product's attribute values and a
 * quantity before buying. The constructor inflates the panel and wires the close, backdrop and
 * quantity buttons. setData fills one or two rows of attribute chips from the product's skuItems.
 * Each chip tap stores the chosen name and id and calls initData, which asks the server for the
 * SKUs matching the current ids. Its callback rewrites stock, price and the submit button's
 * listener depending on how many SKUs came back, so whichever submit handler was installed last is
 * the one in force.
 */
package com.elridor.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.R;
import com.elridor.app.aboutmy.LogingActivity;
import com.elridor.app.beans.MallProductInfo;
import com.elridor.app.beans.MallProductInfo.SkuItem;
import com.elridor.app.beans.MallProductInfo.SkuItem.ItemMsg;
import com.elridor.app.mall.MallSubmitActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.NetWorkDrGetShopProductInfoByAttrTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as the click listener for the close icon, the gray backdrop and the minus and plus
 * buttons. Attribute chips and the submit button get their own anonymous listeners.
 */
public class MallPopWindow implements View.OnClickListener{
	private Context context;
	/**PopupWindow*/
	private PopupWindow popupWindow;
	/**商品属性选项*/
	private WordWrapView ll_category0;
	private WordWrapView ll_category1;
	private ImageView iv_product_icon;//商品图片
	private TextView tv_categoryName0;//分类标题1
	private TextView tv_categoryName1;//分类标题2
	private View view_category1;
	private TextView tv_attrs;//已选商品属性
	private TextView tv_stock;//商品库存
	private TextView tv_price;//商品价格
	private TextView tv_submit;//提交
	private TextView tv_less;//减号
	private TextView tv_num;//商品数量
	private TextView tv_add;//加号
	private ProgressBar pb_loading;//加载条
	private TextView tv_select_limit;//是否限购
	
	/******************数据*********************/
	private String attr0_name="";//选中的第一个属性
	/**
	 * Names are stored wrapped in double quotes for display, and an empty string means no choice
	 * yet. Submit handlers test these names for emptiness, while initData receives the ids.
	 */
	private String attr1_name="";//选中的第二个属性
	private String attr0_id="";//选中的第一个属性id
	private String attr1_id="";//选中的第二个属性id
	/**
	 * Attribute groups for the product; only indices 0 and 1 are ever read, feeding the first and
	 * second chip rows.
	 */
	private List<SkuItem> skuItems;
	public OnDismissListener onDismissListener;
	private String detail;//商品详情
	/**
	 * Cleared and refilled on each successful response that parses as a JSON array; its size picks
	 * how the callback updates the panel.
	 */
	private ArrayList<MallProductInfo> mallProductList=new ArrayList<MallProductInfo>();//SKU数据集合
	/**
	 * Assigned only when a response matches exactly one SKU.
	 */
	private String skuId;//商品SKUID
	private float price;//单价
	private String squUrl;//商品图片
	private String name;//商品名称
	private int stock=0; //商品库存
	/**
	 * setData's parameter of the same name shadows this field, so it is only assigned in initData,
	 * as the last SKU parsed from a response.
	 */
	private MallProductInfo mallProductInfo;
	/**
	 * Starts at 1, is kept at 1 or more by the minus button, and is not reset by setData.
	 */
	private int qty=1;//商品数量
	private ImageLoader imageLoader = ImageUtils.getImageLoader();
	private boolean isSeckill;//是否是秒杀列表过来的
	/**
	 * Zero means the plus button applies no purchase cap, only the stock check.
	 */
	private int limitNum=0;//限购数量
	public MallPopWindow(Context context,OnDismissListener onDismissListener) {
		this.context = context;
		this.onDismissListener = onDismissListener;
		View	view =LayoutInflater.from(context).inflate(R.layout.activity_mall_product_category, null);
		ImageView iv_close=(ImageView) view.findViewById(R.id.iv_close);
		iv_product_icon=(ImageView) view.findViewById(R.id.iv_product_icon);
		tv_categoryName0=(TextView) view.findViewById(R.id.tv_categoryName0);
		tv_categoryName1=(TextView) view.findViewById(R.id.tv_categoryName1);
		view_category1=view.findViewById(R.id.view_category1);
		tv_attrs=(TextView) view.findViewById(R.id.tv_attrs);
		tv_stock=(TextView) view.findViewById(R.id.tv_stock);
		tv_price=(TextView) view.findViewById(R.id.tv_price);
		tv_submit=(TextView) view.findViewById(R.id.tv_submit);
		ll_category0=(WordWrapView) view.findViewById(R.id.ll_category0);
		ll_category1=(WordWrapView) view.findViewById(R.id.ll_category1);
		tv_less=(TextView) view.findViewById(R.id.tv_less);
		tv_num=(TextView) view.findViewById(R.id.tv_num);
		tv_add=(TextView) view.findViewById(R.id.tv_add);
		tv_select_limit=(TextView) view.findViewById(R.id.tv_select_limit);
		pb_loading=(ProgressBar) view.findViewById(R.id.pb_loading);
		iv_close.setOnClickListener(this);
		View view_graybg=view.findViewById(R.id.view_graybg);
		view_graybg.setOnClickListener(this);
		tv_less.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		// The window fills the screen, so the gray backdrop view can catch taps outside the panel
		// and dismiss it.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		// Colour 0 is fully transparent, so only the inflated layout draws.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// The caller's listener runs on every dismissal, whether it comes from the close icon, the
		// backdrop or elsewhere.
		popupWindow.setOnDismissListener(onDismissListener);
	}
	
	/**
	 * @param mallProductInfo 分类实体
	 * @param productId 商品ID
	 * @param isSeckillFlag 是否是秒杀列表跳转
	 * */
	public void setData(final MallProductInfo mallProductInfo,final String productId,boolean isSeckillFlag){
		// Clearing both rows first lets setData be called again on the same window without
		// duplicating chips.
		if (ll_category0!=null) {
			ll_category0.removeAllViews();
		}
		if (ll_category1!=null) {
			ll_category1.removeAllViews();
		}
		// At least one group is required, because index 0 is read unconditionally below.
		skuItems = mallProductInfo.skuItems;
		name = mallProductInfo.name;
		isSeckill=isSeckillFlag;
		limitNum=mallProductInfo.limitNum;
		tv_categoryName0.setText(skuItems.get(0).itemPname);
		squUrl=mallProductInfo.squUrl;
		if (!TextUtils.isEmpty(squUrl)) {
			imageLoader.displayImage(squUrl, iv_product_icon, ImageUtils.getSimpleOption());
		}else{
			iv_product_icon.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.list_placeholder));
		}
		// Equal low and high prices show one price and fix the unit price. Otherwise a range is
		// shown and price keeps its earlier value until a single SKU is matched or the seckill
		// branch sets it.
		if(mallProductInfo.lowPrice==mallProductInfo.highPrice){
			tv_price.setText("￥"+mallProductInfo.lowPrice);
			price=mallProductInfo.lowPrice;
		}else{
			tv_price.setText("￥"+mallProductInfo.lowPrice+"—"+"￥"+mallProductInfo.highPrice);
			
		}
		// Seckill entries replace the price text with the flash price and take stock from qty
		// instead of stock.
		if (isSeckill) {
			tv_stock.setText("库存"+mallProductInfo.qty+"件");
			tv_price.setText("￥"+mallProductInfo.price);
			price=mallProductInfo.price;
			stock = mallProductInfo.qty;
		}else{
			tv_stock.setText("库存"+mallProductInfo.stock+"件");
			stock=mallProductInfo.stock;
		}
		//限购处理
		if (mallProductInfo.isOnlyOnce) {
			// The three label checks run in order, so later ones overwrite earlier text. For
			// example, isOnlyOnce with isLimit and limitNum 3 ends on the combined once-only and
			// 3-piece text. If none match, the label keeps whatever it showed before.
			tv_select_limit.setText("(限购1次)");
		}
		
		if (mallProductInfo.isLimit&&mallProductInfo.limitNum>0) {
			tv_select_limit.setText("(限购"+mallProductInfo.limitNum+"件)");
		}
		
		if (mallProductInfo.isOnlyOnce&&mallProductInfo.isLimit&&mallProductInfo.limitNum>0) {
			tv_select_limit.setText("(限购1次,限购"+mallProductInfo.limitNum+"件)");
		}
		final List<ItemMsg> itemMsgList0 = skuItems.get(0).itemMsg;
		for(int i=0;i<itemMsgList0.size();i++){
		    TextView tv_item=new TextView(context);
			tv_item.setPadding(UIUtils.dip2px(10), UIUtils.dip2px(7), UIUtils.dip2px(10), UIUtils.dip2px(7)); 
			tv_item.setTextSize(12);
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0,UIUtils.dip2px(10), 0, 0);
			tv_item.setLayoutParams(layoutParams);
			final ItemMsg itemMsg = itemMsgList0.get(i);
			// Names longer than 15 characters keep characters 0 to 14 plus two dots; a
			// 20-character name loses its last 5.
			if (itemMsg.itemName.length()>15) {
				tv_item.setText(itemMsg.itemName.substring(0, 15)+"..");
			}else{
				tv_item.setText(itemMsg.itemName);
			}
			// With one group holding one value there is nothing to choose, so that chip starts
			// selected and the SKU query runs at once with only the first pair.
			if ((skuItems.size()==1)&&(itemMsgList0.size()==1)){
				tv_item.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.button_roud_orange));
				tv_item.setTextColor(UIUtils.getColor(R.color.white));
				attr0_name = "\""+skuItems.get(0).itemMsg.get(0).itemName+"\"";
				attr0_id=skuItems.get(0).itemMsg.get(0).itemId;
				tv_attrs.setText("已选:"+attr0_name);
				initData(productId,skuItems.get(0).itemPid,attr0_id,"","");
			}else{
				tv_item.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.button_roud_gray_dan));
				tv_item.setTextColor(UIUtils.getColor(R.color.text_black));
			}
			// The tag carries the chip's index, which the listener uses to look up its ItemMsg in
			// group 0.
			tv_item.setTag(i);
			tv_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				    int position = (Integer) v.getTag();
					// Every chip in the row is turned gray before the tapped one is highlighted,
					// which keeps a single selection per row.
					for(int l=0;l<ll_category0.getChildCount();l++){
						TextView tv=(TextView) ll_category0.getChildAt(l);
						tv.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.button_roud_gray_dan));
						tv.setTextColor(UIUtils.getColor(R.color.text_black));
					}
					v.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.button_roud_orange));
					((TextView) v).setTextColor(UIUtils.getColor(R.color.white));
					attr0_name="\""+skuItems.get(0).itemMsg.get(position).itemName+"\"";
					attr0_id=skuItems.get(0).itemMsg.get(position).itemId;
					// attr1_id stays empty until a second-row chip is tapped, so this request may
					// carry an empty second value.
					if(skuItems.size()>1){
						initData(productId,skuItems.get(0).itemPid,attr0_id,skuItems.get(1).itemPid,attr1_id);
					}else{
						initData(productId,skuItems.get(0).itemPid,attr0_id,"","");
					}
				}
				
			});
			ll_category0.addView(tv_item);
		}
		
		// A single group hides the whole second row. Its submit handler is replaced by initData's
		// callback once a response arrives.
		if (skuItems.size()==1) {
			view_category1.setVisibility(View.GONE);
			tv_categoryName1.setVisibility(View.GONE);
			ll_category1.setVisibility(View.GONE);
			tv_submit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(attr0_name)) {
						CustomToast.showToast("请选择商品属性");
					}else {
						// Without a logged-in user the shopper is sent to the login screen instead
						// of the purchase.
						if (Utils.GetUserInfo() == null) {
							Intent intent=new Intent(context,LogingActivity.class);
							context.startActivity(intent);
						}else{
							// This local detail shadows the field of the same name.
							String detail = skuItems.get(0).itemPname+":"+attr0_name;
							MobclickAgent.onEvent(context, "tk_product_buy");
							MallSubmitActivity.actionStart(context, productId,skuId,price,detail,qty,isSeckill,mallProductInfo,stock);
						}
					}
				}
			});
			
		}else {
			view_category1.setVisibility(View.VISIBLE);
			tv_categoryName1.setVisibility(View.VISIBLE);
			ll_category1.setVisibility(View.VISIBLE);
			// The second group fills the second row; unlike the first row, none of its chips is
			// preselected.
			final List<ItemMsg> itemMsgList1 = skuItems.get(1).itemMsg;
			tv_categoryName1.setText(skuItems.get(1).itemPname);
			for(int i=0;i<itemMsgList1.size();i++){
			    TextView tv_item=new TextView(context);
				tv_item.setPadding(UIUtils.dip2px(10), UIUtils.dip2px(7), UIUtils.dip2px(10), UIUtils.dip2px(7)); 
				tv_item.setTextSize(12);
				tv_item.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.button_roud_gray_dan));
				LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0,UIUtils.dip2px(10), 0, 0);
				tv_item.setLayoutParams(layoutParams);
				final ItemMsg itemMsg = itemMsgList1.get(i);
				if (itemMsg.itemName.length()>15) {
					tv_item.setText(itemMsg.itemName.substring(0, 15)+"..");
				}else{
					tv_item.setText(itemMsg.itemName);
				}
				tv_item.setTag(i);
				tv_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					    int position = (Integer) v.getTag();
						for(int l=0;l<ll_category1.getChildCount();l++){
							TextView tv=(TextView) ll_category1.getChildAt(l);
							tv.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.button_roud_gray_dan));
							tv.setTextColor(UIUtils.getColor(R.color.text_black));
						}
						// The ids are recorded and the request is started before the highlight
						// changes. The request uses whatever attr0_id holds, which is empty if no
						// first-row chip was picked.
						attr1_name="\""+skuItems.get(1).itemMsg.get(position).itemName+"\"";
						attr1_id=skuItems.get(1).itemMsg.get(position).itemId;
						initData(productId,skuItems.get(0).itemPid,attr0_id,skuItems.get(1).itemPid,attr1_id);
						v.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.button_roud_orange));
						((TextView) v).setTextColor(UIUtils.getColor(R.color.white));
					}
					
				});
				// The listener is reassigned on each loop pass with the same check-only handler.
				// It only warns about missing choices until initData's callback installs a buying
				// handler.
				tv_submit.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(attr0_name)||TextUtils.isEmpty(attr1_name)) {
							CustomToast.showToast("请选择商品属性");
						}
					}
				});
				ll_category1.addView(tv_item);
			}
		}
	}
	
	
	/**
	 * This anchors the window at the bottom of the parent's window, not below the view. update()
	 * applies the focus and outside-touch flags set after showing.
	 */
	public void showAsDropDown(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
	}
	
	/**
	 * Dismissing also fires the onDismissListener given to the constructor.
	 */
	public void dissmiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.view_graybg:
			//隐藏窗口
			dissmiss();
			break;
		case R.id.iv_close:
			dissmiss();
			break;
		case R.id.tv_less:
			// Floors at 1: from qty 1 a tap goes to 0 and is reset to 1.
			qty--;
			if (qty<1) {
				qty=1;
			}
			tv_num.setText(""+qty);
			break;
		case R.id.tv_add:
			// The purchase cap is checked before stock. For example, with limitNum 2, stock 5 and
			// qty 2, a tap only shows the toast. With limitNum 0 only stock applies, so stock 0
			// refuses even at qty 1.
			if (limitNum>0&&qty>=limitNum) {
				CustomToast.showToast("数量超出范围~");
			}else if (qty>=stock) {
				CustomToast.showToast("数量超出范围~");
			}else{
				if (qty<1) {
					qty=1;
				}
				qty++;
				tv_num.setText(""+qty);
			}
			break;
		}
	}

	private void initData(final String productId,String pId, String vId,String pId2,String vId2) {
		// pId and vId are the first group's ids, and pId2 and vId2 the second's. When both values
		// are empty no request is made and only the selection text changes. Otherwise the spinner
		// replaces the submit button while the task runs.
		if (TextUtils.isEmpty(vId)&&TextUtils.isEmpty(vId2)) {
			tv_attrs.setText("已选"+attr0_name);
		}else{
			pb_loading.setVisibility(View.VISIBLE);
			tv_submit.setVisibility(View.GONE);
			NetWorkDrGetShopProductInfoByAttrTask task=new NetWork.NetWorkDrGetShopProductInfoByAttrTask();
			task.productId=productId;
			task.pId=pId;
			task.vId=vId;
			task.pId2=pId2;
			task.vId2=vId2;
			task.isSeckill=isSeckill;
			task.execute();
			task.setOnFinishedListener(new OnFinishedListener() {
				
				@Override
				public void onFinished(NetWorkTask task) {
					// Code 1 is success, 0 carries an error message and -2 a connection failure.
					// Only the success path hides the spinner and shows submit again.
					if (task.mCode==1) {
						String result = task.taskResult;
						pb_loading.setVisibility(View.GONE);
						tv_submit.setVisibility(View.VISIBLE);
						JSONArray jsonArray;
						try {
							// If the result is not a JSON array, the exception is thrown before
							// clear(), so the previous list stays and decides the branch below.
							// Each element is parsed with Gson.
							jsonArray = new JSONArray(result);
							mallProductList.clear();
						    for (int i = 0; i < jsonArray.length(); i++) {
						    	mallProductInfo=new Gson().fromJson(jsonArray.getString(i), MallProductInfo.class);
						    	mallProductList.add(mallProductInfo);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// An empty match means nothing can be bought. Price shows zero and submit
						// only tells the shopper to pick another option.
						if (mallProductList.size()==0) {
							tv_submit.setText("库存不足");
							tv_price.setText("￥0");
							tv_stock.setText("库存不足");
							tv_submit.setBackgroundColor(UIUtils.getColor(R.color.text_gray));
							tv_submit.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									CustomToast.showToast("库存不足,请选择其他分类");
								}
							});
						}else if(mallProductList.size()==2) {
							// Two matches show their summed stock and the lower price; for stocks
							// 3 and 4 at prices 9.9 and 8.5 this shows 7 pieces at 8.5. Submit
							// stays check-only because no single skuId is known.
							tv_stock.setText("库存"+(mallProductList.get(0).stock+mallProductList.get(1).stock)+"件");
							float price0 = mallProductList.get(0).price;
							float price1 = mallProductList.get(1).price;
							if (price0>price1) {
								tv_price.setText("￥"+price1);
							}else{
								tv_price.setText("￥"+price0);
							}
							tv_submit.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (TextUtils.isEmpty(attr0_name)||TextUtils.isEmpty(attr1_name)) {
										CustomToast.showToast("请选择商品属性");
									} 
								}
							});
						}else {
							// Exactly one match pins the purchase: skuId, price and stock come from
							// that SKU, and only here is a buying submit handler installed.
							if (mallProductList.size()==1) {
								skuId=mallProductList.get(0).skuId;
								price=mallProductList.get(0).price;
								stock=mallProductList.get(0).stock;
								tv_stock.setText("库存"+mallProductList.get(0).stock+"件");
								tv_price.setText("￥"+price);
								// A matched SKU with zero stock grays out submit and only shows a
								// toast.
								if (mallProductList.get(0).stock==0) {
									tv_submit.setText("库存不足");
									tv_submit.setBackgroundColor(UIUtils.getColor(R.color.text_gray));
									tv_submit.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											CustomToast.showToast("库存不足,请选择其他分类");
										}
									});
								}else {
									tv_submit.setText("确认");
									tv_submit.setBackgroundColor(UIUtils.getColor(R.color.orange));
									tv_submit.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// detail is rebuilt from the current names at tap
											// time. With a group count other than 1 or 2, it keeps
											// its previous value.
											if (skuItems.size()==1) {
												if (TextUtils.isEmpty(attr0_name)) {
													CustomToast.showToast("请选择商品属性");
													return;
												}
												detail = skuItems.get(0).itemPname+":"+attr0_name;
											}else if(skuItems.size()==2){
												if (TextUtils.isEmpty(attr0_name)||TextUtils.isEmpty(attr1_name)) {
													CustomToast.showToast("请选择商品属性");
													return;
												}
												detail = skuItems.get(0).itemPname+":"+attr0_name+","+skuItems.get(1).itemPname+":"+attr1_name;
											}
											// A visible spinner means a newer request is still
											// pending, so the purchase waits until that response
											// sets skuId, price and stock.
											if (pb_loading.getVisibility()==View.VISIBLE) {
												CustomToast.showToast("请稍后~");
											}else{
												if (Utils.GetUserInfo() == null) {
													Intent intent=new Intent(context,LogingActivity.class);
													context.startActivity(intent);
												}else {
													MobclickAgent.onEvent(context, "tk_product_buy");
													MallSubmitActivity.actionStart(context, productId, skuId, price, detail, qty, isSeckill, mallProductInfo, stock);
												}
											}
										}
									});
								}
							}
							// Runs for one match and for three or more; with more than one, only
							// this summary text changes.
							tv_attrs.setText("已选"+attr0_name+"  "+attr1_name);
						}
						
					}else if (task.mCode == 0) {
						// The error text comes from the task itself.
						CustomToast.showToast(task.error);
					}else if (task.mCode==-2) {
						CustomToast.showToast("网络连接失败");
					}
				}
			});
		}
	}

}
