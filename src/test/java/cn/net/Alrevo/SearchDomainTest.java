/*
 * Tests SearchDomain and holds the helpers the other search tests import. press clicks a button by
 * label, rows renders a result list as text, and said returns the toast an action produced. search
 * types a name, presses 查询, waits for the expected rows and returns the names StandIn logged for
 * checkdomain. The tests cover the suggestion list, registered, unregistered and per-row timeout
 * results, the history, the Chinese-name option, and the refusals for a bad format, a banned word
 * and an unreachable server.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.Obvevo.HelperDao;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Single search. The helpers serve the other search tests too. */
public class SearchDomainTest extends AppTest {

	/** Clicks the button with this label (its android:onClick). */
	static void press(Activity a, String label) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			// findViewsWithText matches any view whose text contains the label, ignoring case, so
			// the exact label and clickability are checked again; pressing 查询 must not hit 批量查询.
			if (v.isClickable() && label.equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError(label);
	}

	/** The result rows as "name status, ...". */
	static String rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		String s = "";
		// A list with no adapter yields the empty string, which is how an empty result is
		// asserted.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Two rows give e.g. "demo.com 已注册, demo.net 未注册".
			s += (i > 0 ? ", " : "") + ((TextView) row.findViewById(R.id.tv_domain_news)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_registOrNot)).getText();
		}
		return s;
	}

	/** The toast that the action shows, at once or later. */
	static String said(Runnable action) throws Exception {
		// The count is taken before the action, so a toast from an earlier step isn't mistaken for
		// this one.
		int count = ShadowToast.shownToastCount();
		action.run();
		waitUntil(() -> ShadowToast.shownToastCount() > count);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types into the input, presses 查询, waits for the rows; gives the names sent. */
	static String search(Activity screen, int input, int list, String text, String expected) throws Exception {
		((TextView) screen.findViewById(input)).setText(text);
		press(screen, "查询");
		waitUntil(() -> rows((ListView) screen.findViewById(list)).equals(expected));
		// join writes each name in JSON form, so a single name comes back quoted, e.g. "demo.com"
		// with its quotes.
		return StandIn.last("checkdomain").getJSONArray("domainnames").join(",");
	}

	static String search(SearchDomain screen, String name, String expected) throws Exception {
		return search(screen, R.id.et_input_search_donmain, R.id.lv_result, name, expected);
	}

	@Test
	public void searchesAndShowsRows() throws Exception {
		SearchDomain screen = start(SearchDomain.class, new Intent());
		AutoCompleteTextView input = (AutoCompleteTextView) screen.findViewById(R.id.et_input_search_donmain);
		input.setText("demo");
		ListAdapter books = input.getAdapter();
		assertEquals(20, books.getCount());
		assertEquals("demo.com", books.getItem(0));
		assertEquals("demo.me", books.getItem(19));
		// Robolectric's window counts as GONE and unfocused, so the filter opens no list: opened here
		input.showDropDown();
		// a tap on the first suggestion
		ListView drop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		waitUntil(() -> drop.getChildCount() > 0);
		// Tapping the suggestion alone starts the search; no button is pressed.
		drop.performItemClick(drop.getChildAt(0), 0, 0);
		ListView list = (ListView) screen.findViewById(R.id.lv_result);
		waitUntil(() -> rows(list).equals("demo.com 已注册"));
		assertEquals("\"demo.com\"", StandIn.last("checkdomain").getJSONArray("domainnames").join(","));

		assertEquals("\"qzxw77.net\"", search(screen, "qzxw77.net", "qzxw77.net 未注册"));
		// qzxw77.tel gets a per-row timeout, yet the name is still written to the search history.
		search(screen, "qzxw77.tel", "qzxw77.tel 请求超时");
		assertTrue(new HelperDao(screen).querySearchHistory().toString().contains("history=qzxw77.tel"));
		// After the Chinese option is picked, a name in Chinese characters is accepted and sent as
		// typed.
		screen.findViewById(R.id.rb_lau_china).performClick();
		assertEquals("\"中国.com\"", search(screen, "中国.com", "中国.com 已注册"));
	}

	@Test
	public void refusesBadInputAndReportsTimeout() throws Exception {
		SearchDomain screen = start(SearchDomain.class, new Intent());
		TextView input = (TextView) screen.findViewById(R.id.et_input_search_donmain);
		input.setText("abc.xyz");
		// abc.xyz is refused with the format message; NameCheckTest shows all seven name checks
		// false for it.
		assertEquals("您输入的域名格式不正确!", said(() -> press(screen, "查询")));
		// A word added to no_contant at runtime is applied by the next search.
		screen.getSharedPreferences("no_contant", 0).edit().putString("1", "gamble").commit();
		input.setText("gamble88.com");
		assertEquals("您输入域名包含非法词汇", said(() -> press(screen, "查询")));
		StandIn.stop();
		input.setText("qzxw78.com");
		// With no server, the whole search fails with a toast and leaves the list empty, unlike
		// the per-row timeout for qzxw77.tel.
		assertEquals("请求超时！", said(() -> press(screen, "查询")));
		assertEquals("", rows((ListView) screen.findViewById(R.id.lv_result)));
		// the failed name is not sent again with the next one
		StandIn.start();
		assertEquals("\"qzxw79.com\"", search(screen, "qzxw79.com", "qzxw79.com 未注册"));
	}
}
