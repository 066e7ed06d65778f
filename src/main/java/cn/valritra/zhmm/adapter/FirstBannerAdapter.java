/*
 * Pages banner images in a ViewPager built on RecyclingPagerAdapter, which hands back discarded
 * page views for reuse. A tap chooses by the banner's event field. "link" opens linkurl, either
 * through TradeLauncher when opentype is 1 or else in WebViewActivity_. "one" asks the API for the
 * banner's items and opens the first in SingleProductActivity_. "product" and "keyword" open
 * ProListActivity_ with a Zhuanqu built from the banner. Any other event value does nothing on
 * tap.
 */
package cn.valritra.zhmm.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valritra.dt.SingleProductActivity_;
import cn.valritra.dt.WebViewActivity_;
import cn.valritra.dt.util.TradeLauncher;
import cn.valritra.zhmm.ProListActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.ImageLoader2;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.Banner;
import cn.valritra.zhmm.vo.Categorylist;
import cn.valritra.zhmm.vo.Item;
import cn.valritra.zhmm.vo.Zhuanqu;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstBannerAdapter extends RecyclingPagerAdapter{
	
	private FragmentActivity activity;
	private ArrayList<Banner> banners;
	LayoutInflater inflater;
	/**
	 * Fixed query values for loadBannerItem: page 1, 50 items, sorted by "default" unless the
	 * single-product case overrides it.
	 */
	private String defaultSortField = "default";
	private int pageIndex = 1;
	private int pageSize = 50;
	ImageLoader2 imageLoader;
	
	public FirstBannerAdapter(FragmentActivity activity,ArrayList<Banner> banners) {
		this.activity = activity;
		this.banners = banners;
		imageLoader  = new ImageLoader2(R.mipmap.app_default_banner);
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		// banners must be non-null; the pager reads its size directly.
		return banners.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup container) {
		BannerHolder holder;
		if(convertView == null){
			// Inflating against the container with attach false gives the page proper layout
			// params; RecyclingPagerAdapter.instantiateItem adds it to the container itself.
			convertView = inflater.inflate(R.layout.app_fragment_first_banner, container,false);
			holder = new BannerHolder();
			holder.image = (ImageView)convertView.findViewById(R.id.bann_item);
			convertView.setTag(holder);
		}else{
			holder = (BannerHolder)convertView.getTag();
		}
		imageLoader.display(banners.get(position).imgurl,holder.image);
		// The listener reads banners.get(position) at tap time, so it acts on whatever the list
		// holds at that position when tapped.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Banner banner = banners.get(position);
				// event must be non-null, since equals is called on it.
				if(banner.event.equals("link")){
					if(banner.opentype == 1){
						TradeLauncher.openPageWithLoginCheck(activity, banner.linkurl, "banner");
						activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// setClass makes the ACTION_VIEW intent explicit, so it always opens
						// WebViewActivity_ rather than an outside browser.
						intent.setClass(activity, WebViewActivity_.class);
						intent.putExtra("url",banner.linkurl);
						intent.putExtra("title", banner.areaname);
						intent.putExtra("notify_type", "zhuanqu");
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}else if(banner.event.equals("one")){
					loadBannerItem(banner);
				}else if(banner.event.equals("product") || banner.event.equals("keyword")){
					Intent intent = new Intent(activity,ProListActivity_.class);
					// Zhuanqu carries the banner's area id, name, category list, event, price
					// filters and coupon to ProListActivity_; it must be Serializable or
					// Parcelable for putExtra to accept it.
					Zhuanqu zhuanqu = new Zhuanqu();
			        zhuanqu.areaid = banner.areaid;
			        zhuanqu.areaname = banner.areaname;
			        zhuanqu.categorylist = banner.categorylist;
			        zhuanqu.event = banner.event;
			        zhuanqu.filterpricelist = banner.filterpricelist;
			        zhuanqu.coupon = banner.coupon;
					intent.putExtra("zhuanqu", zhuanqu);
					activity.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Fetches the items for one banner area and opens the first; a null banner is ignored.
	 */
	public void loadBannerItem(final Banner banner){
		if(banner != null){
			RequestParams params = new RequestParams();
			params.put("pageindex", String.valueOf(pageIndex));
			params.put("pagesize", String.valueOf(pageSize));
			params.put("sortfield", defaultSortField);
			// An empty categorylist gives null here, so the null check below skips the
			// single-product parameters.
			Categorylist categorylist = banner.categorylist.isEmpty() ? null : banner.categorylist.get(0);
			// RequestParams keeps one value per key, so the sortfield "new" put below replaces
			// "default".
			if(categorylist != null){
				params.put("batchid",categorylist.batchid);
				params.put("event","product");
				params.put("sortfield","new");//查询单品的参数
			}
			params.put("areaid", banner.areaid);
			params.put("clientversion", "2.1.6");
			// The request runs asynchronously, so the activity opens later, when the response
			// arrives.
			ApiClient.getInstance().get(params, new JsonResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (response != null) {
						try{
							String data = response.getString("data");
							// An empty data array opens nothing; only JSONException
							// is caught here.
							List<Item>items = JsonUtil.parseList(data, Item[].class);
							// An empty data array opens nothing, so the tap has no visible effect.
							if(items.isEmpty()){
								return;
							}
					        Intent intent = new Intent(activity,SingleProductActivity_.class);
							// The first parsed item is passed whole, so Item must be Serializable
							// or Parcelable.
							intent.putExtra("item",items.get(0));
							intent.putExtra("areaid", banner.areaid);
					        intent.putExtra("title",  banner.areaname);
							activity.startActivity(intent);
							activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				}
				
				// A failed request is ignored, so the tap shows nothing.
				@Override
				public void onFailure(int statusCode, String e) {

				}
			});
		}
	}
	
	/**
	 * ViewHolder模式，优化商品显示
	 */
	private static class BannerHolder{
		/**
		 * Holds the banner ImageView of one recycled page.
		 */
		ImageView image;
	}
	
}
