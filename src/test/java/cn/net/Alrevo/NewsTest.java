/*
 * Covers the news screens. DomainInformation's five tabs each route to NewListActivity with their
 * own flag, and a list screen asks StandIn for pages and opens LookNews with the tapped row's id,
 * title and type. LookNews loads the article into its WebView and stores a share text. When the
 * server can't be reached, the list ends with a timeout toast and the article closes its dialog.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** News tabs, their lists and pages, the article. */
public class NewsTest extends AppTest {

	@Test
	public void fiveTabsRunTheirLists() {
		TabHost host = start(DomainInformation.class, new Intent()).getTabHost();
		String[] texts = { "最新", "行业", "应用", "价值", "安全" };
		String[] flags = { "updated", "industry", "application", "value", "security" };
		// Robolectric's TabHost keeps the tabs in its shadow: read them there
		for (int i = 0; i < 5; i++) {
			host.setCurrentTab(i);
			ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf(host).getCurrentTabSpec());
			assertEquals(texts[i], ((TextView) tab.getIndicatorAsView().findViewById(R.id.tv_tab)).getText());
			assertEquals(NewListActivity.class.getName(), tab.getContentAsIntent().getComponent().getClassName());
			assertEquals(flags[i], tab.getContentAsIntent().getStringExtra("flag"));
		}
		host.setCurrentTab(5);
		// Only five tabs exist, so asking the shadow for the spec at index 5 throws.
		assertThrows(IndexOutOfBoundsException.class, () -> shadowOf(host).getCurrentTabSpec());
	}

	@Test
	public void listLoadsPagesAndOpensAnArticle() throws Exception {
		NewListActivity list = start(NewListActivity.class, new Intent().putExtra("flag", "industry"));
		ListView view = list.getListView();
		waitUntil(() -> view.getAdapter() != null);
		// three rows fit the screen, so its end is reached at once: the next page is asked for
		waitUntil(() -> StandIn.last("app.php").optInt("pageIndex") >= 2);
		// The list request carries the tab's flag as type and includes an appkey.
		assertEquals("industry", StandIn.last("app.php").getString("type"));
		assertTrue(StandIn.last("app.php").has("appkey"));
		String[] titles = { "新通用顶级域申请公布", "国内域名总量增长", ".cn 域名续费优惠" };
		assertEquals(4, view.getCount()); // rows and the footer
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], ((TextView) view.getAdapter().getView(i, null, view)
					.findViewById(R.id.tv_news)).getText());
		}
		// Position 1 is the second row, so its id 202 and the second title must travel in the
		// intent.
		view.performItemClick(null, 1, 1);
		Intent intent = next(list);
		assertEquals(LookNews.class.getName(), intent.getComponent().getClassName());
		assertEquals("202", intent.getStringExtra("id"));
		assertEquals(titles[1], intent.getStringExtra("title"));
		assertEquals("industry", intent.getStringExtra("type"));
	}

	@Test
	public void articleShownAndShareTextStored() throws Exception {
		LookNews news = start(LookNews.class, new Intent().putExtra("id", "202")
				.putExtra("title", "国内域名总量增长").putExtra("type", "industry"));
		// The header differs from the title extra; it follows the type extra.
		assertEquals("行业资讯", text(news, R.id.tv_titlenews));
		ShadowWebView web = shadowOf((WebView) news.findViewById(R.id.wb_shownews));
		// The page arrives through loadDataWithBaseURL only after the response, so the test waits
		// for it.
		waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("上半年国内域名总量稳步增长。"));
		// The share_content preferences must hold both the title and an article link ending in the
		// id.
		String share = news.getSharedPreferences("share_content", 0).getString("share_content", "");
		assertTrue(share.contains("国内域名总量增长") && share.contains("http://news.example/news/202.html"));
	}

	@Test
	public void serverStoppedListAndArticleTimeOut() throws Exception {
		// stop points the app at a port where nothing listens, so both screens' requests fail.
		StandIn.stop();
		start(NewListActivity.class, new Intent().putExtra("flag", "value"));
		// Polls until the list screen reports the timeout.
		waitUntil(() -> "请求超时！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// the article closes its dialog
		start(LookNews.class, new Intent().putExtra("id", "202").putExtra("type", "industry"));
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
