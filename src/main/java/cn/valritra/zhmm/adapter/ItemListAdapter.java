/*
 * Binds a list of items in a small or big row layout chosen once at construction, reusing rows
 * through a holder tag. Each bind reloads the active user to decide whether commission is shown,
 * then fills the image, prices and channel badge. It also wires clicks that send a logged-out user
 * to the login screen and otherwise record a footprint and open the item. The like icon appears
 * only in keyword-search mode; tapping it runs toggleCollect, which posts a collect or cancel
 * request and redraws the list when the server answers with success.
 */
package cn.valritra.zhmm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.List;

import org.json.JSONObject;

public class ItemListAdapter extends BaseAdapter {
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private ImageLoader2 imageLoader;
	private List<Item> items;
	
	/**
	 * source is handed unchanged to TradeLauncher on every open. A layoutMode of 1 selects the big
	 * layout and any other value the small one. A sourceType of "keyword" enables the like icon.
	 */
	public ItemListAdapter(Activity activity,List<Item> items,String source,int layoutMode,String sourceType) {
		this.activity = activity;
		this.items = items;
		this.inflater = LayoutInflater.from(activity);
		this.imageLoader = new ImageLoader2(R.mipmap.app_default_fx_listview);
		userInfo = MainApplication.getInstance().loadActiveUser();
		this.userSession = AppSettings.getInstance(this.activity);
		this.source = source;
		this.layoutMode = layoutMode;//0 小图，1大图
		this.sourceType = sourceType;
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
	private ActiveUserInfo userInfo = null;
	private String source = "";
	private int layoutMode = 0;//0 小图，1大图
	private String sourceType = "";//默认是普通的；keyword为关键字搜索结果列表
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reloaded on every bind, so a login or logout since the last bind changes which rows show
		// commission.
		userInfo = MainApplication.getInstance().loadActiveUser();
		ItemViewHolder holder;
		if (convertView == null){
			// layoutMode is fixed for the adapter's lifetime, so a recycled view always has the
			// layout this branch would inflate.
			if(this.layoutMode==1)
				convertView = inflater.inflate(R.layout.app_fragment_bc_list_item_big, null);
			else
				convertView = inflater.inflate(R.layout.app_fragment_bc_list_item, null);
			holder= new ItemViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.linear4_item);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.linear4_checkBox);
			holder.title = (TextView) convertView.findViewById(R.id.linear4_tv);
			holder.couponPrice = (TextView) convertView.findViewById(R.id.linear4_tv2);
			holder.price = (TextView) convertView.findViewById(R.id.linear4_tv3);
			holder.profitIcon = (ImageView) convertView.findViewById(R.id.linear4_tv4);
			holder.commission = (TextView) convertView.findViewById(R.id.linear4_tv5);
			holder.advDesc = (TextView) convertView.findViewById(R.id.item_advdesc);
			convertView.setTag(holder);
		}else{
			holder = (ItemViewHolder) convertView.getTag();
		}
		final Item item = this.items.get(position);
        // imageurl is preferred and picurl is the fallback; with both null no load is started.
        if(item.imageurl!=null){
        	imageLoader.displayImage(item.imageurl, holder.image);
        }else{
			if(item.picurl!=null){
				imageLoader.displayImage(item.picurl, holder.image);
			}
		}
        // A channel of exactly 淘宝 gets the Taobao badge and any other non-empty channel the Tmall
        // badge; a null or empty channel leaves the background untouched.
        if(item.advdesc!=null&&item.advdesc.length()>0){
            if(item.advdesc.equals("淘宝")) {
                holder.advDesc.setBackgroundResource(R.mipmap.ic_taobao);
            }else {
                holder.advDesc.setBackgroundResource(R.mipmap.ic_tmall);
            }
        }
		
		holder.title.setText("          "+item.title);
		holder.couponPrice.setText("￥"+item.couponprice);
		holder.price.setText(""+item.price);
		if (item.couponprice.equals(item.price)) {
			holder.price.setVisibility(View.GONE);
			holder.couponPrice.setVisibility(View.GONE);
		} else {
			holder.price.setVisibility(View.VISIBLE);
			holder.couponPrice.setVisibility(View.VISIBLE);
		}
		// These two checks run after the equality test and set each price field's final visibility
		// on their own: an empty or 0.0 value hides its field, and anything else shows it.
		if (item.couponprice.equals("") || item.couponprice.equals("0.0")){
			holder.couponPrice.setVisibility(View.GONE);
		}else{
			holder.couponPrice.setVisibility(View.VISIBLE);
		}
		if (item.price.equals("") || item.price.equals("0.0")){
			holder.price.setVisibility(View.GONE);
		}else{
			holder.price.setVisibility(View.VISIBLE);
		}
		
		holder.commission.setText(item.commissionratestr);
		// For a loaded user, a profit switch of 1 shows commission and its icon, while 0 hides
		// both and keeps their space; with no user they are shown.
		if (userInfo != null && userInfo.getProfitswitch() == 1) {
			holder.commission.setVisibility(View.VISIBLE);
			holder.profitIcon.setVisibility(View.VISIBLE);
		} else if (userInfo != null && userInfo.getProfitswitch() == 0) {
			holder.commission.setVisibility(View.INVISIBLE);
			holder.profitIcon.setVisibility(View.INVISIBLE);
		} else if (userInfo == null) {
			holder.commission.setVisibility(View.VISIBLE);
			holder.profitIcon.setVisibility(View.VISIBLE);
		}
		
		// Runs after the profit-switch check, so a zero commission text such as 0.00 or 0 hides
		// both views whatever the switch says.
		if(item.commissionratestr != null && (item.commissionratestr.equals("0.00") || item.commissionratestr.equals("0"))){
			holder.commission.setVisibility(View.INVISIBLE);
			holder.profitIcon.setVisibility(View.INVISIBLE);
		}
		
		holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Picture and title clicks share the same logic. A logged-out user is sent to
		// LoginActivity_ with loginType 0 and nothing is recorded. Otherwise the item is added to
		// the footprints before it is opened, by openiid when uselinkurl is 0 and by linkurl
		// otherwise.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!userSession.isLoginFlag()){
					Intent intent = new Intent();
					intent.putExtra("loginType", "0");
					intent.setClass(activity, LoginActivity_.class);
					activity.startActivity(intent);
				}else{
					FootprintCache.addItem(item);
					if(item.uselinkurl==0){
						TradeLauncher.openDetailWithLoginCheck(activity,view,""+item.commissionrate,item.advdesc,item.openiid,source);
					}else{
						TradeLauncher.openItemWithLoginCheck(activity,item.linkurl,""+item.commissionrate,item.openiid,source);
					}
				}
			}
		});
		holder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!userSession.isLoginFlag()){
					Intent intent = new Intent();
					intent.putExtra("loginType", "0");
					intent.setClass(activity, LoginActivity_.class);
					activity.startActivity(intent);
				}else{
					FootprintCache.addItem(item);	//足迹
					if(item.uselinkurl==0)
						TradeLauncher.openDetailWithLoginCheck(activity,view,""+item.commissionrate,item.advdesc,item.openiid,source);
					else{
						TradeLauncher.openItemWithLoginCheck(activity,item.linkurl,""+item.commissionrate,item.openiid,source);
					}
				}
			}
		});
		
		// sourceType is fixed per adapter, so every row takes the same branch and a hidden icon
		// never has to be shown again on a recycled row.
		if (sourceType != null && "keyword".equals(sourceType)) {
			if (item.collected) {
				holder.checkBox.setImageResource(R.mipmap.ic_like2_p);
			} else {
				holder.checkBox.setImageResource(R.mipmap.ic_like2);
			}
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleCollect(item);
				}
			});
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ItemViewHolder{
		ImageView image;//图片
		ImageView checkBox;//收藏
		TextView title;//标题
		TextView couponPrice;//卷后价
		TextView price;//原价
		ImageView profitIcon;//返利图标
		TextView commission;//返利
		TextView advDesc;//渠道
    }
	/**
	 * Login is checked first, with the same redirect the row clicks use. A collected item is
	 * cancelled by openiid; otherwise the add request sends the item's ids, title, both prices,
	 * channel, picture URL and commission rate. The collected flag flips only in onSuccess, and
	 * notifyDataSetChanged then redraws the icon from it. On failure the server message is shown
	 * and the flag stays as it was.
	 */
	private void toggleCollect(final Item item) {
		if(!this.userSession.isLoginFlag()){
			Intent intent = new Intent();
			intent.putExtra("loginType", "0");
			intent.setClass(this.activity, LoginActivity_.class);
			this.activity.startActivity(intent);
		} else {
			if (item.collected) {
				RequestParams params = new RequestParams();
				params.put("openiid", item.openiid);
				ApiClient.getInstance().post("/dt/sys/item/cancelcollect", params, new JsonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						item.collected = false;
						Toast.makeText(ItemListAdapter.this.activity, "取消商品收藏", Toast.LENGTH_SHORT).show();
						ItemListAdapter.this.notifyDataSetChanged();
					}
					@Override
					public void onFailure(int statusCode, String errMsg) {
						Toast.makeText(ItemListAdapter.this.activity, errMsg, Toast.LENGTH_SHORT).show();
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
				ApiClient.getInstance().post("/dt/sys/item/addcollect", params, new JsonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						item.collected = true;
						Toast.makeText(ItemListAdapter.this.activity, "商品收藏成功", Toast.LENGTH_SHORT).show();
						ItemListAdapter.this.notifyDataSetChanged();
					}
					@Override
					public void onFailure(int statusCode, String errMsg) {
						Toast.makeText(ItemListAdapter.this.activity, errMsg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
	/**
	 * The login flag is read from this at each click and in toggleCollect, not once at
	 * construction, so a login that happens while the list is open takes effect on the next tap.
	 */
	private AppSettings userSession;
}
