/*
 * Seeds two favourites through HelperDao and checks that MyStore lists both and that each row's
 * buttons act on their own entry. The details button opens InformationDomain for the entry stored
 * with "1" and only shows a toast for the one stored with "0". Delete removes the row from the
 * shown list and the name from the database.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.Obvevo.HelperDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Favourites list, delete, details. */
public class MyStoreTest extends AppTest {

	@Test
	public void favouritesListDeleteAndDetails() {
		HelperDao dao = new HelperDao(RuntimeEnvironment.getApplication());
		dao.addMyDomain("demo.com", "1");
		dao.addMyDomain("free-d.com", "0");
		MyStore store = start(MyStore.class, new Intent());
		ListView list = (ListView) store.findViewById(R.id.lv_store_result);
		assertEquals(2, list.getAdapter().getCount());
		View demo = row(list, "demo.com"), free = row(list, "free-d.com");
		demo.findViewById(R.id.bt_look).performClick();
		Intent intent = next(store);
		assertEquals(InformationDomain.class.getName(), intent.getComponent().getClassName());
		assertEquals("demo.com", intent.getStringExtra("domain"));
		free.findViewById(R.id.bt_look).performClick();
		assertEquals("此域名未注册，暂无详情!", ShadowToast.getTextOfLatestToast());
		free.findViewById(R.id.bt_deletestore).performClick();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// The count drops from 2 to 1 on the same adapter, without the screen being restarted.
		assertEquals(1, list.getAdapter().getCount());
		row(list, "demo.com"); // the other row stays
		assertFalse(dao.checkDomain("free-d.com"));
	}

	/** The row showing the name (the order of rows stored in one second is open). */
	private static View row(ListView list, String name) {
		// No view to recycle is passed, so each call builds a row for position i and reads its
		// name label.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.tv_mystore)).getText().toString())) {
				return row;
			}
		}
		// Fails with the missing name as the message when no row shows it.
		throw new AssertionError(name);
	}
}
