/*
 * Supplies one image cell per category node to an adapter view, reusing cells through a holder
 * stored in each view's tag. The constructor captures the activity, the node list and a fixed set
 * of filter settings: event, area id, coupon-only flag, layout and price list. Tapping a cell's
 * image opens ProNodeListActivity_ with that node and all of those settings, so every cell from
 * one adapter passes the same filters.
 */
package cn.valritra.zhmm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.valritra.zhmm.ProNodeListActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ImageLoader2;
import cn.valritra.zhmm.vo.Categorylist;

import java.util.ArrayList;
import java.util.List;

public class CategoryNodeAdapter extends BaseAdapter {

	private Activity activity = null;
	private LayoutInflater inflater = null;
	private List<Categorylist.Categorynodelist> categories;
	private ImageLoader2 imageLoader;
	private String event = "";
    private String areaId = "";
    private boolean couponOnly = false;
    private int layout = 2;
    private ArrayList<String> priceList;
	/**
	 * The list is held by reference, so callers that change it must call notifyDataSetChanged; the
	 * titleId argument is stored and forwarded as the area id.
	 */
	public CategoryNodeAdapter(Activity activity,List<Categorylist.Categorynodelist> categories,String event,ArrayList<String> priceList,boolean couponOnly ,String titleId,int layout){
		this.activity = activity;
		this.categories=categories;
		inflater = LayoutInflater.from(activity);
		imageLoader = new ImageLoader2(R.mipmap.app_default_fx_listview);
		this.event = event;
		this.couponOnly = couponOnly;
		this.areaId = titleId;
		this.priceList = priceList;
		this.layout= layout;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation happens only when no recycled view is offered; with a null parent the layout
		// root's own layout params are not applied.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.app_fragment_bc_index_item,null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Categorylist.Categorynodelist category = categories.get(position);
		if(category.imgurl!=null){
			imageLoader.displayImage(category.imgurl, holder.image);
		}
		// A new listener is set on every bind, replacing the one from the view's previous
		// position, so the captured category matches the row now shown.
		holder.image.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,ProNodeListActivity_.class);
				intent.putExtra("nodecategory", category);
				intent.putExtra("event", event);
				intent.putExtra("areaid", areaId);
				intent.putExtra("isCoupon", couponOnly);
				intent.putExtra("layout", layout);
				intent.putExtra("pricelist", priceList);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		return convertView;
	}
	
	@Override
	public int getCount() {
		return categories.size();
	}
	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list changes.
		return position;
	}
	class ViewHolder{
		ImageView image;
	}
}
