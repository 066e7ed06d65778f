package cn.valritra.zhmm;

import android.content.Context;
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.adapter.SearchHistoryAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.util.SearchHistory;
import cn.valritra.zhmm.vo.Condition;
import cn.valritra.zhmm.vo.SearchVo;
import cn.valritra.zhmm.widgets.ProductSearchPopup;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
	
	public HorizontalScrollView tagScroll;
	
	public LinearLayout tagContainer;
	
	public ListView historyList;
	
	public EditText searchInput;
	
	public View anchorView;
	
	private LayoutInflater inflater;
	protected SearchActivity activity;
	
	ArrayList<Condition> hotItems;
	SearchHistoryAdapter historyAdapter;
	ArrayList<String> historyItems;
	ProductSearchPopup suggestPopup;
	SearchVo searchResult;
	private AppSettings userPrefs;
	
	AdapterView.OnItemClickListener onHistoryClick = new  AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String title = historyItems.get(position);

			Condition condition = new Condition();
			condition.mallitem = "all";
			condition.keywordstr = title;
			
			//search
			Intent proIntent = new Intent(activity, ProListFaxianActivity_.class);
			if (searchResult != null) {
				proIntent.putExtra("filterpricelist", searchResult.filterpricelist);
			} else {
				proIntent.putExtra("filterpricelist", new ArrayList());
			}
			
			proIntent.putExtra("title", title);
			proIntent.putExtra("condition", condition);
			proIntent.putExtra("search", true);
			activity.startActivity(proIntent);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			SearchHistory.addHistory(title);
		}
	};
	
	int currentPage = 1;
	int totalPages = 1;
	
	void closeSearch() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(inputMethodManager != null && getCurrentFocus() != null) { 
			inputMethodManager.hideSoftInputFromWindow( getCurrentFocus().getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);
        }
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	void reloadHotSearch() {
		loadHotSearch();
	}
	
	void submitSearch() {
      String title = searchInput.getText().toString();
      
      if(TextUtils.isEmpty(title) || "".equals(title)) {
      	return;
      } else {
      	SearchHistory.addHistory(title);
      }
      
      //搜索的时候传入 mallitem == all
      Condition condition = new Condition();
      condition.mallitem = "all";
      condition.keywordstr = title;
      
      //search
   		Intent proIntent = new Intent(activity, ProListFaxianActivity_.class);
   		if (searchResult != null) {
   			proIntent.putExtra("filterpricelist", searchResult.filterpricelist);
   		} else {
   			proIntent.putExtra("filterpricelist", new ArrayList());
   		}
   		
   		proIntent.putExtra("title", title);
      proIntent.putExtra("condition", condition);
      proIntent.putExtra("areaid", "Search");
      proIntent.putExtra("search", true);
   		activity.startActivity(proIntent);
   		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	void clearInput() {
		searchInput.setText("");
	}
	
	void clearHistory() {
		SearchHistory.clearHistory();
		historyItems.clear();
		historyAdapter.notifyDataSetChanged();
	}
	
	protected void initViews() {
		inflater = LayoutInflater.from(this);
		
		loadHotSearch();
		
		historyItems = new ArrayList<String>();
		historyAdapter = new SearchHistoryAdapter(this, historyItems);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(onHistoryClick);
		
		searchInput.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int before, int after, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0 && suggestPopup != null) {
                    suggestPopup.showAsDropDown(anchorView);
                    suggestPopup.search(editable.toString());
                }
            }
        });
		
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager inputMethodManager = (InputMethodManager)searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
                    inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
                    String title = searchInput.getText().toString();
                    if(TextUtils.isEmpty(title)) {
                    	return false;
                    }
                    
                  //搜索的时候传入 mallitem == all
          				Condition condition = new Condition();
          				condition.mallitem = "all";
          				condition.keywordstr = title;
                    
                    Intent proIntent = new Intent(activity, ProListFaxianActivity_.class);
              			if (searchResult != null) {
              				proIntent.putExtra("filterpricelist", searchResult.filterpricelist);
              			} else {
              				proIntent.putExtra("filterpricelist", new ArrayList());
              			}
              			
              			proIntent.putExtra("title", title);
                  		proIntent.putExtra("condition", condition);
                  		proIntent.putExtra("areaid", "Search");
                  		proIntent.putExtra("search", true);
              			activity.startActivity(proIntent);
              			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                  	
                  	SearchHistory.addHistory(title);
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(userPrefs.isLoginFlag()) {
			ArrayList<String> history = SearchHistory.getHistory();
			historyItems.clear();
			historyItems.addAll(history);
			historyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		userPrefs = AppSettings.getInstance(this);
	}
	
	public void loadHotSearch() {

		/*
		 * 查询完成后进行解析，并存储
		 * 根据返回的总共的页数，生成一个随机的页数，然后进行查询
		 */
		if(totalPages > 5) {
			
			int divide = totalPages / 10;
			int mod = totalPages % 5;
			
			int k = divide;
			if(mod == 1) {
				k = k + 1;
			}
			int rand = (int) (Math.random() * k);
			if(rand == 0) {
				rand = 1;
			}
			int temPage = rand;
			// with k <= 2 every draw yields page 1, so only retry when another page is possible
			while(temPage == currentPage && k > 2) {
				rand = (int) (Math.random() * k);
				if(rand == 0) {
					rand = 1;
				}
				temPage = rand;
			}
			currentPage = temPage;
		}
		
		RequestParams params = new RequestParams();
		params.put("pageindex", currentPage);
		
		ApiClient.getInstance().get("/dt/sys/hotsearch", params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject object) {
				try {
					searchResult = JsonUtil.fromJson(object.toString(), SearchVo.class);
					hotItems = searchResult.data;
					
					totalPages = searchResult.total;
					tagContainer.removeAllViews();
					
					suggestPopup = new ProductSearchPopup(activity, searchResult.filterpricelist);
					
					if(hotItems != null) {
						
						for (int i = 0; i < hotItems.size(); i++) {
							final Condition condition = hotItems.get(i);
							
							//动态添加item
							TextView itemView = (TextView) inflater.inflate(R.layout.app_activity_search_item, tagContainer, false);
							itemView.setText(condition.title);
							tagContainer.addView(itemView);
							
							itemView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent proIntent = new Intent(activity, ProListFaxianActivity_.class);
							  		if (searchResult != null) {
							  			proIntent.putExtra("filterpricelist", searchResult.filterpricelist);
							  		} else {
							  			proIntent.putExtra("filterpricelist", new ArrayList());
							  		}
							  		
							  		proIntent.putExtra("title", condition.title);
							    	proIntent.putExtra("condition", condition);
							    	proIntent.putExtra("search", true);
							  		activity.startActivity(proIntent);
							  		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							  		
							  		if(MainApplication.getInstance().isLoggedIn()) {
							  			SearchHistory.addHistory(condition.title);
							  		}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String message) {
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
