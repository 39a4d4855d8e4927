/*
 * Checks HistoryRecord's list: it shows the rows of HelperDao's history newest first, with name,
 * kind and time in three columns, and empties both the list and the store once the delete dialog
 * is confirmed.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.Obvevo.HelperDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** History newest first, delete all after confirming. */
public class HistoryTest extends AppTest {

	@Test
	public void newestFirstThenAllDeleted() {
		HelperDao dao = new HelperDao(RuntimeEnvironment.getApplication());
		// The older entry is added first, so the newest-first order shown is not the insert order.
		dao.addHistory("demo.com", "域名查询", "2012_12_31 09:00:00");
		dao.addHistory("demo.cn", "域名体检", "2013_01_01 10:00:00");
		HistoryRecord history = start(HistoryRecord.class, new Intent());
		ListView list = (ListView) history.findViewById(R.id.lv_history_record);
		String[][] rows = { { "demo.cn", "域名体检", "2013_01_01 10:00:00" },
				{ "demo.com", "域名查询", "2012_12_31 09:00:00" } };
		assertEquals(2, list.getAdapter().getCount());
		int[] ids = { R.id.tv_TextView001, R.id.tv_TextView002, R.id.tv_TextView003 };
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int j = 0; j < 3; j++) {
				assertEquals(rows[i][j], ((TextView) row.findViewById(ids[j])).getText().toString());
			}
		}
		history.deleteHistory(null);
		// Nothing is removed until the positive button is pressed and the main looper has run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(dao.querySearchHistory().isEmpty());
	}
}
