/*
 * Checks that Settings lists six entries and that clicking each position starts the screen at the
 * same index in screens, with the last entry also passing settings=weibo.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

/** The settings menu's six entries open their screens. */
public class SettingsTest extends AppTest {

	@Test
	public void sixEntriesOpenTheirScreens() {
		Settings settings = start(Settings.class, new Intent());
		ListView list = (ListView) settings.findViewById(R.id.lv_setting_list);
		Class<?>[] screens = { MyStore.class, HistoryRecord.class, HelpActivity.class, AppNews.class,
				PeopleRequest.class, MessageSend.class };
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			// No view is passed; the click carries only the position and id, both i.
			list.performItemClick(null, i, i);
			Intent intent = next(settings);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (i == 5) {
				assertEquals("weibo", intent.getStringExtra("settings"));
			}
		}
	}
}
