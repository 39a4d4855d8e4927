/*
 * Covers the two sharing services, indexed 0 and 1 alike in SERVICES, PREFS and KEYS, so the three
 * arrays must stay in the same order. rowsUnbindAndBind toggles each MessageSend row off and back
 * on, following the bind through the share screen and StandIn's token request. storedTextShared
 * posts the share texts that InformationDomain and LookNews stored, and serverStoppedShareFails
 * checks that a failed post keeps the screen open.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Weibo binding and sharing, Sina and Tencent. */
public class WeiboTest extends AppTest {
	/**
	 * Per service index: the path part of StandIn's logged requests, then the preferences file and
	 * the bound-flag key below.
	 */
	private static final String[] SERVICES = { "sina", "tencent" };
	private static final String[] PREFS = { "sina_weibo_settings", "qq_weibo_settings" };
	private static final String[] KEYS = { "sina_weibo_flag", "qq_weibo_flag" };

	@Test
	public void rowsUnbindAndBind() throws Exception {
		ActivityController<MessageSend> controller = Robolectric.buildActivity(MessageSend.class,
				new Intent().putExtra("settings", "weibo")).setup();
		MessageSend send = controller.get();
		ListView list = (ListView) send.findViewById(R.id.lv_message_option);
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			Button button = button(list, i);
			assertEquals("已绑定", button.getText());
			button.performClick();
			assertEquals("未绑定", button.getText());
			// Unbinding clears the flag; the default true makes a missing key fail as well.
			assertFalse(send.getSharedPreferences(PREFS[i], 0).getBoolean(KEYS[i], true));
			button.performClick();
			Intent intent = next(send);
			// Binding intents carry flags 1, while sharing intents carry 2, as share checks.
			assertEquals(1, intent.getFlags());
			ShareMainActivity bind = open(intent, i);
			// The bind screen finishes by itself once the token request has been answered.
			waitUntil(() -> bind.isFinishing());
			assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
			assertNotNull(StandIn.last(SERVICES[i] + "/oauth2/access_token"));
			// Default false, so only a flag that was actually set passes.
			assertTrue(send.getSharedPreferences(PREFS[i], 0).getBoolean(KEYS[i], false));
			controller.pause().resume();
			// A newly built row must show the bound label again after pause and resume.
			assertEquals("已绑定", button(list, i).getText());
		}
	}

	@Test
	public void storedTextShared() throws Exception {
		InformationDomain info = start(InformationDomain.class, new Intent().putExtra("domain", "demo.com"));
		// The handlers are called in order with null views: shareDomain, then shareToSina, whose
		// intent must open service 0.
		info.shareDomain(null);
		info.shareToSina(null);
		share(next(info), 0, "demo.com");
		LookNews news = start(LookNews.class, new Intent().putExtra("id", "301")
				.putExtra("title", "如何设置 A 记录").putExtra("type", "application"));
		// The share text is written after the article loads, so the test waits until it holds the
		// article's id.
		waitUntil(() -> share(news).contains("301.html"));
		news.share(null);
		news.shareToQQ(null);
		share(next(news), 1, "如何设置 A 记录");
	}

	@Test
	public void serverStoppedShareFails() throws Exception {
		StandIn.stop();
		// Flags 2 opens the screen for sharing, like the intents share receives.
		ShareMainActivity screen = start(ShareMainActivity.class, new Intent().setFlags(2));
		((android.widget.EditText) screen.findViewById(R.id.share_content)).setText("分享 D");
		screen.shareSubmit(null);
		assertEquals("分享失败", toast());
		// A failed post leaves the screen open, whereas a successful one finishes it.
		assertFalse(screen.isFinishing());
	}

	/** The share screen the intent names, which shows the stored text and posts it. */
	private void share(Intent intent, int i, String part) throws Exception {
		assertEquals(2, intent.getFlags());
		ShareMainActivity screen = open(intent, i);
		String text = text(screen, R.id.share_content);
		// The edit box must be prefilled with exactly the stored share text.
		assertEquals(share(screen), text);
		assertTrue(text.contains(part));
		screen.shareSubmit(null);
		assertEquals("分享成功", toast());
		// The status StandIn logged for the update request must equal the text shown.
		assertEquals(text, StandIn.last(SERVICES[i] + "/statuses/update").getString("status"));
		assertTrue(screen.isFinishing());
	}

	private static String share(Activity activity) {
		return activity.getSharedPreferences("share_content", 0).getString("share_content", "");
	}

	private static ShareMainActivity open(Intent intent, int i) {
		// Index 0 maps to ShareMainActivity and 1 to its subclass TencentMBActivity, so either one
		// can be returned as ShareMainActivity.
		Class<? extends ShareMainActivity> screen = i == 0 ? ShareMainActivity.class : TencentMBActivity.class;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	private static Button button(ListView list, int i) {
		return (Button) list.getAdapter().getView(i, null, list).findViewById(R.id.bt_onOroff);
	}
}
