/*
 * Binds product items into grid cells that show an image, a title, a coupon price, a
 * struck-through original price and a commission, and routes taps to login, footprint recording
 * and the trade launcher. The active user is reloaded on every bind so that profit visibility
 * follows the current user, while login state is read from AppSettings at tap time. When the
 * source type is "keyword", each cell also shows a collect toggle whose state lives in the Item's
 * collected field. toggleCollect calls the server, flips that field on success and calls
 * notifyDataSetChanged so the icon redraws.
 */
package cn.valritra.zhmm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.TradeLauncher;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.LoginActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.FootprintCache;
import cn.valritra.zhmm.util.ImageLoader2;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.vo.Item;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProductGridAdapter extends BaseAdapter {
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private ArrayList<Item> items;
	private ImageLoader2 imageLoader;
	private AppSettings loginHelper;
	
	private ActiveUserInfo userInfo = null;
	
	private String event = "";
	private String sourceType = "";
	
	public ProductGridAdapter(Activity activity,ArrayList<Item> list,String event,String sourceType){
		this.activity = activity;
		this.items = list;
		this.event = event;
		this.sourceType = sourceType;
		inflater = LayoutInflater.from(activity);
		imageLoader = new ImageLoader2(R.mipmap.app_default_fx_gridview);
		userInfo = MainApplication.getInstance().loadActiveUser();
		loginHelper = AppSettings.getInstance(activity);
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
		// This is reloaded here, not only in the constructor, so a login, a logout or a changed
		// profit switch shows on the next redraw without a new adapter.
		userInfo = MainApplication.getInstance().loadActiveUser();
		if(convertView==null){
			convertView = inflater.inflate(R.layout.app_fragment_first_item4_item, null);
			
			holder = new ViewHolder();
			holder.image = (ImageView)convertView.findViewById(R.id.linear4_item);
			holder.checkBox = (ImageView)convertView.findViewById(R.id.linear4_checkBox);
			holder.title = (TextView)convertView.findViewById(R.id.linear4_tv);
			holder.couponPrice = (TextView)convertView.findViewById(R.id.linear4_tv2);
			holder.price = (TextView)convertView.findViewById(R.id.linear4_tv3);
			holder.profitIcon = (ImageView) convertView.findViewById(R.id.linear4_tv4);
			holder.commissionRate = (TextView)convertView.findViewById(R.id.linear4_tv5);
			holder.advDesc = (TextView)convertView.findViewById(R.id.advdesc);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final Item item = items.get(position);
		// imageurl wins over picurl; with neither set, no image request is made for this cell.
		if(item.imageurl!=null){
			imageLoader.displayImage(item.imageurl, holder.image);
		}else if(item.picurl!=null){
			imageLoader.displayImage(item.picurl, holder.image);
		}
		if(item.advdesc!=null && item.advdesc.length()>0){
			holder.advDesc.setText(item.advdesc);
		}
		holder.title.setText(item.title);
		// The coupon price is prefixed with the fullwidth currency sign, while the original price
		// is shown as a bare number.
		holder.couponPrice.setText("\uFFE5"+item.couponprice);
		holder.price.setText(""+item.price);
		
		// The three blocks run in order, and the later two fix each view's final visibility. With
		// couponprice "9.9" and price "19.9" both views end visible; with both at "0.0" both end
		// hidden. With equal values such as "19.9", the first block hides both views and the next
		// two show them again. Both prices must be non-null, since equals is called on them
		// directly.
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
		} else if (this.userInfo != null &&userInfo.getProfitswitch() == 0 ) {
			holder.commissionRate.setVisibility(View.INVISIBLE);
			holder.profitIcon.setVisibility(View.INVISIBLE);
		}else if(userInfo==null){
			holder.commissionRate.setVisibility(View.VISIBLE);
			holder.profitIcon.setVisibility(View.VISIBLE);
		}
		// This runs after the profit switch, so a zero rate written "0.00" or "0" hides the
		// commission and its icon even when the switch is on.
		if (item.commissionratestr!=null && (item.commissionratestr.equals("0.00") || item.commissionratestr.equals("0"))) {
			holder.commissionRate.setVisibility(View.INVISIBLE);
			holder.profitIcon.setVisibility(View.INVISIBLE);
		}
		// setFlags replaces the paint's flags with only the strike-through flag, so the original
		// price is drawn crossed out.
		holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG ); //中划线
		
		holder.image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked at tap time, not at bind time, so a cell drawn before login
				// works after it; logged-out users go to LoginActivity_ with loginType "0".
				if(loginHelper.isLoginFlag()==false){
					Intent intent = new Intent();
					intent.putExtra("loginType", "0");
					intent.setClass(activity, LoginActivity_.class);
					activity.startActivity(intent);
				}else{
					
					// The item is recorded in the footprint cache before launch. A uselinkurl of 0
					// opens the detail view by openiid, and any other value opens linkurl; both
					// pass the commission rate as a string.
					FootprintCache.addItem(item);
					if(item.uselinkurl==0){
						TradeLauncher.openDetailWithLoginCheck(activity,v, ""+item.commissionrate, item.advdesc, item.openiid,event);
					}else{
						TradeLauncher.openItemWithLoginCheck(activity,item.linkurl, ""+item.commissionrate, item.openiid,event);
					}
				}
			}
		});
		// Only the "keyword" source shows the collect toggle, which is drawn filled when the item
		// is collected and outlined otherwise.
		if(sourceType!=null && "keyword".equals(sourceType)){
			if (item.collected==true) {
				holder.checkBox.setImageResource(R.mipmap.ic_like2_p);
			}else{
				holder.checkBox.setImageResource(R.mipmap.ic_like2);
			}
			holder.checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleCollect(item);
				}
			});
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * item.collected picks the request: a collected item is removed by openiid alone, and any
	 * other item is added with its ids, title, prices, description, image URL and commission rate.
	 * Logged-out users are sent to login, and no request is made.
	 */
	private void toggleCollect(Item item) {
		if (!loginHelper.isLoginFlag()) {
			Intent intent = new Intent();
			intent.putExtra("loginType", "0");
			intent.setClass(activity, LoginActivity_.class);
			activity.startActivity(intent);
		} else if (item.collected == true) {
			RequestParams params = new RequestParams();
			params.put("openiid", item.openiid);
			ApiClient.getInstance().request("/dt/sys/item/cancelcollect", params, new JsonResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject responseJson) {
					// The flag changes only on success; item is the same object held in items, so
					// notifyDataSetChanged redraws the cell with the outlined icon.
					item.collected = false;
					Toast.makeText(activity, "取消商品收藏", Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
				}

				@Override
				public void onFailure(int statusCode, String errorMessage) {
					// On failure the server's message is shown, collected keeps its old value and
					// the icon stays as it was.
					Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			RequestParams params = new RequestParams();
			params.put("openiid", item.openiid);
			params.put("itemid", item.itemid);
			params.put("title", item.title);
			params.put("price", item.price);
			params.put("couponprice", item.couponprice);
			params.put("advdesc", item.advdesc);
			params.put("picurl", item.imageurl);
			params.put("commissionrate", item.commissionrate);
			ApiClient.getInstance().request("/dt/sys/item/addcollect", params, new JsonResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject responseJson) {
					item.collected = true;
					Toast.makeText(activity, "商品收藏成功", Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
				}

				@Override
				public void onFailure(int statusCode, String errorMessage) {
					Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
				}
			});
		}

	}
	
	/**
	 * Cached on the cell's tag, so findViewById runs once per inflated view, not once per bind.
	 */
	class ViewHolder{
		ImageView image;
		ImageView checkBox;
		TextView title;
		TextView couponPrice;
		TextView price;
		ImageView profitIcon;
		TextView commissionRate;
		TextView advDesc;
	}
	
	
}
