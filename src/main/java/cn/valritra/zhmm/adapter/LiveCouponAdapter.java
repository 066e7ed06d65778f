/*
 * Lists live coupon products, each with a product image, a head image, send time, shop badge,
 * title, coupon price, real price and coupon amount. Tapping a row checks the stored login flag.
 * It then opens LoginActivity_ for a logged-out user, or SingleProductActivity_ with the item, the
 * fixed area id "A2" and the item title.
 */
package cn.valritra.zhmm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.dt.SingleProductActivity_;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.LoginActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ImageLoader2;
import cn.valritra.zhmm.vo.Item;

import java.util.List;

//直播优惠券商品适配器
public class LiveCouponAdapter extends BaseAdapter {
	
	private List<Item> items;
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private ImageLoader2 imageLoader;
	/**
	 * Two loaders let the product image and the head image each use their own default resource.
	 */
	private ImageLoader2 fxImageLoader;
	private AppSettings userManager;
	private String source = "";

	public LiveCouponAdapter(Activity context, List<Item> items,String source) {
		this.activity = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader2(R.mipmap.live_def);
		fxImageLoader = new ImageLoader2(R.mipmap.app_default_fx_gridview);
		userManager = AppSettings.getInstance(context);
		this.source = source;
	}
	
	@Override
	public int getCount() {
		// items must be non-null; getCount reads its size directly.
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	/**
	 * Uses List.contains, so it depends on Item.equals; without an override of equals this matches
	 * only the same object.
	 */
	public boolean containsItem(Item object) {
        return items.contains(object);
    }

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LiveCouponHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_fragment_item_coupon_live, null);
			holder = new LiveCouponHolder();
			holder.clickArea= (RelativeLayout) convertView.findViewById(R.id.rl_onclick_area);
			holder.itemImage = (ImageView) convertView.findViewById(R.id.item_img);
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.subPrice = (TextView) convertView.findViewById(R.id.sub_price);
			holder.couponPrice =(TextView) convertView.findViewById(R.id.coupon_price);
			holder.advDesc = (TextView) convertView.findViewById(R.id.item_advdesc);
			holder.sendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			convertView.setTag(holder);
		} else {
			holder = (LiveCouponHolder) convertView.getTag();
		}
		final Item item = items.get(position);
		// A null url skips loading, and a recycled row keeps its previous image.
		if(item.imageurl != null){
			fxImageLoader.display(item.imageurl, holder.itemImage);
		}
		if(item.headimgurl != null){
			imageLoader.display(item.headimgurl, holder.image);
		}
		
		holder.sendTime.setText(item.sendtime);
		
		// "淘宝" gets the Taobao badge, any other non-empty value the Tmall badge, and a null or
		// empty value leaves the badge unchanged.
		if(item.advdesc != null && item.advdesc.length() > 0){
			if(item.advdesc.equals("淘宝")){
				holder.advDesc.setBackgroundResource(R.mipmap.ic_taobao);
			}else{
				holder.advDesc.setBackgroundResource(R.mipmap.ic_tmall);
			}
		}
		holder.title.setText("         "+ item.title);
		// Concatenation with "" selects setText's text overload whatever type couponprice has.
		holder.price.setText(""+item.couponprice);
		// realprice2 must be non-null; the currency sign is stripped, e.g. "￥39.9" becomes "39.9".
		holder.subPrice.setText(item.realprice2.replace("￥", ""));
		holder.couponPrice.setText(item.couponamount);
		// A fresh listener on every bind ties the tap to this position's item.
		holder.clickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!userManager.isLoginFlag()){
					Intent intent = new Intent();
					intent.putExtra("loginType", "0");
					intent.setClass(activity, LoginActivity_.class);
					activity.startActivity(intent);
				}else{
					Intent intent = new Intent(activity,SingleProductActivity_.class);
					intent.putExtra("item",item);
					// Every item from this adapter opens with area id "A2", whatever list it came
					// from.
					intent.putExtra("areaid", "A2");
					intent.putExtra("title",  item.title);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * 商品Holder,优化listview内容显示
	 */
	class LiveCouponHolder {
		ImageView itemImage;
		ImageView image;
		TextView advDesc,title,price,sendTime,subPrice,couponPrice;
		/**
		 * Row views cached at inflation for reuse when the row is recycled.
		 */
		RelativeLayout clickArea;
	}

}
