package cn.net.Alrevo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Base of the tests: the app under Robolectric, its servers the stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	/** Runs what the worker threads posted to the main looper until the check holds. */
	static void waitUntil(Callable<Boolean> check) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** Waits for the next toast and gives its text. */
	static String toast() throws Exception {
		int count = ShadowToast.shownToastCount();
		waitUntil(() -> ShadowToast.shownToastCount() > count);
		return ShadowToast.getTextOfLatestToast();
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
