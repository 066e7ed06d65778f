/*
 * Binds a grid of collected items, reusing row views through a holder stored as the view tag. Each
 * bind loads the picture, fills the title, prices and commission text, and attaches two click
 * handlers. Tapping the picture records a footprint and opens the item. Tapping the like icon
 * calls toggleCollect, which posts to the server and, on success, updates the item and redraws the
 * grid. The item list is kept by reference, so removals made here change the caller's list too.
 */
package cn.valritra.zhmm.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.util.TradeLauncher;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.FootprintCache;
import cn.valritra.zhmm.util.ImageLoader2;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.vo.Item;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

public class GridItemAdapter extends BaseAdapter {
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private ImageLoader2 imageLoader;
	private ArrayList<Item> items;
	public GridItemAdapter(Activity activity,ArrayList<Item> items) {
		super();
		this.activity = activity;
		this.items = items;
		this.inflater = LayoutInflater.from(activity);
		this.imageLoader = new ImageLoader2(R.mipmap.app_default_fx_gridview);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		if (convertView == null){
			// Holder lookups run once per inflated row; recycled rows take the same references
			// back from the tag.
			convertView = inflater.inflate(R.layout.app_fragment_first_item4_item, null);
			holder= new GridViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.linear4_item);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.linear4_checkBox);
			holder.title = (TextView) convertView.findViewById(R.id.linear4_tv);
			holder.couponPrice = (TextView) convertView.findViewById(R.id.linear4_tv2);
			holder.price = (TextView) convertView.findViewById(R.id.linear4_tv3);
			holder.profitIcon = (ImageView) convertView.findViewById(R.id.linear4_tv4);
			holder.commission = (TextView) convertView.findViewById(R.id.linear4_tv5);
			holder.advDesc = (TextView) convertView.findViewById(R.id.advdesc);
			convertView.setTag(holder);
		}else{
			holder = (GridViewHolder) convertView.getTag();
		}
		final Item item = this.items.get(position);
        // imageurl is preferred and picurl is the fallback; with both null no image load is
        // started for this row.
        if(item.imageurl!=null){
        	imageLoader.displayImage(item.imageurl, holder.image);
        }else{
			if(item.picurl!=null){
				imageLoader.displayImage(item.picurl, holder.image);
			}
		}
		if(item.advdesc!=null&&item.advdesc.length()>0){
			holder.advDesc.setText(item.advdesc);
		}
		
		// Every item is marked collected on each bind, so the filled icon is shown and a tap on it
		// goes to the cancel branch of toggleCollect.
		item.collected = true;
		if (item.collected) {
			holder.checkBox.setImageResource(R.mipmap.ic_like2_p);
        } else {
        	holder.checkBox.setImageResource(R.mipmap.ic_like2);
        }
		holder.title.setText(item.title);
        // The coupon price gets a yuan sign prefix, while the original price is shown bare and
        // struck through below.
        holder.couponPrice.setText("￥"+item.couponprice);
		holder.price.setText(""+item.price);
		holder.commission.setText(item.commissionratestr);
		// setFlags replaces all paint flags of the original-price text with strike-through alone.
		holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FootprintCache.addItem(item);	//足迹
				// When uselinkurl is 0 the item detail is opened by openiid; any other value opens
				// linkurl instead. Both calls pass the commission rate as text and the source code
				// SC.
				if(item.uselinkurl==0)
					TradeLauncher.openDetailWithLoginCheck(activity,view,""+item.commissionrate,item.advdesc,item.openiid,"SC");
				else
					TradeLauncher.openItemWithLoginCheck(activity,item.linkurl,""+item.commissionrate,item.openiid,"SC");
				
			}
		});
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleCollect(item);
			}
		});
		return convertView;
	}
	/**
	 * Chooses the request from the item's current flag: a collected item is cancelled by openiid
	 * alone, and any other item is added with its title, price, channel, picture URL and
	 * commission. The flag changes only in onSuccess, so a failed request leaves the icon as it
	 * was and just shows the server message.
	 */
	private void toggleCollect(final Item item) {
		if (item.collected) {
			RequestParams params = new RequestParams();
			params.put("openiid", item.openiid);
			ApiClient.getInstance().post("/dt/sys/item/cancelcollect", params, new JsonResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					item.collected = false;
					// Cancelling also removes the item from the shared list, so after
					// notifyDataSetChanged the grid shrinks by one cell.
					GridItemAdapter.this.items.remove(item);
					Toast.makeText(GridItemAdapter.this.activity, "取消商品收藏", Toast.LENGTH_SHORT).show();
					GridItemAdapter.this.notifyDataSetChanged();
				}
				@Override
				public void onFailure(int statusCode, String errMsg) {
					Toast.makeText(GridItemAdapter.this.activity, errMsg, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			RequestParams params = new RequestParams();
			params.put("openiid", item.openiid);
			params.put("title", item.title);
			params.put("price", item.price);
			params.put("advdesc", item.advdesc);
			params.put("picurl", item.imageurl);
			params.put("commission", item.commission);
			ApiClient.getInstance().post("/dt/sys/item/addcollect", params, new JsonResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					item.collected = true;
					Toast.makeText(GridItemAdapter.this.activity, "商品收藏成功", Toast.LENGTH_SHORT).show();
					GridItemAdapter.this.notifyDataSetChanged();
				}
				@Override
				public void onFailure(int statusCode, String errMsg) {
					Toast.makeText(GridItemAdapter.this.activity, errMsg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	class GridViewHolder {
		ImageView image;//图片
		ImageView checkBox;//收藏
		TextView title;//标题
		TextView couponPrice;//卷后价
		TextView price;//原价
		ImageView profitIcon;//返利图标
		TextView commission;//返利
		TextView advDesc;//渠道
	}

}
