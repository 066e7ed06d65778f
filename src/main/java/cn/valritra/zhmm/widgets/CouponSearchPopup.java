/*
 * Shows search suggestions from the Taobao suggest service in a drop-down list and opens the
 * coupon search results screen for the tapped one. search forwards the typed key to
 * fetchSuggestions. Its asynchronous success callback refills the shared suggestions list in place
 * and notifies the adapter. A tap takes the first element of the chosen row as the keyword and
 * starts ProListYhqSearchActivity_ with it and the zhuanqu given to the constructor. It then
 * records the keyword in CouponSearchHistory and closes the popup.
 */
package cn.valritra.zhmm.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.valritra.zhmm.ProListYhqSearchActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.adapter.SearchHistoryArrayAdapter;
import cn.valritra.zhmm.util.CouponSearchHistory;
import cn.valritra.zhmm.vo.Zhuanqu;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponSearchPopup extends PopupWindow {

    private Activity activity;
    ListView listView;
    /**
     * The adapter is built over this same list object, so updates must change its contents in
     * place for the list view to see them.
     */
    ArrayList<String[]> suggestions;
    SearchHistoryArrayAdapter adapter;

    public CouponSearchPopup(final Activity context, final Zhuanqu zhuanqu) {

        this.activity = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.app_search_popwindow, null);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Not focusable, so key input stays with the window underneath, such as its search box,
        // while suggestions show.
        this.setFocusable(false);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.listView = (ListView) mMenuView.findViewById(R.id.listview_pop);

        suggestions = new ArrayList<>();
        adapter = new SearchHistoryArrayAdapter(activity, suggestions);

        this.listView.setAdapter(adapter);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only element 0 of a suggestion row is used, both as the search word and as the
                // history entry.
                String[] suggestion = suggestions.get(i);
                Intent intent = new Intent(activity, ProListYhqSearchActivity_.class);
                intent.putExtra("zhuanqu", zhuanqu);
                intent.putExtra("searchword", suggestion[0]);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // The keyword is stored in history after the results screen is started and before
                // the popup closes.
                CouponSearchHistory.addHistory(suggestion[0]);
                dismiss();
            }
        });
    }

    public void search(String key){
        fetchSuggestions(key);
    }

    /**
     * Each call makes a new client and request; the list is replaced by whichever response
     * arrives. Only the JSONObject success callback is overridden, so a failed request leaves the
     * current suggestions as they are.
     */
    void fetchSuggestions(String key){

        AsyncHttpClient client= new AsyncHttpClient();
        String url = "https://suggest.taobao.com/sug?code=utf-8&q="+key;

        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    // getString returns the "result" value as JSON text, which Gson parses into a
                    // list of string arrays; for the text [["a","1"],["b","2"]], items holds two
                    // rows and the first row's keyword is "a".
                    String result = response.getString("result");
                    Gson gson = new Gson();
                    ArrayList<String[]> items = gson.fromJson(result, new TypeToken<ArrayList<String[]>>() {}.getType());
                    suggestions.clear();
                    suggestions.addAll(items);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }


}
