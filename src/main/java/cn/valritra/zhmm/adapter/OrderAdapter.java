/*
 * Draws one row per order, choosing the dates, status icon, action button and second button from
 * the order's status (3, 1, 2 or 0), its status_add value and whether its commission is exactly
 * "0.00". Each row nests a ChildListView fed by an OrderChildAdapter of the order's items, cut to
 * two when there are more, and a more button switches between two and all, with the state kept in
 * expandedStates by order number. Buttons open a title search, the share screen or the order page
 * through TradeLauncher; deleting sends a hide request and, only on success, drops the order from
 * the list.
 */
package cn.valritra.zhmm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.util.ApiHttpClient;
import cn.valritra.dt.util.FormatUtils;
import cn.valritra.dt.util.TradeLauncher;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.view.ChildListView;
import cn.valritra.zhmm.OrderShareActivity_;
import cn.valritra.zhmm.ProListFaxianActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.vo.Condition;
import cn.valritra.zhmm.vo.Order;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Activity activity = null;
	private List<Order> orders;
	
	/**
	 * Maps an order number to true while its row shows only the first two items and to false while
	 * expanded; getView resets it to true on every bind, matching the new child adapter it creates
	 * there.
	 */
	public HashMap<String, Boolean> expandedStates = new HashMap<String, Boolean>();
	
	public OrderAdapter(Activity activity, List<Order> orders) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they shift when deleteOrder removes an earlier order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.list_item_order, null);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.tv_lable);
			holder.deleteButton = (TextView) convertView
					.findViewById(R.id.tv_del_sd_btn);
			holder.actionButton = (TextView) convertView.findViewById(R.id.tv_btn);
			holder.day1Text = (TextView) convertView.findViewById(R.id.tv_day1);
			holder.day2Text = (TextView) convertView.findViewById(R.id.tv_day2);
			holder.day3Text = (TextView) convertView.findViewById(R.id.tv_day3);
			holder.day4Text = (TextView) convertView.findViewById(R.id.tv_day4);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.childList = (ChildListView) convertView.findViewById(R.id.lv_listview);
			holder.moreButton = (TextView) convertView.findViewById(R.id.tv_more_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = orders.get(position);
		// A missing order number is shown as "-" in the label; the raw value is still what the
		// buttons, the delete request and expandedStates use.
		String orderno=order.getOrderno()==null?"-":order
				.getOrderno();
		short status = order.getStatus();
		holder.label.setText("订单号："
				+ orderno);
		// Reset to 40 on every bind because the completed-but-not-credited case widens the button
		// to 60, and a recycled row would otherwise keep that width.
		holder.actionButton.setWidth(40);
		// Completed order: status_add 3 shows all four dates and a find-similar button, any other
		// value shows three dates and a plain grey label in place of the button; both cases get a
		// share button as the second button.
		if(status == 2){
			/**
			 * 订单已完成
			 */
			if(order.getStatus_add()==3){
				//已返利到账
				holder.day1Text.setText(order.getOrderdate());
				holder.day2Text.setText(order.getPaydate());
				holder.day3Text.setText(order.getConfirmdate());
				holder.day4Text.setText(order.getAccountdate());
				holder.statusIcon
					.setBackgroundResource(R.mipmap.tl_fldz);
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.actionButton.setText("找相似");
				holder.actionButton.setTextColor(Color
					.rgb(0xff, 0x44, 0x44));
				holder.actionButton
					.setBackgroundResource(R.drawable.btn_style_order_zxs);	
				holder.actionButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Searches every mall using the first item's title as the keyword, so the
						// order must have at least one item or the tap throws.
						Condition condition = new Condition();
						condition.mallitem="all";
						condition.keywordstr=order.detail.get(0).getTitle();
						Intent intent = new Intent(activity,
								ProListFaxianActivity_.class);
						// An empty list, not a missing extra, is sent for the price filter.
						intent.putExtra("filterpricelist", new ArrayList<String>());
						intent.putExtra("title",
								order.detail.get(0)
										.getTitle());
						intent.putExtra("condition",
								condition);
						intent.putExtra("areaid",
								"Search");
						intent.putExtra("search", true);
						activity
								.startActivity(intent);
						activity
								.overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
					}
				});
			}else{
				holder.day1Text.setText(order.getOrderdate());
				holder.day2Text.setText(order.getPaydate());
				holder.day3Text.setText(order.getConfirmdate());
				holder.day4Text.setText("");
				holder.statusIcon
					.setBackgroundResource(R.mipmap.tl_jywc);
				holder.actionButton.setWidth(60);
				// The listener is cleared because a recycled row may still carry a search or
				// payment listener from another status, and this label should do nothing when
				// tapped.
				holder.actionButton.setOnClickListener(null);
				holder.actionButton.setText("1天返利到账");
				holder.actionButton
				.setBackgroundResource(R.color.transparent);	
				holder.actionButton.setTextColor(Color
						.rgb(0x99, 0x99, 0x99));
			}
			// Compares the commission text exactly, so "0" or "0.0" would not match; when it does
			// match, it overrides the icon chosen above and blanks the fourth date even for a
			// credited order.
			if(order.getCommission().equals("0.00")){				
				holder.day4Text.setText("");
				holder.statusIcon
				.setBackgroundResource(R.mipmap.tl_fkjywc);
			}
			// The second button becomes a share button for completed orders; it is set visible
			// again here because paid and unpaid rows hide it.
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setText("晒单");
			holder.deleteButton.setTextColor(Color
					.rgb(0xff, 0x44, 0x44));
			holder.deleteButton
					.setBackgroundResource(R.drawable.btn_style_order_zxs);
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							OrderShareActivity_.class);
					intent.putExtra("advName", order.advname);
					intent.putExtra("orderno", order.orderno);
					// Only the first item of the order is passed to the share screen.
					intent.putExtra("order", order.detail.get(0));
					activity.startActivity(intent);
					
					activity.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);					
				}
			});
			
		}else if(status == 0){
			/**
			 * 订单已失效
			 */
			
			/**
			 * 取消的订单
			 */
			if(order.getStatus_add() == 1){
				// For status_add 1 the close date goes in the second slot and slots three and four
				// are blanked; any other value shows order date, paid date, then close date.
				holder.day1Text.setText(order.getOrderdate());
				holder.day2Text.setText(order.closedate);
				holder.day3Text.setText("  ");
				holder.day4Text.setText("  ");
				holder.statusIcon
						.setBackgroundResource(R.mipmap.tl_jygb);
			}else{
				holder.day1Text.setText(order.getOrderdate());
				holder.day2Text.setText(order.getPaydate());
				holder.day3Text.setText(order.getClosedate());
				holder.day4Text.setText("");
				holder.statusIcon
					.setBackgroundResource(R.mipmap.tl_fkjygb);	
			}
			// Closed orders always offer find-similar and delete, whatever status_add was.
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setText("找相似");
			holder.actionButton.setTextColor(Color
					.rgb(0xff, 0x44, 0x44));
			holder.actionButton
					.setBackgroundResource(R.drawable.btn_style_order_zxs);
			
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setText("删除");
			holder.deleteButton.setTextColor(Color
					.rgb(0xff, 0x44, 0x44));
			holder.deleteButton
					.setBackgroundResource(R.drawable.btn_style_order_zxs);
			
			holder
					.actionButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							// Same search as in the completed, credited case: all malls, the first
							// item's title as keyword and screen title, and an empty price filter.
							Condition condition = new Condition();
							condition.mallitem="all";
							condition.keywordstr=order.detail.get(0).getTitle();
							Intent intent = new Intent(activity,
									ProListFaxianActivity_.class);
							intent.putExtra("filterpricelist", new ArrayList<String>());
							intent.putExtra("title",
									order.detail.get(0)
											.getTitle());
							intent.putExtra("condition",
									condition);
							intent.putExtra("areaid",
									"Search");
							intent.putExtra("search", true);
							activity
									.startActivity(intent);
							activity
									.overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);							
						}
					});
			holder
			.deleteButton
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The server request runs asynchronously; the row is removed from the list
					// and redrawn only when the request succeeds, so on failure it stays.
					deleteOrder(order.getOrderno());
				}
			});
		}else if(status == 1){
			/**
			 * 订单已付款未完成
			 */
			holder.day1Text.setText(order.getOrderdate());
			holder.day2Text.setText(order.getPaydate());
			holder.day2Text.setPadding(0, 0, 5,0);
			holder.day3Text.setText("");
			holder.day4Text.setText("");
			holder.statusIcon
					.setBackgroundResource(R.mipmap.tl_yfk);
			// A "0.00" commission swaps in a different paid icon.
			if(order.getCommission().equals("0.00")){
				holder.statusIcon
				.setBackgroundResource(R.mipmap.tl_fkwwc);
			}
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setText("确认收货");
			holder.actionButton.setTextColor(Color
					.rgb(0xff, 0x44, 0x44));
			holder.actionButton
					.setBackgroundResource(R.drawable.btn_style_order_zxs);
			holder
					.actionButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Opens the mobile order detail page with the order number appended,
							// passing the commission rate as text, the open iid and "DD" as the
							// last argument.
							TradeLauncher.openItemWithLoginCheck(activity,
									"http://h5.m.taobao.com/mlapp/odetail.html?bizOrderId="+order.getOrderno(), order.getCommissionrate()
											+ "", order.getOpeniid(), "DD");		
							
						}
					});
			// Paid orders have no second button; hiding it keeps a recycled row from showing a
			// share or delete button left from another order.
			holder.deleteButton.setVisibility(View.GONE);
		}else if(status == 3){
			/**
			 * 订单待付款
			 */
			holder.day1Text.setText(order.getOrderdate());
			// Unpaid orders only have an order date; the other three slots are blanked so a
			// recycled row shows none of its old dates.
			holder.day2Text.setText("");
			holder.day3Text.setText("");
			holder.day4Text.setText("");
			holder.statusIcon
					.setBackgroundResource(R.mipmap.tl_dfk);
			if(order.getCommission().equals("0.00")){
				holder.statusIcon
				.setBackgroundResource(R.mipmap.tl_dfk_fl);
			}
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setText("付款");
			holder.actionButton.setTextColor(Color
					.rgb(0xff, 0x44, 0x44));
			holder.actionButton
					.setBackgroundResource(R.drawable.btn_style_order_zxs);
			holder
						.actionButton
						.setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								// Payment goes through the same order detail page as confirming
								// receipt.
								TradeLauncher.openItemWithLoginCheck(activity,
										"http://h5.m.taobao.com/mlapp/odetail.html?bizOrderId="+order.getOrderno(), order.getCommissionrate()
										+ "", order.getOpeniid(), "DD");
								
							}
						});
			holder.deleteButton.setVisibility(View.GONE);
		}
		// A fresh child adapter is made on every bind, so expansion never survives scrolling a row
		// away and back.
		OrderChildAdapter orderChildAdapter=new OrderChildAdapter(activity,order);
		if(order.detail.size()>2){//如果大于两个，动态设置数量
			orderChildAdapter.setDisplayLimit(2);
		}
		holder.childList.setAdapter(orderChildAdapter);
		// The down arrow means items are hidden; with two or fewer items the button is hidden.
		if(order.detail.size()>2){
			holder.moreButton.setVisibility(View.VISIBLE);
			holder.moreButton.setBackgroundResource(R.mipmap.order_down);
		}else {
			holder.moreButton.setVisibility(View.GONE);
			holder.moreButton.setBackgroundResource(R.mipmap.order_up);
		}
		expandedStates.put(order.getOrderno(), true);
		// Final copies let the anonymous listener reach this bind's adapter and holder.
		final OrderChildAdapter copy=orderChildAdapter;
		final ViewHolder copy2=holder;
		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Example: an order with five items binds with two shown and true stored; the
				// first tap shows all five, stores false and shows the up arrow; the next tap goes
				// back to two. The stored Boolean is unboxed, so it relies on the put made during
				// this bind.
				if(expandedStates.get(order.getOrderno())){
					copy.setDisplayLimit(order.detail.size());
					copy2.childList.setAdapter(copy);
					copy.notifyDataSetChanged();
					expandedStates.put(order.getOrderno(), false);
					copy2.moreButton.setBackgroundResource(R.mipmap.order_up);
				}else {
					copy.setDisplayLimit(2);
					copy2.childList.setAdapter(copy);
					copy.notifyDataSetChanged();
					expandedStates.put(order.getOrderno(), true);
					copy2.moreButton.setBackgroundResource(R.mipmap.order_down);
				}
			}
		});
		holder.childList.setAdapter(orderChildAdapter);
		holder.childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped child position is used as the index into the order's items, and that
				// item's toString is passed to TradeLauncher together with order.getAdvname() and
				// "DD".
				TradeLauncher.openDetailWithLoginCheck(activity, view, "", order.getAdvname(), order.getDetail().get(position)
						.toString(), "DD");

			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView deleteButton;
		TextView actionButton;
		TextView label;
		TextView day1Text;
		TextView day2Text;
		TextView day3Text;
		TextView day4Text;
		TextView moreButton;
		ImageView statusIcon;
		ChildListView childList;
	}
	/**
	 * 删除订单
	 * @param orderno
	 */
	public void deleteOrder(final String orderno) {
		// String.valueOf turns a null order number into the text "null" in the request.
		RequestParams params = new RequestParams();
		params.put("orderno",
				String.valueOf(orderno));
		ApiHttpClient.getInstance().hideOrder(
				params, new JsonHttpResponseHandler() {

			// Both failure overloads show the same network error toast, one for a JSON error body
			// and one for a plain text body.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable,
					JSONObject errorResponse) {
				UiUtils.makeCustomToast(activity,
						activity.getString(
								R.string.error_network_tip),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString,
					Throwable throwable) {
				UiUtils.makeCustomToast(activity,
						activity.getString(
								R.string.error_network_tip),
						Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers,
						responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode,
					Header[] headers,
					JSONObject response) {
				// A null body does nothing, so the user sees no message.
				if (response != null) {
					try {
						if (response.has("success")
								&& response
								.getBoolean("success")) {
							response.put(
									"lastRefreshTime",
									FormatUtils
									.formatDate(
											new Date(),
											"",
											"yyyy-MM-dd HH:mm:ss"));
							// Removes the deleted order from the list and redraws it.
							for (int i = 0; i < orders.size(); i++) {
								String no = orders.get(i).getOrderno();
								// Null order numbers match each other, and only the first match is
								// removed, so a duplicate order number stays in the list.
								if (orderno == null ? no == null : orderno.equals(no)) {
									orders.remove(i);
									break;
								}
							}
							notifyDataSetChanged();
						} else if (response
								.has("msg")) {
							// A failed result shows the server's msg text if present, otherwise
							// the generic network error.
							UiUtils.makeCustomToast(
									activity,
									response.getString("msg"),
									Toast.LENGTH_SHORT)
									.show();
						} else {
							UiUtils.makeCustomToast(
									activity,
									activity.getString(
											R.string.error_network_tip),
									Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						// Any JSON access error, such as a success value that is not a boolean,
						// also ends in the network error toast.
						UiUtils.makeCustomToast(
								activity,
								activity.getString(
										R.string.error_network_tip),
								Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}
}
