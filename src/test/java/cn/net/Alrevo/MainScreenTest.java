/*
 * Drives MainActivity through touch and key events sent straight to the activity. A tap on each
 * carousel entry must open the screen at the same position in screens. Swipes on the advert
 * flipper must move between its two entries, and a tap must open the shown entry's link. Back must
 * ask before finishing, and each of three screens must stop its timer thread once destroyed. at
 * gives window coordinates and swipe turns two x positions into a down, move, up sequence, which
 * is a tap when both are equal.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen's carousel, advert banner and Back. */
public class MainScreenTest extends AppTest {
	/**
	 * Event clock for swipe: each gesture starts 1000 ms after the previous one, so no two
	 * gestures share a down time.
	 */
	private long time = 1000;

	/** A finger from (x, y) to (x2, y) in 100 ms, in window coordinates. */
	private void swipe(Activity a, float x, float x2, float y) {
		// Advanced before use, so the first gesture's down time is 2000 and its up time is 2100.
		time += 1000;
		a.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (x + x2) / 2, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x2, y, 0));
	}

	/**
	 * Window position of the view's top-left corner as {x, y}, the same frame the MotionEvents
	 * sent to the activity use.
	 */
	private int[] at(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return at;
	}

	@Test
	public void carouselOpensScreens() {
		MainActivity main = start(MainActivity.class, new Intent());
		View carousel = main.findViewById(R.id.carousel);
		Class<?>[] screens = { SearchDomain.class, Login.class, ExamDomain.class, Settings.class,
				DomainInformation.class };
		for (int i = 0; i < 5; i++) {
			// a visible corner of entry i (those behind stick out above)
			Rect r = new Rect();
			((ViewGroup) carousel).getChildAt(i).getHitRect(r);
			// 5 px inside the top-left of the entry's hit rectangle, shifted by the carousel's
			// window position; e.g. a carousel at (0, 300) and an entry rect starting at (40, 10)
			// give the tap point (45, 315).
			int x = at(carousel)[0] + r.left + 5, y = at(carousel)[1] + r.top + 5;
			// Equal start and end x makes this a tap rather than a drag.
			swipe(main, x, x, y);
			Intent intent = next(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (i == 1) {
				assertEquals("explain_domain", intent.getStringExtra("string"));
			}
			if (i == 2) {
				assertEquals("1", intent.getStringExtra("flag"));
			}
		}
	}

	@Test
	public void advertsSwipeTapAndBack() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.view_flipper);
		// The adverts appear only after some delay, so the test waits for both entries before it
		// reads their tags.
		waitUntil(() -> flipper.getChildCount() == 2);
		assertEquals(Uri.parse("http://www.registrar.example/promo1"), flipper.getChildAt(0).getTag());
		assertEquals(Uri.parse("http://www.registrar.example/promo2"), flipper.getChildAt(1).getTag());
		int y = at(flipper)[1] + 20;
		// Read rather than assumed; with two entries, one swipe must land on 1 - shown (0 becomes
		// 1, 1 becomes 0) and the reverse swipe must come back.
		int shown = flipper.getDisplayedChild();
		// A 200 px right-to-left drag, 20 px below the flipper's top edge.
		swipe(main, 250, 50, y);
		assertEquals(1 - shown, flipper.getDisplayedChild());
		swipe(main, 50, 250, y);
		assertEquals(shown, flipper.getDisplayedChild());
		swipe(main, 100, 100, y);
		Intent intent = next(main);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(flipper.getCurrentView().getTag(), intent.getData());

		// A single Back key-down is enough to raise the exit dialog read below.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否确认退出程序吗？", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Finishing is checked only after the main looper has run the work the positive button
		// queued.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void advertTimersEndWithTheirScreens() throws Exception {
		for (Class<? extends Activity> screen : List.of(MainActivity.class, SearchDomain.class, SearchDomains.class)) {
			// Threads alive before setup, so that the timer found afterwards is one this screen
			// started.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, new Intent()).setup();
			Thread timer = null;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Timer- is the name java.util.Timer gives its threads by default; if several new
				// ones match, the last one seen is kept.
				if (!before.contains(t) && t.getName().startsWith("Timer-")) {
					timer = t;
				}
			}
			c.pause().stop().destroy();
			// Waits up to 2 s for the thread to end; a screen that started no such thread leaves
			// timer null and fails here with a NullPointerException.
			timer.join(2000);
			assertFalse(screen.getName(), timer.isAlive());
		}
	}
}
