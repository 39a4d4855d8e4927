/*
 * Tests ExplainDomain's letter-indexed list. A touch on the side bar scrolls to the group of that
 * letter, and tapping a child opens ExplainDomain2 for the logged-in account. touch() turns a
 * letter into a y position on the bar, and group() reads which group sits at the top of the list.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The letter-indexed list: the side bar jumps to a letter's group, a tap opens that name's records. */
public class LetterListTest extends AppTest {

	@Test
	public void sideBarJumpsAndTapOpensRecords() throws Exception {
		ExplainDomain e = start(ExplainDomain.class, new Intent());
		ExpandableListView l = e.findViewById(R.id.ExpandableListView0);
		// The first ten groups are expanded so the flat positions include their children.
		for (int g = 0; g < 10; g++) {
			l.expandGroup(g);
		}
		View bar = e.findViewById(R.id.sideBar);
		touch(bar, 'J');
		// 'I' is expected to leave the list on group 8, the same as 'J'.
		assertEquals(8, group(l));
		touch(bar, 'I');
		assertEquals(8, group(l));
		touch(bar, 'C');
		assertEquals(2, group(l));
		// logged in as gale.net, its row opens its records
		DnsRecordsTest.login("gale.net", "gale123");
		// The tap opens records for the account logged in, gale.net, and passes it as input.
		l.performItemClick(null, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		Intent i = next(e);
		assertEquals(ExplainDomain2.class.getName() + " gale.net", i.getComponent().getClassName() + " " + i.getStringExtra("input"));
		ExplainDomain2 records = start(ExplainDomain2.class, i);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("www 192.0.2.30 10分钟", DnsRecordsTest.row(records.findViewById(R.id.ExpandableListView1), 0, 0));
	}

	static void touch(View bar, char letter) {
		// The bar is split into 27 equal slots, '#' then A to Z, and the touch lands in the middle
		// of the slot. For 'J' at index 10 that gives y = 10.5 × height / 27.
		float y = ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 0.5f) * bar.getHeight() / 27;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The group at the top of the list. */
	static int group(ExpandableListView l) {
		// The top flat position is turned into a packed position, and the group index is taken
		// from it.
		return ExpandableListView.getPackedPositionGroup(l.getExpandableListPosition(l.getFirstVisiblePosition()));
	}
}
