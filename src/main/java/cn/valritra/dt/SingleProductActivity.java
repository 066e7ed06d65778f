/*
 * Activity showing a single Item with its coupon. bindProduct fills the views from item, picks the
 * valid or used-up coupon layout by couponisvalid and sets the tap handlers that open the coupon
 * or the product through TradeLauncher, sending logged-out users to LoginActivity_. item, title,
 * areaId and every view field must be set before bindProduct runs. shareProduct builds a ShareInfo
 * from the item and toggles a share popup at the bottom of the screen; onResume and onPause report
 * the page to MobclickAgent.
 */
package cn.valritra.dt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.dt.util.TradeLauncher;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.component.SharePopupWindow;
import cn.valritra.zhmm.LoginActivity_;
import cn.valritra.zhmm.MainActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ImageLoader2;
import cn.valritra.zhmm.vo.Item;
import cn.valritra.zhmm.vo.ShareInfo;

import com.umeng.analytics.MobclickAgent;

public class SingleProductActivity
  extends Activity
{
  public String areaId;
  public String title;
  public Item item;
  public ImageButton backButton;
  public TextView titleText;
  public ImageView productImage;
  public TextView productTitle;
  public TextView platformLabel;
  public TextView priceText;
  public TextView couponAmountText;
  public TextView endTimeText;
  public TextView usedText;
  public Button shareButton;
  ProgressBar progressBar;
  TextView percentText;
  TextView descText;
  LinearLayout couponLayout;
  RelativeLayout buyLayout;
  TextView buyText1;
  TextView buyText2;
  TextView buyText3;
  TextView claimedText;
  SharePopupWindow sharePopup;
  View rootView;
  /**
   * Set to this in onCreate; used as the Context for intents, TradeLauncher calls and the popup.
   */
  private SingleProductActivity activity;
  private AppSettings userSession;
  private final String pageName = "SingleProductActivity";
  
  /**
   * Finishes first, then opens MainActivity_ with a right-slide transition.
   */
  void backToMain()
  {
    this.activity.finish();
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setClass(this.activity, MainActivity_.class);
    startActivity(intent);
    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.activity = this;
  }
  
  /**
   * item and item.couponamount must be non-null; item.reason may be null and then shows as empty
   * text.
   */
  protected void bindProduct()
  {
    this.userSession = AppSettings.getInstance(this.activity);
    this.titleText.setText(this.title);
    new ImageLoader2(R.mipmap.app_default_fx_listview).display(this.item.imageurl, this.productImage);
    this.productTitle.setText(this.item.title);
    this.priceText.setText(this.item.couponprice);
    // Strips the currency sign so only the number shows, e.g. "￥5" becomes "5".
    this.couponAmountText.setText(this.item.couponamount.replace("￥", ""));
    this.endTimeText.setText(this.item.couponendtime);
    this.usedText.setText("已抢 " + this.item.couponused);
    this.percentText.setText(this.item.couponpercent);
    this.descText.setText(this.item.reason == null ? "" : this.item.reason);
    // The label background is left unchanged when advdesc is null or empty; any value other than
    // the fixed label in the check selects the other icon.
    if ((this.item.advdesc != null) && (this.item.advdesc.length() > 0)) {
      if (this.item.advdesc.equals("淘宝")) {
        this.platformLabel.setBackgroundResource(R.mipmap.ic_taobao);
      } else {
        this.platformLabel.setBackgroundResource(R.mipmap.ic_tmall);
      }
    }
    // Only couponisvalid == 1 counts as valid; any other value takes the used-up branch.
    if (this.item.couponisvalid == 1)
    {
      // Max is couponcount and progress is couponused, e.g. 30 used of 100 fills the bar to 30
      // percent.
      this.progressBar.setMax(this.item.couponcount);
      this.progressBar.setProgress(this.item.couponused);
      this.usedText.setText("已抢 " + this.item.couponused);
      
      this.couponLayout.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          TradeLauncher.openPageWithLoginCheck(SingleProductActivity.this.activity, SingleProductActivity.this.item.coupon, SingleProductActivity.this.areaId);
          SingleProductActivity.this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
      });
      // A valid coupon shows buyText1 and buyText2, with realprice2 in the second, and hides
      // buyText3; the other branch does the reverse.
      this.buyText1.setVisibility(0);
      this.buyText2.setVisibility(0);
      this.buyText3.setVisibility(8);
      this.buyText2.setText(this.item.realprice2);
    }
    else
    {
      // Coupon is used up: grey it out and disable the coupon link
      this.claimedText.setText("已领完    ");
      this.percentText.setTextColor(getResources().getColor(R.color.txt_share));
      
      this.progressBar.setMax(this.item.couponcount);
      this.progressBar.setProgress(this.item.couponused);
      this.usedText.setText("已抢 " + this.item.couponused);
      
      this.couponLayout.setBackgroundResource(R.mipmap.yhq_bg_dp_lw);
      this.couponAmountText.setText(this.item.couponamount.replace("￥", ""));
      // No click listener is attached in this branch, so the coupon area does nothing when tapped.
      this.couponLayout.setClickable(false);
      
      this.buyText1.setVisibility(8);
      this.buyText2.setVisibility(8);
      this.buyText3.setVisibility(0);
    }
    this.buyLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Login is checked at tap time, so a login finished in LoginActivity_ counts on the next
        // tap.
        if (!SingleProductActivity.this.userSession.isLoginFlag())
        {
          Intent intent = new Intent();
          intent.putExtra("loginType", "0");
          intent.setClass(SingleProductActivity.this.activity, LoginActivity_.class);
          SingleProductActivity.this.activity.startActivity(intent);
        }
        else if (SingleProductActivity.this.item.uselinkurl == 0)
        {
          // uselinkurl 0 opens the product by openiid; any other value opens item.linkurl.
          // Concatenating with "" turns commissionrate into a string.
          TradeLauncher.openDetailWithLoginCheck(SingleProductActivity.this.activity, v, SingleProductActivity.this.item.commissionrate + "", SingleProductActivity.this.item.advdesc, SingleProductActivity.this.item.openiid, SingleProductActivity.this.areaId);
        }
        else
        {
          TradeLauncher.openItemWithLoginCheck(SingleProductActivity.this.activity, SingleProductActivity.this.item.linkurl, SingleProductActivity.this.item.commissionrate + "", SingleProductActivity.this.item.openiid, SingleProductActivity.this.areaId);
        }
      }
    });
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  protected void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd("SingleProductActivity");
    MobclickAgent.onPause(this.activity);
  }
  
  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onPageStart("SingleProductActivity");
    MobclickAgent.onResume(this.activity);
  }
  
  void shareProduct()
  {
    MainApplication.getInstance().loadActiveUser();
    ShareInfo shareInfo = new ShareInfo();
    shareInfo.imgurl = this.item.imageurl;
    // The link depends only on openiid; the title embeds couponamount as stored, currency sign
    // included.
    shareInfo.linkurl = ("http://main.d.shop.example/qd/?openiid=" + this.item.openiid);
    shareInfo.title = ("点击领取 " + this.item.couponamount + " 天猫券");
    shareInfo.content = this.item.title;
    if (shareInfo != null) {
      showSharePopup(shareInfo);
    }
  }
  
  void showSharePopup(ShareInfo shareInfo)
  {
    // Built once, from the first ShareInfo; later shares reuse that popup.
    if (this.sharePopup == null) {
      this.sharePopup = createSharePopup(this.activity, shareInfo);
    }
    if (this.sharePopup.isShowing())
    {
      this.sharePopup.dismiss();
    }
    else
    {
      // 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; each call toggles between shown and
      // dismissed.
      this.sharePopup.showAtLocation(this.rootView, 81, 0, 0);
      
      this.sharePopup.update();
    }
  }
  
  private SharePopupWindow createSharePopup(Context context, ShareInfo shareInfo)
  {
    // Unlike ShareWebViewActivity's popup, this one is not made focusable.
    SharePopupWindow menuWindow = new SharePopupWindow(this.activity, shareInfo);
    
    return menuWindow;
  }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
