/*
 * Checks the two buttons on search result rows in both SearchDomain and SearchDomains, for a
 * registered and an unregistered name, using SearchDomainTest's search helpers. For a registered
 * name, bt_delete22 opens InformationDomain, and bt_look22 stores a favourite once and refuses the
 * second time. For an unregistered name, bt_delete22 shows the R.string.dialog toast and bt_look22
 * opens Login with the collecting label.
 */
package cn.net.Alrevo;

import static cn.net.Alrevo.SearchDomainTest.said;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.net.Obvevo.HelperDao;

import org.junit.Test;

/** The buttons of the result rows, in the single and the batch search. */
public class RowActionsTest extends AppTest {

	private View row(Activity screen, int list, int i) throws Exception {
		ListView rows = (ListView) screen.findViewById(list);
		// getChildAt sees only rows the ListView has laid out, so the test waits for child i
		// first.
		waitUntil(() -> rows.getChildCount() > i);
		return rows.getChildAt(i);
	}

	private void registered(Activity screen, View row, String name) throws Exception {
		row.findViewById(R.id.bt_delete22).performClick();
		Intent intent = next(screen);
		assertEquals(InformationDomain.class.getName(), intent.getComponent().getClassName());
		assertEquals(name, intent.getStringExtra("domain"));
		View store = row.findViewById(R.id.bt_look22);
		// The same button is clicked twice, so the second click meets the entry the first one
		// stored.
		assertEquals("收藏成功！", said(() -> store.performClick()));
		assertTrue(new HelperDao(screen).getAllDomains().toString().contains("domain=" + name));
		assertEquals("此域名已收藏过！", said(() -> store.performClick()));
	}

	private void unregistered(Activity screen, View row) throws Exception {
		assertEquals(screen.getString(R.string.dialog), said(() -> row.findViewById(R.id.bt_delete22).performClick()));
		row.findViewById(R.id.bt_look22).performClick();
		Intent intent = next(screen);
		assertEquals(Login.class.getName(), intent.getComponent().getClassName());
		assertEquals("域名收藏", intent.getStringExtra("string"));
	}

	@Test
	public void rowButtons() throws Exception {
		SearchDomain single = start(SearchDomain.class, new Intent());
		SearchDomainTest.search(single, "demo.com", "demo.com 已注册");
		registered(single, row(single, R.id.lv_result, 0), "demo.com");
		SearchDomainTest.search(single, "qzxw82.com", "qzxw82.com 未注册");
		unregistered(single, row(single, R.id.lv_result, 0));

		SearchDomains batch = start(SearchDomains.class, new Intent());
		// Two lines without suffix become taobao.com and qzxw82.com in that order, so row 0 is the
		// registered one and row 1 the unregistered one.
		SearchDomainTest.search(batch, R.id.et_input_donmain2, R.id.lv_result2, "taobao\nqzxw82",
				"taobao.com 已注册, qzxw82.com 未注册");
		registered(batch, row(batch, R.id.lv_result2, 0), "taobao.com");
		unregistered(batch, row(batch, R.id.lv_result2, 1));
	}
}
