/*
 * Lists the footprint history kept by ItemNavigator, one row per item showing its title, price,
 * commission rate, image and a collect button. The subclass binds listView and emptyView and then
 * calls setupViews, which attaches the adapter built in onCreate and fills it. reloadList re-reads
 * the whole history every time, and clearFootprints empties the history before doing so. Tapping a
 * title or image opens the item through ItemNavigator. collectItem posts an item to the server and
 * disables its button on success.
 */
package cn.valritra.dt;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.event.ModeState;
import cn.valritra.dt.util.ApiHttpClient;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.DateUtil;
import cn.valritra.dt.util.ItemNavigator;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.view.NetworkImageView;
import cn.valritra.dt.view.XListView;
import cn.valritra.dt.vo.Item;
import cn.valritra.zhmm.R;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.text.DecimalFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

public class ZuJiActivity extends FragmentActivity{
	/**
	 * Set once when the activity is created and never updated, so the pull-down label always
	 * counts from creation time.
	 */
	private Date lastRefreshDate = new Date();
	/**
	 * Formats a fraction as a percentage with one decimal, e.g. 0.055 becomes "5.5%".
	 */
	private static DecimalFormat percentFormat = new DecimalFormat("0.0%");
	protected FragmentActivity activity;
	public XListView listView;
	public View emptyView;
	protected QuickAdapter<Item> adapter;
	private AppSettings userSession;

	/**
	 * overridePendingTransition is only available from ECLAIR on, hence the runtime check.
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	void closeWithAnimation() {
		activity.finish();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}

	/**
	 * Clears the stored history and then rebuilds the list, which ends up empty and shows the
	 * empty view.
	 */
	void clearFootprints() {
		ItemNavigator.clearHistory();
		reloadList();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		userSession = AppSettings.getInstance(activity);

		// The adapter is built here, before the layout is bound, so setupViews can attach it
		// straight away.
		adapter = new QuickAdapter<Item>(activity, R.layout.list_item_bc_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, Item item) {
				Float price = item.getPrice();// 成交价
				Float couponprice = item.getCouponprice();// 券后价
				final String title = item.getTitle();
				String imageurl = item.getImageurl();

				helper.setText(R.id.title, title);
				// The rate is shown only when commission is positive, but its value comes from
				// commissionrate, which must parse as a number. For example, "550" × 0.0001 =
				// 0.055, × 10000 = 550, rounded to 550, / 10000 = 0.055, shown as "5.5%". The
				// steps amount to rounding the fraction to four decimals.
				if (item.getCommission() > 0) {
					float commissionRate = (float) (Math
							.round(Float.parseFloat(item.getCommissionrate())
									* 0.0001f * 10000)) / 10000;
					helper.setText(R.id.commission,
							"利润率" + percentFormat.format(commissionRate));
				} else {
					helper.setText(R.id.commission, "利润率不详");
				}

				// Shows the post-coupon price when it is present and positive, otherwise the plain
				// price.
				if (couponprice != null && (float) couponprice > 0) {
					helper.setText(R.id.price, "￥ " + couponprice);
				} else {
					helper.setText(R.id.price, "￥ " + price);
				}
				((TextView) helper.getView(R.id.title))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ItemNavigator
										.openItem(item);
							}
						});

				NetworkImageView imageView = (NetworkImageView) helper
						.getView(R.id.img);
				imageView.setImageUrl(imageurl, 2);
				// The tags embed openiid so that collectItem can later find this row's button with
				// findViewWithTag.
				imageView.setTag("item_" + item.getOpeniid());
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ItemNavigator
								.openItem(item);
					}
				});

				Button collectButton = (Button) helper.getView(R.id.collect);
				collectButton.setTag("shoucang_" + item.getOpeniid());
				// A collected item's button is disabled, so a listener left over from a recycled
				// row cannot fire.
				if (item.getCollected()) {
					collectButton.setEnabled(false);
					collectButton.setBackgroundResource(R.mipmap.collected);
				} else {
					collectButton.setBackgroundResource(R.mipmap.collect);
					collectButton.setEnabled(true);
					collectButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							collectItem(item);
						}
					});
				}
			}
		};
	}

	protected void setupViews() {
		((TextView) findViewById(R.id.title_txt)).setText("我的足迹");
		((TextView) findViewById(R.id.right_title_txt)).setText("清空");
		emptyView.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh(boolean loadmore) {
				reloadList();
			}

			@Override
			public void onLoadMore() {
				reloadList();
			}

			// 实现下拉刷新时间
			@Override
			public void onPullDown() {
				listView.setRefreshTime(DateUtil
						.formatRelative(lastRefreshDate));
			}
		});

		reloadList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Replaces the adapter contents with the current history. The empty view is shown only when
	 * nothing was added.
	 */
	public void reloadList() {
		emptyView.setVisibility(View.GONE);

		adapter.clear();
		adapter.addAll(ItemNavigator.getHistory());

		adapter.notifyDataSetChanged();
		if (adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public void collectItem(final Item item) {
		// Without a network only a toast is shown, and no request is sent.
		if (!userSession.checkNetworkAvailable()) {
			UiUtils.makeCustomToast(activity,
					getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
					.show();
		} else {
			// This dialog cannot be cancelled; it stays up until a response callback dismisses it.
			final DialogFragment dialog = ProgressDialogFragment
					.createBuilder(activity, activity.getSupportFragmentManager())
					.setMessage(R.string.add_item_loading).setCancelable(false).setCancelableOnTouchOutside(false).show();

			RequestParams params = new RequestParams();
			params.put("openiid", item.getOpeniid());
			params.put("title", item.getTitle());
			params.put("price", item.getPrice());
			params.put("advdesc", item.getAdvdesc());
			params.put("picurl", item.getImageurl());
			params.put("commission", item.getCommission());
			params.put("bcitemid", item.getBcitemid());

			ApiHttpClient.getInstance().addBcCollect(params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							dialog.dismiss();
							if (response == null) {
								return;
							}
							try {
								// A missing or false "success" shows the server's "msg". If "msg"
								// is also missing, getString throws and the catch block shows the
								// network-error toast instead.
								if (!response.has("success")
										|| !response.getBoolean("success")) {
									UiUtils.makeCustomToast(activity,
											response.getString("msg"),
											Toast.LENGTH_SHORT).show();
									return;
								}
								// The button is looked up by tag among the visible rows. If the
								// row has scrolled away, the item is not marked collected and no
								// success toast appears, even though the server accepted the
								// request.
								Button button = (Button) listView
										.findViewWithTag("shoucang_"
												+ item.getOpeniid());
								if (button != null) {
									button.setEnabled(false);
									item.setCollected(true);
									button.setBackgroundResource(R.mipmap.collected);
									EventBus.getDefault().post(
											new ModeState(1));
									UiUtils.makeCustomToast(
											activity,
											getString(R.string.add_item_success),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								UiUtils.makeCustomToast(activity,
										getString(R.string.error_network_tip),
										Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							// Logs the status and defers to the library's default handling.
							Logger.debug("ZuJiActivity",
									"onSuccess statusCode=" + statusCode);
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// Both failure variants dismiss the dialog and show the same
							// network-error toast.
							dialog.dismiss();
							UiUtils.makeCustomToast(activity,
									getString(R.string.error_network_tip),
									Toast.LENGTH_SHORT).show();
							Logger.debug("ZuJiActivity", "onFailure "
									+ "statusCode=" + statusCode
									+ " responseString=" + responseString
									);
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							dialog.dismiss();
							UiUtils.makeCustomToast(activity,
									getString(R.string.error_network_tip),
									Toast.LENGTH_SHORT).show();
							Logger.debug("ZuJiActivity", "onFailure "
									+ "statusCode=" + statusCode
									+ " errorResponse=" + errorResponse
									);
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}
					});
		}
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
}
