package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.WebViewActivity_;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.vo.SelectItem;
import cn.valritra.zhmm.adapter.FirstBannerAdapter;
import cn.valritra.zhmm.fragment.CGLFragment;
import cn.valritra.zhmm.fragment.FirstFragment;
import cn.valritra.zhmm.fragment.SecondFragment;
import cn.valritra.zhmm.vo.Categorylist;
import cn.valritra.zhmm.vo.Condition;
import cn.valritra.zhmm.vo.Item;
import cn.valritra.zhmm.vo.Zhuanqu;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Coupon tab, category tab, zone lists and search against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setPageSize(4);
        settings.setLoginFlag(false);
        MainApplication.getInstance().clearLogin();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Waits for the app, letting the screens' delayed refreshes run. */
    static ListAdapter adapter(AbsListView view) {
        ListAdapter adapter = view.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The titles of the items a list or grid shows, or null before it has an adapter. */
    static List<String> titles(PullToRefreshAdapterViewBase<? extends AbsListView> view) {
        ListAdapter adapter = adapter(view.getRefreshableView());
        if (adapter == null) {
            return null;
        }
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            titles.add(row instanceof Item ? ((Item) row).title : ((Categorylist.Categorynodelist) row).categoryname);
        }
        return titles;
    }

    /** Waits until the view shows these titles, in this order. */
    static void awaitTitles(PullToRefreshAdapterViewBase<? extends AbsListView> view, String... expected) {
        Backend.await(() -> Arrays.asList(expected).equals(titles(view)));
    }

    static <T extends Activity> T start(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void clickTab(ViewGroup tabs, String label) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView name = (TextView) tabs.getChildAt(i).findViewById(R.id.name);
            if (name != null && label.equals(name.getText().toString())) {
                tabs.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + label);
    }

    /** Picks an option of the popup last shown (sort list, category grid, price ranges), then submits it if asked. */
    static void pickInPopup(String option, boolean submit) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int id : new int[] {R.id.listview_pop, R.id.gridview}) {
            AdapterView<?> list = (AdapterView<?>) content.findViewById(id);
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object row = list.getAdapter().getItem(i);
                if (option.equals(row instanceof SelectItem ? ((SelectItem) row).getName() : row)) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        ArrayList<View> found = new ArrayList<View>();
        content.findViewsWithText(found, option, View.FIND_VIEWS_WITH_TEXT);
        if (!found.isEmpty()) {
            found.get(0).performClick();
        }
        if (submit) {
            content.findViewById(R.id.tv_submit).performClick();
        }
    }

    /** The coupon search, reached from the coupon tab's search button. */
    static SearchYhqActivity couponSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.layout_t2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CGLFragment tab = (CGLFragment) main.getCurrentFragment();
        Backend.await(() -> tab.currentCategory != null);
        tab.getView().findViewById(R.id.search).performClick();
        return start(SearchYhqActivity_.class, next(main, SearchYhqActivity_.class));
    }

    @Test
    public void couponTabShowsLabelledCouponListPagesItAndOpensCouponSearch() {
        settings.setPageSize(2);
        Backend.server.data.getAsJsonObject("home").addProperty("defaultPageSize", 2); // the home tab stores it too
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.layout_t2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CGLFragment tab = (CGLFragment) main.getCurrentFragment();
        awaitTitles(tab.pullListView, "宽松休闲T恤", "手工牛肉干");
        tab.loadListPage();
        awaitTitles(tab.pullListView, "宽松休闲T恤", "手工牛肉干", "快充充电宝");
        tab.loadListPage();
        Backend.await(() -> tab.pullListView.getMode() == Mode.PULL_FROM_START);

        clickTab(tab.slideView.getContentView(), "美食");
        awaitTitles(tab.pullListView, "手工牛肉干");
        tab.actionButton.performClick();
        pickInPopup("数码", false);
        awaitTitles(tab.pullListView, "快充充电宝");

        tab.getView().findViewById(R.id.search).performClick();
        Zhuanqu zone = (Zhuanqu) next(main, SearchYhqActivity_.class).getSerializableExtra("zhuanqu");
        assertEquals("TAB2", zone.areaid);
    }

    @Test
    public void couponTabByCategorySortsAndFiltersByPrice() {
        JsonObject tab = Backend.server.data.getAsJsonObject("coupon_tab");
        tab.addProperty("event", "keyword");
        tab.addProperty("coupon", false);
        tab.addProperty("layout", 2);
        tab.add("categorylist", Backend.server.data.get("categories"));
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.layout_t2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CGLFragment cgl = (CGLFragment) main.getCurrentFragment();
        awaitTitles(cgl.pullGridView, "新款碎花雪纺连衣裙", "新款纯棉T恤", "法式收腰连衣裙", "宽松休闲T恤");

        cgl.sortTab.performClick();
        pickInPopup("价格从低到高", false);
        awaitTitles(cgl.pullGridView, "宽松休闲T恤", "新款纯棉T恤", "新款碎花雪纺连衣裙", "法式收腰连衣裙");
        cgl.priceTab.performClick();
        pickInPopup("50-100", true);
        awaitTitles(cgl.pullGridView, "新款纯棉T恤", "新款碎花雪纺连衣裙");
    }

    /** The coupon tab listed by category (as the server may answer): its node category opens the node list, which pages, sorts and filters by price. */
    @Test
    public void couponTabNodeCategoryOpensItsNodeListWhichPagesSortsAndFilters() throws Exception {
        settings.setPageSize(2);
        Backend.server.data.getAsJsonObject("home").addProperty("defaultPageSize", 2);
        JsonObject tab = Backend.server.data.getAsJsonObject("coupon_tab");
        tab.addProperty("event", "keyword");
        tab.addProperty("coupon", false);
        tab.addProperty("layout", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.layout_t2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CGLFragment cgl = (CGLFragment) main.getCurrentFragment();
        Backend.await(() -> cgl.currentCategory != null);
        clickTab(cgl.slideView.getContentView(), "女装");
        awaitTitles(cgl.pullListView, "连衣裙");
        ProNodeListActivity list = open(main, adapter(cgl.pullListView.getRefreshableView())
                .getView(0, null, cgl.pullListView.getRefreshableView()).findViewById(R.id.item));
        assertEquals("连衣裙", list.categoryTitle.getText().toString());
        awaitTitles(list.gridView, "新款碎花雪纺连衣裙", "法式收腰连衣裙");
        assertEquals(Mode.BOTH, list.gridView.getMode());
        list.loadGridPage();
        awaitTitles(list.gridView, "新款碎花雪纺连衣裙", "法式收腰连衣裙", "真丝印花连衣裙");
        assertEquals(Mode.PULL_FROM_START, list.gridView.getMode());

        list.sortTab.performClick();
        pickInPopup("价格从高到低", false);
        awaitTitles(list.gridView, "真丝印花连衣裙", "法式收腰连衣裙");
        list.commissionTab.performClick();
        pickInPopup("100-200", true);
        awaitTitles(list.gridView, "法式收腰连衣裙");
    }

    @Test
    public void categoryTabShowsSubCategoryIconsThatOpenTheirProductsAndSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.layout_t3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SecondFragment tab = (SecondFragment) main.getCurrentFragment();
        Backend.await(() -> tab.toolsLayout.getChildCount() == 3 && tab.gridView.getAdapter().getCount() == 2);
        assertEquals("美食", ((TextView) tab.toolsLayout.getChildAt(1).findViewById(R.id.text)).getText().toString());
        tab.toolsLayout.getChildAt(1).performClick();
        assertEquals("茶饮", ((Categorylist.Categorynodelist) tab.gridView.getAdapter().getItem(1)).categoryname);
        tab.gridView.getAdapter().getView(1, null, tab.gridView).findViewById(R.id.typeicon).performClick();
        Intent list = next(main, ProListFaxianActivity_.class);
        assertEquals("茶饮", list.getStringExtra("title"));
        assertEquals(22, ((Condition) list.getSerializableExtra("condition")).nodecategoryid);

        ProListFaxianActivity results = start(ProListFaxianActivity_.class, list);
        awaitTitles(results.gridView, "冷泡乌龙茶", "花草茶组合");

        tab.getView().findViewById(R.id.search_layout).performClick();
        next(main, SearchActivity_.class);
    }

    /** The home tab of a member with free times left (so the 领券中心 tile shows), its tiles bound. */
    static MainActivity signedInHome() {
        signIn("13800000001", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Backend.await(() -> main.findViewById(R.id.linear5_item).hasOnClickListeners());
        return main;
    }

    /** Taps a view of the main screen and builds the screen it starts from the intent it sends. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(MainActivity main, View tap) throws ClassNotFoundException {
        tap.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The adapter kind of the screen's visible list or grid and the item ids it shows. */
    static String shown(Activity screen) {
        for (int id : new int[] {R.id.gridview, R.id.listview}) {
            View view = screen.findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                ListAdapter adapter = adapter(((PullToRefreshAdapterViewBase<?>) view).getRefreshableView());
                StringBuilder ids = new StringBuilder(adapter == null ? "" : adapter.getClass().getSimpleName());
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    ids.append(' ').append(((Item) adapter.getItem(i)).itemid);
                }
                return ids.toString();
            }
        }
        return null;
    }

    /** The bulletin the screen shows, or null. */
    static String bulletin(Activity screen) {
        boolean shows = screen.findViewById(R.id.top_title).getVisibility() == View.VISIBLE;
        return shows ? ((TextView) screen.findViewById(R.id.live_title)).getText().toString() : null;
    }

    @Test
    public void zoneTilesAndBannerOpenTheirListsWithTheirProductsAndBulletinsOnce() throws Exception {
        MainActivity main = signedInHome();
        Object[][] tiles = {{R.id.type1_view, "ProductGridAdapter TY1 TY2 TY3 TY4"}, {R.id.type2_view, "ProductGridAdapter HT1 HT2"},
                {R.id.type3_view, "CouponListAdapter JX1 JX2"}, {R.id.linear_item1, "ProductGridAdapter 9K1 9K2"},
                {R.id.linear_item2, "ItemListAdapter CF1 CF2"}, {R.id.linear_item3, "CouponListAdapter DP1 DP2"},
                {R.id.linear1_item1, "ProductListAdapter p13 p14"}, {R.id.linear5_item, "CouponListAdapter p11 p12"}};
        for (Object[] tile : tiles) {
            Activity list = open(main, main.findViewById((Integer) tile[0]));
            Backend.await(() -> tile[1].equals(shown(list)));
            String areaid = ((Zhuanqu) list.getIntent().getSerializableExtra("zhuanqu")).areaid;
            assertEquals(settings.findPidVo(areaid).bulletin, bulletin(list));
            list.findViewById(R.id.iv_close).performClick();
            assertNull(bulletin(list));
        }

        // banner b2 opens the 淘宝优选 list again: its bulletin stays closed; a full page pages on to the last
        FirstFragment home = (FirstFragment) main.getCurrentFragment();
        ProListActivity b2 = open(main, ((FirstBannerAdapter) home.bannerPager.getAdapter())
                .getView(1, null, home.bannerPager).findViewById(R.id.bann_item));
        Backend.await(() -> "ProductGridAdapter TY1 TY2 TY3 TY4".equals(shown(b2)));
        assertNull(bulletin(b2));
        assertEquals(Mode.BOTH, b2.pullGridView.getMode());
        b2.loadProductPage();
        Backend.await(() -> shown(b2).endsWith("TY4 TY5"));
        assertEquals(Mode.PULL_FROM_START, b2.pullGridView.getMode());
    }

    @Test
    public void overseasZoneFiltersByItsPriceListAndItsNodeCategoryTabShowsTheNodes() throws Exception {
        MainActivity main = signedInHome();
        ProListActivity ht = open(main, main.findViewById(R.id.type2_view));
        Backend.await(() -> "ProductGridAdapter HT1 HT2".equals(shown(ht)));
        ht.findViewById(R.id.category_filter).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Backend.await(() -> "ProductGridAdapter HT1".equals(shown(ht)));
        clickTab(ht.slideView.getContentView(), "数码");
        awaitTitles(ht.pullListView, "耳机", "充电宝");
    }

    @Test
    public void freeOrderRowsOpenCouponAndTradePagesWithTheZonesPidAndCouponCentreFiltersByLabelAndSearches() throws Exception {
        MainActivity main = signedInHome();
        settings.setTaobaoUser(true); // the trade page opens without a Taobao sign-in
        ProMDListActivity md = open(main, main.findViewById(R.id.linear1_item1));
        Backend.await(() -> "ProductListAdapter p13 p14".equals(shown(md)));
        md.remarkView.performClick();
        Intent remark = next(md, WebViewActivity_.class);
        assertEquals("http://api.app.example/mdsm.html", remark.getStringExtra("url"));
        assertEquals("md", remark.getStringExtra("notify_type"));
        View row = adapter(md.listView.getRefreshableView()).getView(1, null, md.listView.getRefreshableView());
        row.findViewById(R.id.ll_coupon).performClick();
        Intent coupon = next(md, WebViewActivity_.class);
        assertEquals("coupon", coupon.getStringExtra("notify_type"));
        assertEquals("https://uland.taobao.example/coupon/p14", coupon.getStringExtra("url"));
        row.findViewById(R.id.linear4_tv).performClick();
        assertEquals("mm_1001_2001_3003", AlibcTrade.lastTaokeParams.pid); // the 免单 zone's pid, not the main one

        ProYhqListActivity yhq = open(main, main.findViewById(R.id.linear5_item));
        Backend.await(() -> "CouponListAdapter p11 p12".equals(shown(yhq)));
        clickTab(yhq.slideView.getContentView(), "数码");
        Backend.await(() -> "CouponListAdapter p12".equals(shown(yhq)));
        yhq.actionButton.performClick();
        assertEquals("YHQ", ((Zhuanqu) next(yhq, SearchYhqActivity_.class).getSerializableExtra("zhuanqu")).areaid);
    }

    @Test
    public void keywordCouponZoneSearchListsOnlyTheWordTyped() throws Exception {
        MainActivity main = signedInHome();
        ProYhqListActivity jx = open(main, main.findViewById(R.id.type3_view));
        Backend.await(() -> "CouponListAdapter JX1 JX2".equals(shown(jx)));
        jx.actionButton.performClick();
        SearchYhqActivity search = start(SearchYhqActivity_.class, next(jx, SearchYhqActivity_.class));
        search.searchEdit.setText("炒锅");
        search.findViewById(R.id.btn_search).performClick();
        ProListYhqSearchActivity results = start(ProListYhqSearchActivity_.class, next(search, ProListYhqSearchActivity_.class));
        awaitTitles(results.listView, "精选 麦饭石不粘炒锅");
    }

    /** Signs in as a user does (after signing out any earlier member), leaving no started screen behind. */
    static void signIn(String userid, String password) {
        Backend.signIn(userid, password);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen the sign-in opens
        }
    }

    static List<String> texts(ViewGroup tags) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            texts.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    static List<String> history(ListAdapter adapter) {
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            words.add((String) adapter.getItem(i));
        }
        return words;
    }

    @Test
    public void productSearchHotWordsHistoryPerMemberAndResults() {
        signIn("13800000001", "abc123");
        SearchActivity search = start(SearchActivity_.class, new Intent());
        Backend.await(() -> search.tagContainer.getChildCount() == 10);
        assertEquals("连衣裙", texts(search.tagContainer).get(0));
        search.findViewById(R.id.btn_change).performClick();
        Backend.await(() -> texts(search.tagContainer).get(0).equals("收腰"));
        search.tagContainer.getChildAt(1).performClick();
        assertEquals("坚果", ((Condition) next(search, ProListFaxianActivity_.class).getSerializableExtra("condition")).keywordstr);

        search.findViewById(R.id.btn_clear).performClick();
        search.searchInput.setText("连衣裙");
        search.findViewById(R.id.btn_search).performClick();
        Intent found = next(search, ProListFaxianActivity_.class);
        assertEquals("连衣裙", ((Condition) found.getSerializableExtra("condition")).keywordstr);
        SearchActivity again = start(SearchActivity_.class, new Intent());
        assertEquals(Arrays.asList("连衣裙"), history(again.historyList.getAdapter()));
        again.historyList.performItemClick(null, 0, 0);
        assertEquals("连衣裙", next(again, ProListFaxianActivity_.class).getStringExtra("title"));
        signIn("13800000002", "abc456");
        assertEquals(0, start(SearchActivity_.class, new Intent()).historyList.getAdapter().getCount());
        signIn("13800000001", "abc123");
        assertEquals(Arrays.asList("连衣裙"), history(start(SearchActivity_.class, new Intent()).historyList.getAdapter()));

        ProListFaxianActivity results = start(ProListFaxianActivity_.class, found);
        awaitTitles(results.gridView, "新款碎花雪纺连衣裙", "法式收腰连衣裙", "真丝印花连衣裙");
        results.comprehensiveSortButton.performClick();
        pickInPopup("价格从高到低", false);
        awaitTitles(results.gridView, "真丝印花连衣裙", "法式收腰连衣裙", "新款碎花雪纺连衣裙");
        results.filterButton.performClick();
        pickInPopup("100-200", true);
        awaitTitles(results.gridView, "法式收腰连衣裙");
        results.findViewById(R.id.tv_zuji).performClick();
        next(results, MyZujiActivity_.class);
        results.searchEdit.performClick();
        next(results, SearchActivity_.class);
        assertTrue(results.isFinishing());
    }

    @Test
    public void signedOutProductSearchFromTheHomeTabShowsItsResults() {
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.search).performClick();
        SearchActivity search = start(SearchActivity_.class, next(main, SearchActivity_.class));
        search.searchInput.setText("连衣裙");
        search.findViewById(R.id.btn_search).performClick();
        ProListFaxianActivity results = start(ProListFaxianActivity_.class, next(search, ProListFaxianActivity_.class));
        awaitTitles(results.gridView, "新款碎花雪纺连衣裙", "法式收腰连衣裙", "真丝印花连衣裙");
    }

    @Test
    public void couponSearchKeepsHistoryAndListsCouponsOfTheZone() {
        signIn("13800000001", "abc123");
        SearchYhqActivity search = couponSearch();
        search.findViewById(R.id.btn_clear).performClick();
        search.searchEdit.setText("T恤");
        search.findViewById(R.id.btn_search).performClick();
        Intent found = next(search, ProListYhqSearchActivity_.class);
        assertEquals("T恤", found.getStringExtra("searchword"));
        SearchYhqActivity again = start(SearchYhqActivity_.class, new Intent());
        assertEquals(Arrays.asList("T恤"), history(again.listView.getAdapter()));
        again.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, start(SearchYhqActivity_.class, new Intent()).listView.getAdapter().getCount());

        ProListYhqSearchActivity results = start(ProListYhqSearchActivity_.class, found);
        awaitTitles(results.listView, "宽松休闲T恤");
        results.findViewById(R.id.search_more).performClick();
        Intent products = next(results, ProListFaxianActivity_.class);
        assertEquals("T恤", ((Condition) products.getSerializableExtra("condition")).keywordstr);
        results.findViewById(R.id.backmain_btn2).performClick();
        assertEquals("TAB2", ((Zhuanqu) next(results, SearchYhqActivity_.class).getSerializableExtra("zhuanqu")).areaid);
        assertTrue(results.isFinishing());
    }

    @Test
    public void emptySearchWordIsRefusedAndNoMatchShowsTheEmptyView() {
        signIn("13800000001", "abc123");
        SearchActivity search = start(SearchActivity_.class, new Intent());
        search.findViewById(R.id.btn_search).performClick();
        SearchYhqActivity couponSearch = couponSearch();
        couponSearch.findViewById(R.id.btn_search).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        assertNull(shadowOf(couponSearch).getNextStartedActivity());

        search.searchInput.setText("潜水艇");
        search.findViewById(R.id.btn_search).performClick();
        ProListFaxianActivity results = start(ProListFaxianActivity_.class, next(search, ProListFaxianActivity_.class));
        Backend.await(() -> results.emptyView.getVisibility() == View.VISIBLE);
        couponSearch.searchEdit.setText("潜水艇");
        couponSearch.findViewById(R.id.btn_search).performClick();
        ProListYhqSearchActivity coupons = start(ProListYhqSearchActivity_.class, next(couponSearch, ProListYhqSearchActivity_.class));
        Backend.await(() -> coupons.emptyView.getVisibility() == View.VISIBLE);
    }
}
