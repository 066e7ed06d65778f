package cn.valritra.dt.util;

import android.content.Context;
import android.content.Intent;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.WebViewActivity_;
import cn.valritra.dt.vo.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens an item's page and keeps the browsing history ("足迹") of the items opened, newest first,
 * saved in the CacheStore under "item_history".
 */
public class ItemNavigator {
	private static final String HISTORY_KEY = "item_history";
	private static ArrayList<Item> history = null;

	private static ArrayList<Item> loadHistory() {
		if (history == null) {
			history = (ArrayList<Item>) CacheStore.of(MainApplication.getAppContext()).get(HISTORY_KEY);
		}
		if (history == null) {
			history = new ArrayList<Item>();
		}
		return history;
	}

	private static void saveHistory() {
		CacheStore.of(MainApplication.getAppContext()).put(HISTORY_KEY, history);
	}

	/**
	 * Records the item (an item opened again moves to the front) and shows its link in the web page.
	 */
	public static void openItem(Item item) {
		loadHistory();
		history.remove(item);
		history.add(0, item);
		saveHistory();

		Context context = MainApplication.getAppContext();
		Intent i = new Intent(context, WebViewActivity_.class);
		i.putExtra("url", item.getLinkurl());
		i.putExtra("title", item.getTitle());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	public static List<Item> getHistory() {
		return new ArrayList<Item>(loadHistory());
	}

	public static void clearHistory() {
		loadHistory();
		history.clear();
		saveHistory();
	}
}
