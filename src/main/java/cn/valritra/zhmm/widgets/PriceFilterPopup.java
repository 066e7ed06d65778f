/*
 * Builds a full-screen filter panel with two on/off switches, for mall-only and coupon-only, and a
 * set of price-range buttons. It reports the chosen values through FilterCallback on submit or
 * cancel. The switch states live in the MainApplication singleton: the constructor seeds them from
 * its tmall and coupon arguments, each switch tap flips them and submit reads them back. Each
 * price button is tagged with its index. Tapping one highlights it, resets the others and copies
 * its bounds into the start and end text views. The constructor preselects selectedIndex by
 * replaying that button's click.
 */
package cn.valritra.zhmm.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.dt.MainApplication;
import cn.valritra.zhmm.R;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class PriceFilterPopup extends PopupWindow {

    ListView listView;
    ArrayList<String> priceOptions;
    boolean tmallChecked = false;
    boolean couponChecked = false;
    // -2 means no price range selected
    int selectedPrice = -2;
    /**
     * Null until setCallback is called; the cancel and submit handlers call it without a check, so
     * it must be set before the user can press either.
     */
    private FilterCallback callback;

    /**
     * selectedIndex is -2 for no preselected range, the same marker selectedPrice starts with; any
     * other value is looked up as a button tag, that is, a position in priceOptions.
     */
    public PriceFilterPopup(final Activity context, ArrayList<String> priceOptions, boolean coupon, boolean tmall, final int selectedIndex) {

        this.priceOptions = priceOptions;

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mMenuView = inflater.inflate(R.layout.app_popup_sx_filter, null);

        final CheckBox tmallCb = (CheckBox)mMenuView.findViewById(R.id.cb_tmall);
        final CheckBox couponCb = (CheckBox)mMenuView.findViewById(R.id.cb_coupon);

        if(tmall == true){
            tmallCb.setBackgroundResource(R.mipmap.check_switch_on);
        }else{
            tmallCb.setBackgroundResource(R.mipmap.check_switch_off);
        }

        if(coupon == true){
            couponCb.setBackgroundResource(R.mipmap.check_switch_on);
        }else{
            couponCb.setBackgroundResource(R.mipmap.check_switch_off);
        }


        // Opening the popup overwrites the app-wide switch flags with the values passed in, so the
        // switches and the singleton start in agreement.
        MainApplication.getInstance().setMallOnly(tmall);
        MainApplication.getInstance().setCouponOnly(coupon);

        tmallCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle decides from the singleton flag, not from the CheckBox's own checked
                // state; the background image is what shows the state.
                if (MainApplication.getInstance().isMallOnly()){
                    tmallCb.setBackgroundResource(R.mipmap.check_switch_off);
                    tmallChecked = false;
                    MainApplication.getInstance().setMallOnly(false);
                }else{
                    tmallCb.setBackgroundResource(R.mipmap.check_switch_on);
                    tmallChecked = true;
                    MainApplication.getInstance().setMallOnly(true);
                }

            }
        });

        couponCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the mall switch, driven by the coupon flag in MainApplication.
                if (MainApplication.getInstance().isCouponOnly()){
                    couponChecked = false;
                    couponCb.setBackgroundResource(R.mipmap.check_switch_off);
                    MainApplication.getInstance().setCouponOnly(false);
                }else{
                    couponChecked = true;
                    couponCb.setBackgroundResource(R.mipmap.check_switch_on);
                    MainApplication.getInstance().setCouponOnly(true);
                }
            }
        });

        // Both text and tag are set on these views when a range is chosen; submit sends only their
        // text.
        final TextView start = (TextView)mMenuView.findViewById(R.id.tv_price_start);
        final TextView end = (TextView)mMenuView.findViewById(R.id.tv_price_end);

        final LinearLayout priceFilter = (LinearLayout)mMenuView.findViewById(R.id.ll_price_filter);
        final LinearLayout priceFilter2 = (LinearLayout)mMenuView.findViewById(R.id.ll_price_filter2);
        final RelativeLayout priceLayout = (RelativeLayout)mMenuView.findViewById(R.id.ll_price);

        // With no price options, both button rows and the price area are hidden, and selectedPrice
        // stays -2 unless a button sets it.
        if(priceOptions.size()>0){

            priceFilter.removeAllViews();
            priceFilter2.removeAllViews();

            // Final so the click handlers can walk every tag from 0 to count - 1 when resetting
            // the other buttons.
            final int count = priceOptions.size();
            int i = 0;
            // the first four ranges go into the first row, the rest into the second
            for(String itemText: priceOptions ){

                // Worked example: with 6 options, tags 0 to 3 go into the first row and tags 4 and
                // 5 into the second, so a tag always equals the option's position in priceOptions.
                if(i<4){

                    final TextView priceView = (TextView) inflater.inflate(R.layout.app_activity_price_item, priceFilter, false);
                    priceView.setText(itemText);
                    // The tag is a boxed Integer; findViewWithTag(x) below finds the button by
                    // Integer equality, searching both rows because it starts from the whole
                    // panel.
                    priceView.setTag(i);
                    priceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SuppressLint("ResourceAsColor")
                        public void onClick(View v) {

                            // The chosen button's index becomes the value reported as
                            // priceRangeIndex on submit.
                            selectedPrice = Integer.parseInt(priceView.getTag().toString());

                            if (priceView.getTag() !=null && !priceView.getTag().equals("-1")) {
                                priceView.setTextColor(Color.rgb(255,255,255));
                                priceView.setBackgroundResource(R.drawable.btn_style_price_sx);
                                int checkIndex=Integer.parseInt(priceView.getTag().toString());
                                // Resets every other button, so one price button at most shows as
                                // selected.
                                for (int x= 0; x<count; x++){
                                    if (x != checkIndex){
                                        TextView itemView = (TextView) mMenuView.findViewWithTag(x);
                                        itemView.setTextColor(Color.rgb(51,51,51));
                                        itemView.setBackgroundResource(R.drawable.btn_style_price_sx_uncheck);
                                    }

                                }

                                // "100-200" splits into two parts, so start is 100 and end is 200.
                                // An option like "500以上" has no dash: its one part, stripped of
                                // "以上", becomes start "500", end text is empty and end's tag is
                                // "0".
                                String[] prices = priceView.getText().toString().split("-");
                                if(prices.length == 2){
                                    start.setText(prices[0]);
                                    end.setText(prices[1]);
                                    start.setTag(prices[0]);
                                    end.setTag(prices[1]);
                                }else{
                                    start.setText(prices[0].replace("以上",""));
                                    end.setText("");
                                    start.setTag(prices[0].replace("以上",""));
                                    end.setTag("0");
                                }

                            }else{
                                priceView.setTextColor(Color.rgb(51,51,51));
                                priceView.setBackgroundResource(R.drawable.btn_style_price_sx_uncheck);
                                start.setTag("0");
                                end.setTag("0");
                            }

                        }
                    });

                    priceFilter.addView(priceView);
                }else{

                    // Same click handling as the first row; only the parent row the button is
                    // added to differs.
                    final TextView priceView = (TextView) inflater.inflate(R.layout.app_activity_price_item, priceFilter2, false);
                    priceView.setText(itemText);
                    priceView.setTag(i);
                    priceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SuppressLint("ResourceAsColor")
                        public void onClick(View v) {

                            selectedPrice = Integer.parseInt(priceView.getTag().toString());

                            if (priceView.getTag() !=null && !priceView.getTag().equals("-1")) {
                                priceView.setTextColor(Color.rgb(255,255,255));
                                priceView.setBackgroundResource(R.drawable.btn_style_price_sx);
                                int checkIndex=Integer.parseInt(priceView.getTag().toString());
                                for (int x= 0; x<count; x++){
                                    if (x != checkIndex){
                                        TextView itemView = (TextView) mMenuView.findViewWithTag(x);
                                        itemView.setTextColor(Color.rgb(51,51,51));
                                        itemView.setBackgroundResource(R.drawable.btn_style_price_sx_uncheck);
                                    }

                                }

                                String[] prices = priceView.getText().toString().split("-");
                                if(prices.length == 2){
                                    start.setText(prices[0]);
                                    end.setText(prices[1]);
                                    start.setTag(prices[0]);
                                    end.setTag(prices[1]);
                                }else{
                                    start.setText(prices[0].replace("以上",""));
                                    end.setText("");
                                    start.setTag(prices[0].replace("以上",""));
                                    end.setTag("0");
                                }

                            }else{
                                priceView.setTextColor(Color.rgb(51,51,51));
                                priceView.setBackgroundResource(R.drawable.btn_style_price_sx_uncheck);
                                start.setTag("0");
                                end.setTag("0");
                            }

                        }
                    });

                    priceFilter2.addView(priceView);

                }
                i++;
            }


            // Highlights the preselected button and then replays its click, which also sets
            // selectedPrice, fills start and end and resets the other buttons.
            if (selectedIndex != -2){
                final TextView priceView = (TextView) mMenuView.findViewWithTag(selectedIndex);
                priceView.setTextColor(Color.rgb(255,255,255));
                priceView.setBackgroundResource(R.drawable.btn_style_price_sx);
                priceView.callOnClick();
            }

        }else{
            priceFilter.setVisibility(View.GONE);
            priceFilter2.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);
        }


        TextView submit = (TextView)mMenuView.findViewById(R.id.tv_submit);
        TextView cancel = (TextView)mMenuView.findViewById(R.id.tv_cancel);

        // Closes before notifying; switch taps made while open are already written to
        // MainApplication and stay there after cancel.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onCancel();
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Reports the singleton switch flags, the start and end texts (end is empty for an
                // open-ended range) and the selected index, -2 when no range was chosen.
                callback.onSubmit(MainApplication.getInstance().isMallOnly(),
                        MainApplication.getInstance().isCouponOnly(),
                        start.getText().toString(),
                        end.getText().toString(),
                        selectedPrice
                );
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        // Not focusable and with outside touches off, so the popup closes only through submit or
        // cancel.
        this.setFocusable(false);
        this.setTouchable(true);
        this.setOutsideTouchable(false);
        this.update();
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.faded_in);

        this.listView = (ListView) mMenuView.findViewById(R.id.listview_pop);
    }



    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    public interface FilterCallback {
        void onCancel();
        void onSubmit(boolean mallOnly, boolean couponOnly, String startPrice, String endPrice, int priceRangeIndex);
    }

}
