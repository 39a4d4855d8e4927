/*
 * Tests FollowCom, the suffix checklist opened from SearchDomains through 选择后缀. It returns the
 * ticked suffixes as the "list" string array extra with RESULT_OK. rows() reads only the rows
 * currently laid out, while the result must also cover rows scrolled out of view. The Chinese
 * option on SearchDomains changes how many suffixes select-all returns.
 */
package cn.net.Alrevo;

import static cn.net.Alrevo.SearchDomainTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

/** The suffix checklist of the batch search. */
public class FollowComTest extends AppTest {

	/** The shown rows, a ticked one as "[x].com". */
	private String rows(ListView list) {
		// Only children laid out on screen are read, so after scrolling this shows a different
		// part of the list.
		String s = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			s += (((CheckBox) list.getChildAt(i).findViewById(R.id.iv_right2)).isChecked() ? "[x]" : "")
					+ ((TextView) list.getChildAt(i).findViewById(R.id.tv_coms)).getText() + " ";
		}
		return s;
	}

	private FollowCom open(boolean chinese) throws Exception {
		SearchDomains batch = start(SearchDomains.class, new Intent());
		if (chinese) {
			batch.findViewById(R.id.rb_lau_china2).performClick();
		}
		press(batch, "选择后缀");
		FollowCom pick = start(FollowCom.class, next(batch));
		// Waiting for more than five laid-out rows lets the fixed child indexes below refer to
		// real rows.
		waitUntil(() -> pick.getListView().getChildCount() > 5);
		return pick;
	}

	@Test
	public void ticksAndHandsBackSuffixes() throws Exception {
		FollowCom pick = open(false);
		ListView list = pick.getListView();
		// .com is ticked on opening.
		assertTrue(rows(list).startsWith("[x].com .cn .mobi .co .net .com.cn "));
		list.performItemClick(list.getChildAt(4), 4, 4);
		// Two taps on row 1 (.cn) tick and then untick it, so only the tap on row 4 (.net)
		// remains.
		list.performItemClick(list.getChildAt(1), 1, 1);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(rows(list).startsWith("[x].com .cn .mobi .co [x].net .com.cn "));
		// .net scrolled off is still handed back
		list.setSelection(19);
		waitUntil(() -> list.getFirstVisiblePosition() > 4);
		press(pick, "确定");
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals(Arrays.asList(".com", ".net"), shadowOf(pick).getResultIntent().getStringArrayListExtra("list"));

		// select all hands back every row, shown or not
		for (int n : new int[] { 20, 8 }) {
			pick = open(n == 8);
			pick.findViewById(R.id.ib_select).performClick();
			press(pick, "确定");
			assertEquals(n, shadowOf(pick).getResultIntent().getStringArrayListExtra("list").size());
		}
	}
}
