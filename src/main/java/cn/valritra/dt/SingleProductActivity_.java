/*
 * Subclass of SingleProductActivity that reads areaid, title and the serialized item from the
 * intent, inflates activity_single_product and binds its views. onCreate makes helper the current
 * OnViewChangedNotifier while initState registers this activity and loads the extras, restores the
 * old notifier after super.onCreate, then sets the layout. Each setContentView overload notifies
 * helper, whose callback onViewChanged fills the view fields, wires the back and share buttons and
 * calls bindProduct last.
 */
package cn.valritra.dt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.zhmm.R;
import cn.valritra.zhmm.vo.Item;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingleProductActivity_
  extends SingleProductActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  public void onCreate(Bundle savedInstanceState)
  {
    // initState's registration reaches helper only because helper is current here; restoring
    // previousNotifier afterwards leaves other activities' notifiers untouched.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.helper);
    initState(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_single_product);
  }
  
  private void initState(Bundle bundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras load before any view exists, so bindProduct later sees item, title and areaId.
    loadExtras();
  }
  
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    this.helper.notifyViewChanged(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.helper.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.helper.notifyViewChanged(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Every field must be set before bindProduct, which uses them directly.
    this.productTitle = ((TextView)hasViews.findViewById(R.id.title));
    this.shareButton = ((Button)hasViews.findViewById(R.id.share_btn));
    this.buyText3 = ((TextView)hasViews.findViewById(R.id.buy3));
    this.backButton = ((ImageButton)hasViews.findViewById(R.id.backmain_btn));
    this.platformLabel = ((TextView)hasViews.findViewById(R.id.item_advdesc));
    this.rootView = hasViews.findViewById(R.id.root);
    this.couponAmountText = ((TextView)hasViews.findViewById(R.id.coupon_price));
    this.descText = ((TextView)hasViews.findViewById(R.id.desc));
    this.couponLayout = ((LinearLayout)hasViews.findViewById(R.id.ll_coupon));
    this.buyText1 = ((TextView)hasViews.findViewById(R.id.buy1));
    this.priceText = ((TextView)hasViews.findViewById(R.id.price));
    this.usedText = ((TextView)hasViews.findViewById(R.id.tv_yq));
    this.claimedText = ((TextView)hasViews.findViewById(R.id.lq));
    this.percentText = ((TextView)hasViews.findViewById(R.id.tv_percent));
    this.titleText = ((TextView)hasViews.findViewById(R.id.title_txt));
    this.progressBar = ((ProgressBar)hasViews.findViewById(R.id.pb_progressbar));
    this.endTimeText = ((TextView)hasViews.findViewById(R.id.time));
    this.buyLayout = ((RelativeLayout)hasViews.findViewById(R.id.buy));
    this.buyText2 = ((TextView)hasViews.findViewById(R.id.buy2));
    this.productImage = ((ImageView)hasViews.findViewById(R.id.image));
    // The back button returns to MainActivity_ through backToMain rather than just finishing.
    if (this.backButton != null) {
      this.backButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          SingleProductActivity_.this.backToMain();
        }
      });
    }
    if (this.shareButton != null) {
      this.shareButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          SingleProductActivity_.this.shareProduct();
        }
      });
    }
    // Runs after all lookups, so the views it fills are assigned.
    bindProduct();
  }
  
  private void loadExtras()
  {
    Bundle extras = getIntent().getExtras();
    // With no extras or no "item" key, item stays null; bindProduct reads item's fields directly,
    // so callers must supply it.
    if (extras != null)
    {
      if (extras.containsKey("areaid")) {
        this.areaId = extras.getString("areaid");
      }
      if (extras.containsKey("title")) {
        this.title = extras.getString("title");
      }
      if (extras.containsKey("item")) {
        // The cast needs the sender to have put an Item under "item".
        this.item = ((Item)extras.getSerializable("item"));
      }
    }
  }
  
  public void setIntent(Intent name)
  {
    super.setIntent(name);
    // The fields refresh, but bindProduct is not run again, so the screen keeps the product it
    // first bound.
    loadExtras();
  }
}
