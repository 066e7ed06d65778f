/*
 * Binds product items into large list rows that show a shop icon before the title, a coupon badge,
 * prices, a commission and login-gated launch taps. The active user is reloaded on each bind for
 * the profit switch, and login state is read from AppSettings when the image or title is tapped.
 * Both taps share one path: logged-out users go to login, and otherwise the item is handed to the
 * trade launcher. A valid coupon makes its badge open WebViewActivity_ on the coupon URL, passing
 * the item along.
 */
package cn.valritra.zhmm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.WebViewActivity_;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.TradeLauncher;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.LoginActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ImageLoader2;
import cn.valritra.zhmm.vo.Item;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private List<Item> items;
	private ImageLoader2 imageLoader;
	private AppSettings loginHelper;
	private ActiveUserInfo userInfo = null;
	
	private String event = "";
	private int layout = 0;
	
	public ProductListAdapter(Activity activity,List<Item> list,String event,int layout){
		this.activity = activity;
		this.items = list;
		this.inflater = LayoutInflater.from(activity);
		imageLoader = new ImageLoader2(R.mipmap.app_default_fx_listview);
		userInfo = MainApplication.getInstance().loadActiveUser();
		loginHelper = AppSettings.getInstance(activity);
		this.event = event;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Reloaded on every bind, so a changed user or profit switch takes effect at the next
		// redraw.
		userInfo = MainApplication.getInstance().loadActiveUser();
		if(convertView==null){
			
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.app_fragment_bc_list_item_big_md, null);
			holder.couponLayout = (RelativeLayout)convertView.findViewById(R.id.ll_coupon);
			holder.couponAmount =  (TextView)convertView.findViewById(R.id.coupon_price);
			holder.priceLabel = (TextView)convertView.findViewById(R.id.price_lable);
			holder.image = (ImageView)convertView.findViewById(R.id.linear4_item);
			holder.title = (TextView)convertView.findViewById(R.id.linear4_tv);
			holder.couponPrice = (TextView)convertView.findViewById(R.id.linear4_tv2);
			holder.price = (TextView)convertView.findViewById(R.id.linear4_tv3);
			holder.profitIcon = (ImageView)convertView.findViewById(R.id.linear4_tv4);
			holder.commissionRate = (TextView)convertView.findViewById(R.id.linear4_tv5);
			holder.advDesc = (TextView)convertView.findViewById(R.id.item_advdesc);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final Item item = items.get(position);
		if(item.imageurl!=null){
			imageLoader.displayImage(item.imageurl, holder.image);
		}else if(item.picurl!=null){
			imageLoader.displayImage(item.picurl, holder.image);
		}
		
		// shop icon in front of the title
		if(item.advdesc!=null && item.advdesc.length()>0){
			if(item.advdesc.equals("淘宝")){
				Drawable image = convertView.getResources().getDrawable(R.mipmap.ic_taobao_order);
				image.setBounds(0, -3, image.getMinimumWidth(), image.getMinimumHeight());
				holder.title.setCompoundDrawables(image, null, null, null);	
			}else{
				Drawable image = convertView.getResources().getDrawable(R.mipmap.ic_tmall);
				image.setBounds(0, -3, image.getMinimumWidth(), image.getMinimumHeight());
				holder.title.setCompoundDrawables(image, null, null, null);
			}
		}
		// The leading space separates the title text from the icon drawn before it.
		holder.title.setText(" "+item.title);
		
		
		holder.couponPrice.setText("\uFFE5"+item.couponprice);
		holder.price.setText(""+item.price);
		
		// As in the grid cell, the last two checks decide: only an empty or "0.0" price stays
		// hidden. For example, couponprice "0.0" with price "29.9" hides the coupon price and
		// shows the struck-through original.
		if(item.couponprice.equals(item.price)){

			holder.price.setVisibility(View.GONE);
			holder.couponPrice.setVisibility(View.GONE);
		}else{

			holder.price.setVisibility(View.VISIBLE);
			holder.couponPrice.setVisibility(View.VISIBLE);
		}
		if(!item.couponprice.equals("") && !item.couponprice.equals("0.0")){

			holder.couponPrice.setVisibility(View.VISIBLE);
		}else{

			holder.couponPrice.setVisibility(View.GONE);
		}
		if(!item.price.equals("") && !item.price.equals("0.0")){

			holder.price.setVisibility(View.VISIBLE);
		}else{

			holder.price.setVisibility(View.GONE);
		}
		
		holder.commissionRate.setText(item.commissionratestr);
		
		// the commission is shown unless the user has switched profit display off
		if (this.userInfo != null && userInfo.getProfitswitch() == 1 ) {
			holder.commissionRate.setVisibility(View.VISIBLE);
			holder.profitIcon.setVisibility(View.VISIBLE);
		} else if (this.userInfo != null && userInfo.getProfitswitch() == 0 ) {
			holder.commissionRate.setVisibility(View.INVISIBLE);
			holder.profitIcon.setVisibility(View.INVISIBLE);
		}else if(userInfo==null){
			holder.commissionRate.setVisibility(View.VISIBLE);
			holder.profitIcon.setVisibility(View.VISIBLE);
		}
		// Only the literal "0" hides the commission here, so "0.00" still shows it with its icon
		// when the profit switch allows.
		if (item.commissionratestr!=null && item.commissionratestr.equals("0")) {
			holder.commissionRate.setVisibility(View.INVISIBLE);
			holder.profitIcon.setVisibility(View.INVISIBLE);
		}
		holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG ); //中划线
		
		
		// A null or "0" couponamount hides the whole badge. Otherwise a couponisvalid of 1 picks
		// the first background and shows the amount and label; any other value picks the second
		// background and hides both.
		if(null == item.couponamount || "0".equals(item.couponamount)) {
			holder.couponLayout.setVisibility(View.GONE);
		}
		else {
			holder.couponLayout.setVisibility(View.VISIBLE);
			if(item.couponisvalid == 1) {
				holder.couponLayout.setBackgroundResource(R.mipmap.md_coupon_1);
				holder.couponAmount.setVisibility(View.VISIBLE);
				// Strips the fullwidth currency sign so only the number is shown beside the label;
				// for example, "￥5" becomes "5".
				holder.couponAmount.setText(item.couponamount.replace("￥", ""));
				holder.priceLabel.setVisibility(View.VISIBLE);
				holder.couponLayout.setClickable(true);
				holder.couponLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The coupon page gets the coupon URL, the item itself, the event under
						// the "areaid" key, and a string resource id (an int) as its title.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setClass(activity, WebViewActivity_.class);
						intent.putExtra("url", item.coupon);
						intent.putExtra("title", R.string.common_title_loading);
						intent.putExtra("notify_type","coupon");
						intent.putExtra("item", item);
						intent.putExtra("areaid", event);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}
				});
			}
			else {
				holder.couponLayout.setBackgroundResource(R.mipmap.md_coupon_2);
				holder.couponAmount.setVisibility(View.INVISIBLE);
				holder.priceLabel.setVisibility(View.INVISIBLE);
				// With clickable cleared the view ignores taps, so a listener left from a recycled
				// valid-coupon row does not fire.
				holder.couponLayout.setClickable(false);
			}
		}
		
		// Image and title taps run the same logic. Logged-out users get LoginActivity_ with
		// loginType "0"; otherwise a uselinkurl of 0 opens the detail view by openiid and any
		// other value opens linkurl, both with the commission rate as a string. No footprint is
		// recorded here.
		holder.image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(loginHelper.isLoginFlag()==false){
					Intent intent = new Intent();
					intent.putExtra("loginType", "0");
					intent.setClass(activity, LoginActivity_.class);
					activity.startActivity(intent);
				}else{
					if(item.uselinkurl==0){
						TradeLauncher.openDetailWithLoginCheck(activity,v, ""+item.commissionrate, item.advdesc, item.openiid,event);
					}else{
						TradeLauncher.openItemWithLoginCheck(activity, item.linkurl, ""+item.commissionrate, item.openiid, event);
					}
					
				}
			}
		});
		holder.title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(loginHelper.isLoginFlag()==false){
					Intent intent = new Intent();
					intent.putExtra("loginType", "0");
					intent.setClass(activity, LoginActivity_.class);
					activity.startActivity(intent);
				}else{
					
					if(item.uselinkurl==0){
						TradeLauncher.openDetailWithLoginCheck(activity,v, ""+item.commissionrate, item.advdesc, item.openiid,event);
					}else{
						TradeLauncher.openItemWithLoginCheck(activity,item.linkurl, ""+item.commissionrate, item.openiid,event);
					}
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds the row's views from one inflation, including the coupon badge parts, so rebinding
	 * skips findViewById.
	 */
	class ViewHolder{
		ImageView image;
		TextView title;
		TextView couponPrice;
		TextView price;
		ImageView profitIcon;
		TextView commissionRate;
		TextView advDesc;
		
		RelativeLayout couponLayout;
		TextView priceLabel;
		TextView couponAmount;
	}

	
	
	
}
