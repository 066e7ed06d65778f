/*
 * Loads the category tree from the server and shows its top-level categories as a row of tabs
 * above a grid of the selected category's nodes. initViews attaches the adapter and calls
 * loadCategories, whose success callback fills categories, builds the tabs and shows the first
 * category's nodes. A tab click refills categoryNodes in place from the category at that tab's
 * index and moves the highlight. Tabs and categories are built from the same parsed list, so tab i
 * matches category i.
 */
package cn.valritra.zhmm.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.fragment.BaseFragment;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.SearchActivity_;
import cn.valritra.zhmm.adapter.CategoryAdapter;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.Categorylist;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondFragment extends BaseFragment {
    protected FragmentActivity activity;
    public ScrollView toolsScroll;
    public LinearLayout toolsLayout;
    public GridView gridView;
    private AppSettings dataHelper;


    private LayoutInflater inflater;
    private List<Categorylist> categories;//大类
    private List<Categorylist.Categorynodelist> categoryNodes;//小类
    private CategoryAdapter adapter;//主要内容Adapter
    private ArrayList<String> priceFilters;//筛选条件

    private final String TAG = "SecondFragment";
    private boolean initialized = false;
    private int initialIndex = 0;
    private int initialCount = 0;

    /**
     * Parallel to categories: slot i holds tab i's text view and root view, and both arrays are
     * replaced whenever buildNavigation runs.
     */
    private TextView[] navTextViews;
    private View[] navViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        dataHelper = AppSettings.getInstance(activity);
        ActivityHelper.addActivity(activity);
    }

    /**
     * Needs gridView and toolsLayout to be non-null, since setAdapter and the tab building
     * dereference them; the request is sent only after the adapter is attached.
     */
    protected void initViews() {
        inflater = LayoutInflater.from(activity);
        categories = new ArrayList<>();
        categoryNodes = new ArrayList<>();
        adapter = new CategoryAdapter(activity, categoryNodes);
        gridView.setAdapter(adapter);
        loadCategories();
    }


    private void loadCategories(){
        RequestParams requestParams = new RequestParams();
        requestParams.put("pageindex", 1);
        requestParams.put("pagesize", 10);

        ApiClient.getInstance().request("/dt/sys/category_fx", requestParams, new JsonResponseHandler() {
            @Override
            public void onFailure(int resCode, String message) {

            }

            @Override
            public void onSuccess(int state, JSONObject response) {
                try {
                    JSONObject object1 =  response;
                    // getString throws JSONException when a key is absent, and the catch below
                    // then skips every later step, so a missing categorylist leaves the price
                    // filters applied but the old tabs unchanged.
                    String filterpricelist = object1.getString("filterpricelist");
                    priceFilters = JsonUtil.parseList(filterpricelist, String[].class);
                    adapter.setFilterPriceList(priceFilters);
                    //一级类目信息
                    String categorylist = object1.getString("categorylist");
                    List<Categorylist> categorylist1 = JsonUtil.parseList(categorylist, Categorylist[].class);
                        categories.clear();
                        categories.addAll(categorylist1);
                        buildNavigation(categorylist1);
                        categoryNodes.clear();
                        // The first category's nodes are shown by default, matching
                        // highlightNav(0) in buildNavigation; with no categories the grid stays
                        // empty.
                        if (!categories.isEmpty()) categoryNodes.addAll(categories.get(0).categorynodelist);
                        adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }




            }
        });


    }

    /**
     * Opens the search screen with a slide-in animation; the click on the search area is wired up
     * in the subclass.
     */
    @TargetApi(5)
    void openSearch() {
        Intent intent = new Intent(getActivity(), SearchActivity_.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_second;
    }

    /**
     * Replaces all tabs; each tab gets its index as tag for navClickListener, so three categories
     * give tags 0, 1 and 2 and arrays of length 3.
     */
    private void buildNavigation(List<Categorylist> categories) {
        toolsLayout.removeAllViews();

        navTextViews = new TextView[categories.size()];
        navViews = new View[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            View v = inflater.inflate(R.layout.item_b_top_nav_layout, null);
            v.setTag(i);
            v.setOnClickListener(navClickListener);
            TextView tv = (TextView) v.findViewById(R.id.text);
            tv.setText(categories.get(i).categoryname);
            toolsLayout.addView(v);

            navTextViews[i] = tv;
            navViews[i] = v;
        }

        // highlightNav indexes the arrays directly, so it is skipped when there are no tabs.
        if (!categories.isEmpty()) highlightNav(0);
    }

    /**
     * Resets every other tab to grey text on bg_color and marks the chosen one with a white
     * background and red text; index must lie within 0 to navTextViews.length - 1.
     */
    private void highlightNav(int index) {
        for (int i = 0; i < navTextViews.length; i++) {
            if (i != index) {
                navTextViews[i].setBackgroundResource(R.color.bg_color);
                navTextViews[i].setTextColor(0xff666666);
            }
        }
        navTextViews[index].setBackgroundResource(android.R.color.white);
        navTextViews[index].setTextColor(0xffff4444);
    }

    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer index set in buildNavigation.
            int index = (Integer) v.getTag();
            categoryNodes.clear();
            categoryNodes.addAll(categories.get(index).categorynodelist);
            adapter.notifyDataSetInvalidated();
            highlightNav(index);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        ActivityHelper.removeActivity(activity);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking is named with TAG; onPageEnd here pairs with onPageStart in onResume.
        com.umeng.analytics.MobclickAgent.onPageEnd(TAG);
        com.umeng.analytics.MobclickAgent.onPause(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(TAG);
        com.umeng.analytics.MobclickAgent.onResume(activity);
    }
}
