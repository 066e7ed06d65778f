/*
 * Lists coupon products, showing for each its image, shop badge, title, prices, coupon amount and
 * how many coupons are taken. A row has two tap targets. The coupon area opens the item's coupon
 * page through TradeLauncher, but only while the coupon is still valid. The wider row area sends a
 * logged-out user to LoginActivity_, and otherwise opens the product by detail or by link
 * depending on uselinkurl. The source string given at construction goes unchanged into every
 * TradeLauncher call.
 */
package cn.valritra.zhmm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.TradeLauncher;
import cn.valritra.zhmm.LoginActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ImageLoader2;
import cn.valritra.zhmm.vo.Item;

import java.util.List;

//优惠券商品列表适配器
public class CouponListAdapter extends BaseAdapter {
	/**
	 * Must be non-null, because getCount and getItem read it without a check.
	 */
	private List<Item> items;
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private ImageLoader2 imageLoader;
	private AppSettings userManager;
	private String source = "";

	public CouponListAdapter(Activity context, List<Item> items,String source) {
		this.activity = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader2(R.mipmap.app_default_fx_listview);
		// The login flag is read from these settings at tap time, not at bind time, so a login
		// made after binding takes effect.
		userManager = AppSettings.getInstance(context);
		this.source = source;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position serves as the id.
		return arg0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CouponHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_fragment_bc_index_item_coupon, null);
			holder = new CouponHolder();
			holder.clickArea= (RelativeLayout) convertView.findViewById(R.id.rl_onclick_area);
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.couponPrice = (TextView) convertView.findViewById(R.id.coupon_price);
			holder.advDesc = (TextView) convertView.findViewById(R.id.item_advdesc);
			holder.priceLabel = (TextView)convertView.findViewById(R.id.price_lable);
			holder.percentText =(TextView)convertView.findViewById(R.id.tv_percent);
			holder.couponLayout = (RelativeLayout)convertView.findViewById(R.id.rl_left);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.pb_progressbar);
			holder.realPriceText = (TextView)convertView.findViewById(R.id.tv_ly);
			holder.soldText = (TextView)convertView.findViewById(R.id.tv_yq);
			convertView.setTag(holder);
		} else {
			holder = (CouponHolder) convertView.getTag();
		}
		final Item item = items.get(position);
		// imageurl takes precedence over picurl; when both are null no image is loaded, and a
		// recycled row keeps its previous picture.
		if(item.imageurl != null){
			imageLoader.display(item.imageurl, holder.image);
		}else if(item.picurl != null){
			imageLoader.display(item.picurl, holder.image);
		}
		// "淘宝" selects the Taobao badge and any other non-empty value the Tmall badge; a null or
		// empty advdesc leaves the badge as it was.
		if(item.advdesc != null && item.advdesc.length() > 0){
			if(item.advdesc.equals("淘宝")){
				holder.advDesc.setBackgroundResource(R.mipmap.ic_taobao);
			}else{
				holder.advDesc.setBackgroundResource(R.mipmap.ic_tmall);
			}
		}
		holder.title.setText("           "+item.title);
		holder.price.setText("￥"+item.couponprice);
		holder.realPriceText.setText(item.realprice2);
		holder.percentText.setText(item.couponpercent);
		//item.couponisvalid == 1表示还有券
		if(item.couponisvalid == 1){
			holder.couponLayout.setBackgroundResource(R.mipmap.coupon_big);
			holder.couponPrice.setVisibility(View.VISIBLE);
			// The currency sign is removed because the amount is shown on the coupon graphic, e.g.
			// "￥20" becomes "20"; couponamount must be non-null.
			holder.couponPrice.setText(item.couponamount.replace("￥", ""));
			holder.couponLayout.setClickable(true);
			// With couponcount 1000 and couponused 250 the bar is a quarter full and the label
			// reads "已抢 250".
			holder.progressBar.setMax(item.couponcount);
			holder.progressBar.setProgress(item.couponused);
			holder.soldText.setText("已抢 "+ item.couponused);
			// A new listener is set on each bind, so the click acts on this position's item and
			// not on the item a recycled row showed before.
			holder.couponLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TradeLauncher.openPageWithLoginCheck(activity, item.coupon,source);
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}else {
			holder.progressBar.setMax(item.couponcount);
			holder.progressBar.setProgress(item.couponused);
			holder.soldText.setText("已抢完");
			holder.couponLayout.setBackgroundResource(R.mipmap.coupon_big_n);
			holder.couponPrice.setText(item.couponamount.replace("￥", ""));
			// setClickable(false) stops taps on a recycled row from reaching the listener that a
			// valid coupon attached earlier.
			holder.couponLayout.setClickable(false);
		}
		holder.clickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!userManager.isLoginFlag()){
					Intent intent = new Intent();
					// The login screen is opened with loginType "0".
					intent.putExtra("loginType", "0");
					intent.setClass(activity, LoginActivity_.class);
					activity.startActivity(intent);
				}else{
					// uselinkurl 0 opens the product detail by openiid and advdesc; any other
					// value opens linkurl directly. Both pass the commission rate as a string.
					if(item.uselinkurl==0){
						TradeLauncher.openDetailWithLoginCheck(activity, v, item.commissionrate+"", item.advdesc, item.openiid, source);
					}else{
						TradeLauncher.openItemWithLoginCheck(activity, item.linkurl, item.commissionrate+"", item.openiid, source);
					}
				}
			}
		});
		return convertView;
	}
	
	/**
	 * 商品Holder,优化listview内容显示
	 */
	class CouponHolder {
		ImageView image;
		/**
		 * Row views looked up once at inflation and reused when the row is recycled.
		 */
		TextView advDesc,title,price,priceLabel,couponPrice,percentText,realPriceText, soldText;
		RelativeLayout clickArea,couponLayout;
		ProgressBar progressBar;
	}

}
