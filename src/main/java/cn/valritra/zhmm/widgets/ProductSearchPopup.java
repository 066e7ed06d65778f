/*
 * Shows search suggestions from the Taobao suggest service in a drop-down list and opens the
 * product results screen for the tapped one. search forwards the typed key to fetchSuggestions.
 * Its asynchronous success callback refills the shared suggestions list in place and notifies the
 * adapter built over it. A tap builds a Condition from the first element of the chosen row and
 * starts ProListFaxianActivity_ with it, the title, the price list given to the constructor and a
 * search flag. It then records the keyword in SearchHistory and closes the popup.
 */
package cn.valritra.zhmm.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.valritra.zhmm.ProListFaxianActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.adapter.SearchHistoryArrayAdapter;
import cn.valritra.zhmm.util.SearchHistory;
import cn.valritra.zhmm.vo.Condition;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearchPopup extends PopupWindow {

    private Activity activity;
    ListView listView;
    /**
     * The adapter reads this same list object, so fetchSuggestions changes its contents rather
     * than replacing it.
     */
    ArrayList<String[]> suggestions;
    SearchHistoryArrayAdapter adapter;

    /**
     * filterPrices is not used here except to be passed on unchanged to the results screen as
     * "filterpricelist".
     */
    public ProductSearchPopup(final Activity context, final ArrayList<String> filterPrices) {

        this.activity = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.app_search_popwindow, null);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Not focusable, so typing stays in the window underneath while the suggestions are shown.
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
                String[] suggestion = suggestions.get(i);
                // The search covers every mall ("all") and uses the suggestion's first element as
                // the keyword, which also serves as the screen title.
                Condition contition = new Condition();
                contition.mallitem = "all";
                contition.keywordstr = suggestion[0];
                Intent intent = new Intent(activity, ProListFaxianActivity_.class);
                intent.putExtra("filterpricelist", filterPrices);
                intent.putExtra("title", suggestion[0]);
                intent.putExtra("condition", contition);
                // Marks the results screen as opened from a search.
                intent.putExtra("search", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // History is recorded after the results screen is started and before the popup
                // closes.
                SearchHistory.addHistory(suggestion[0]);
                dismiss();
            }
        });

    }

    public void search(String key){
        fetchSuggestions(key);
    }

    /**
     * Only the JSONObject success callback is overridden, so a failed request leaves the shown
     * suggestions unchanged; overlapping requests each replace the list when they arrive.
     */
    void fetchSuggestions(String key){

        AsyncHttpClient client= new AsyncHttpClient();
        // The key is URL encoded before it is appended, so spaces or symbols in it stay part of
        // the keyword.
        String url = "https://suggest.taobao.com/sug?code=utf-8&q="+Uri.encode(key);

        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    // getString gives the "result" value as JSON text; Gson turns it into one
                    // string array per suggestion, and element 0 is the keyword used on tap.
                    String result = response.getString("result");
                    Gson gson = new Gson();
                    ArrayList<String[]> items = gson.fromJson(result, new TypeToken<ArrayList<String[]>>() {}.getType());
                    suggestions.clear();
                    suggestions.addAll(items);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // A missing "result" field ends here with the list left as it was.
                    e.printStackTrace();
                }

            }

        });
    }


}
