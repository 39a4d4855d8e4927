/*
 * Starts HelpActivity and AppNews and checks that their content views show the help message, the
 * app name and the version line.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;

/** The guide and the version information. */
public class SmallScreensTest extends AppTest {

	@Test
	public void guideAndVersionShown() {
		Activity help = start(HelpActivity.class, new Intent());
		assertTrue(shown(help).contains(help.getString(R.string.help_msg)));
		Activity version = start(AppNews.class, new Intent());
		assertTrue(shown(version).contains(version.getString(R.string.app_name)));
		assertTrue(shown(version).contains("版本: 1.0"));
	}

	private static String shown(Activity activity) {
		// The shadow's innerText joins the text of the views under the content root, so a match
		// anywhere on the screen passes.
		return shadowOf((ViewGroup) activity.findViewById(android.R.id.content)).innerText();
	}
}
