/*
 * Tests SearchDomains, where each input line is combined with every suffix picked in FollowCom.
 * Ten lines are refused, and a malformed line is refused with a toast naming it and is not sent.
 * An unreachable server ends the search with a timeout toast and the latest dialog closed.
 * searchs_BD opens the second advert's link.
 */
package cn.net.Alrevo;

import static cn.net.Alrevo.SearchDomainTest.press;
import static cn.net.Alrevo.SearchDomainTest.said;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Batch search, lines crossed with the picked suffixes. */
public class SearchDomainsTest extends AppTest {

	@Test
	public void linesTimesSuffixes() throws Exception {
		SearchDomain single = start(SearchDomain.class, new Intent());
		// SearchDomains is started with the intent the single screen's batch button produced, so
		// any extras it carries take effect.
		press(single, "批量查询");
		SearchDomains screen = start(SearchDomains.class, next(single));
		press(screen, "选择后缀");
		Intent pick = next(screen);
		assertEquals(FollowCom.class.getName(), pick.getComponent().getClassName());
		// FollowCom hands back the ticked suffixes
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("list",
				new ArrayList<String>(Arrays.asList(".com", ".net"))));
		// Each line is crossed with every picked suffix in order: demo and qzxw81 times .com and
		// .net give four names.
		assertEquals("\"demo.com\",\"demo.net\",\"qzxw81.com\",\"qzxw81.net\"",
				SearchDomainTest.search(screen, R.id.et_input_donmain2, R.id.lv_result2, "demo\nqzxw81",
						"demo.com 已注册, demo.net 未注册, qzxw81.com 未注册, qzxw81.net 未注册"));
	}

	@Test
	public void refusesTenLinesAndBadLines() throws Exception {
		SearchDomains screen = start(SearchDomains.class, new Intent());
		TextView input = (TextView) screen.findViewById(R.id.et_input_donmain2);
		input.setText("a\nb\nc\nd\ne\nf\ng\nh\ni\nj");
		// Ten one-letter lines are refused with the line-limit message.
		assertEquals("最多只能输入十个域名!", said(() -> press(screen, "查询")));
		input.setText("demo\nqz_x");
		// The message names the offending line; the underscore makes qz_x malformed while demo
		// passes.
		assertEquals("qz_x,输入格式有误! 输入格式如:taobao", said(() -> press(screen, "查询")));
		// Either nothing was logged yet, or the last check request does not contain the rejected
		// line.
		assertTrue(StandIn.last("checkdomain") == null
				|| !StandIn.last("checkdomain").toString().contains("qz_x"));
		// no server: the search ends with a message
		StandIn.stop();
		input.setText("qzxw83");
		press(screen, "查询");
		waitUntil(() -> "请求超时！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void advertButtonOpensAdvertLink() throws Exception {
		SearchDomains screen = start(SearchDomains.class, new Intent());
		waitUntil(() -> ((ViewFlipper) screen.findViewById(R.id.view_flipper3)).getChildCount() == 2);
		// The click handler is called directly with a null view; after both adverts have loaded,
		// it opens the second advert's link.
		screen.searchs_BD(null);
		assertEquals("http://www.registrar.example/promo2", next(screen).getDataString());
	}
}
