/*
 * Lets the user search within a zone passed in the launching Intent, showing past search words and
 * live suggestions. There are three ways to search: tapping a history row, pressing the search
 * button, or using the keyboard's search action. Each starts ProListYhqSearchActivity_ with the
 * zone and the word, and records the word through CouponSearchHistory. Typing non-blank text opens
 * CouponSearchPopup below titleLayout and passes the text to it. onResume refills the history list
 * only when AppSettings reports a logged-in user. initViews must run before onResume, because it
 * creates the list and the adapter.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.adapter.SearchHistoryAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.CouponSearchHistory;
import cn.valritra.zhmm.vo.Zhuanqu;
import cn.valritra.zhmm.widgets.CouponSearchPopup;

import java.util.ArrayList;

/**
 * 搜索.
 */
public class SearchYhqActivity extends BaseActivity {
    protected SearchYhqActivity activity;

    public ListView listView;
    SearchHistoryAdapter adapter;
    private AppSettings connectivity;
    /**
     * The list given to the adapter; clearHistory and onResume change it in place.
     */
    ArrayList<String> historyWords;
    private LayoutInflater inflater;
    CouponSearchPopup suggestPopup;
    /**
     * Read from the zhuanqu extra in initViews, then sent with each search and given to the popup.
     * It is null if the extra is absent.
     */
    private Zhuanqu zone;

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Fields
    // ///////////////////////////////////////////////////////////////////////////////////////////
    public EditText searchEdit;
    public View titleLayout;


    /**
     * arg2 is the tapped row's position, used directly as the index into historyWords.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            String searchword = historyWords.get(arg2);
            Intent intent = new Intent(activity, ProListYhqSearchActivity_.class);
            intent.putExtra("zhuanqu", zone);
            intent.putExtra("searchword", searchword);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            // The word is recorded after the next screen is started.
            CouponSearchHistory.addHistory(searchword);
        }
    };


    void closeSearch() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusView = this.getCurrentFocus();
        if (inputManager != null && focusView != null) {
            // With no focused view, getCurrentFocus returns null and hiding the keyboard is skipped.
            inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    void submitSearch() {
        // Any non-empty text counts, including spaces only. This path records the word before
        // navigating, while the tap and keyboard paths record it afterwards.
        String keyword = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(keyword) && !"".equals(keyword)) {
            CouponSearchHistory.addHistory(keyword);
            Intent intent = new Intent(activity, ProListYhqSearchActivity_.class);
            intent.putExtra("zhuanqu", zone);
            intent.putExtra("searchword", keyword);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    void clearInput() {
        searchEdit.setText("");
    }

    void clearHistory() {
        // Clears the stored history and the shown list together, so the two stay in step.
        CouponSearchHistory.clearHistory();
        historyWords.clear();
        adapter.notifyDataSetChanged();
    }


    protected void initViews() {
        inflater = LayoutInflater.from(this);

        Intent intent = getIntent();
        zone = (Zhuanqu) intent.getSerializableExtra("zhuanqu");

        // Created in initViews with the zone; the text watcher below reuses this one instance.
        suggestPopup = new CouponSearchPopup(activity, zone);

        historyWords = new ArrayList<String>();

        adapter = new SearchHistoryAdapter(this, historyWords);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchWord = s.toString().trim();
                // Text that is only whitespace shows nothing. Otherwise the popup searches the
                // untrimmed text, so " ab" is sent with its leading space.
                if (searchWord.length() > 0) {
                    if (suggestPopup != null) {
                        suggestPopup.showAsDropDown(titleLayout);
                        suggestPopup.search(s.toString());
                    }
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ){
                    InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    String keyword = searchEdit.getText().toString();
                    // Any non-empty text, even spaces only, is searched and recorded.
                    if (!TextUtils.isEmpty(keyword)) {
                        Intent intent = new Intent(activity, ProListYhqSearchActivity_.class);
                        intent.putExtra("zhuanqu", zone);
                        intent.putExtra("searchword", keyword);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        CouponSearchHistory.addHistory(keyword);
                    }
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
    }

    int pageStart = 1;
    int pageOffset = 1;

    @Override
    protected void onResume() {
        super.onResume();
        // When the user is not logged in, the list keeps whatever it held before.
        if (connectivity.isLoginFlag()) {
            ArrayList<String> words = CouponSearchHistory.getHistory();
            historyWords.clear();
            historyWords.addAll(words);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // onResume needs connectivity, and it runs after onCreate.
        connectivity = AppSettings.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
