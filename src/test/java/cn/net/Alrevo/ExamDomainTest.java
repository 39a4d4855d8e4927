/*
 * Tests the domain health check in ExamDomain. Each check runs whois, DNS and website steps, one
 * after another, and reports each step as 正常 or 异常. It also counts the unregistered names found
 * for the domain. The look buttons each start ShowNews with an action, and the tests compare its
 * list line by line. Besides the search box (flag 1), the check can start straight from an
 * examName (flag 3). The tests also cover store, buy, monitoring, input checks and running with
 * StandIn stopped.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.Obvevo.HelperDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The domain health check, its lists, store, buy and monitoring. */
public class ExamDomainTest extends AppTest {

	private static ExamDomain exam(String input) {
		// Flag 1 is the search form: the name is typed and the search button clicked.
		ExamDomain exam = start(ExamDomain.class, new Intent().putExtra("flag", "1"));
		((EditText) exam.findViewById(R.id.et_input_donmain)).setText(input);
		exam.findViewById(R.id.bt_search_donmain).performClick();
		return exam;
	}

	@Test
	public void checksRegisteredNameStepByStep() throws Exception {
		ExamDomain exam = exam("demo.com");
		assertEquals("体检完成!", toast());
		assertEquals("正常", text(exam, R.id.tv_whoisresult2));
		assertEquals("正常", text(exam, R.id.tv_dnsresult2));
		assertEquals("正常", text(exam, R.id.tv_httpresult2));
		// The four unregistered names counted here are the ones the fourth look lists below.
		assertEquals("未注册的域名个数为:4个！", text(exam, R.id.bt_store22));

		// The four arrays run in parallel: button i must start an intent with action i, and
		// ShowNews must show title i and exactly lines i.
		int[] buttons = { R.id.bt_lookwhois, R.id.bt_lookdns, R.id.bt_lookhttp, R.id.bt_looknoregist };
		String[] actions = { "lookWhois", "lookDNS", "lookHttp", "lookUnRegistDomain" };
		String[] titles = { "whois信息", "DNS信息", "网站信息", "未注册域名" };
		String[][] lines = { { "域名whois状态如下：", "clientDeleteProhibited", "clientTransferProhibited" },
				{ "DNS服务器：", "ns1.registrar.example", "ns2.registrar.example" },
				{ "网站IP:  192.0.2.10", "服务器归属地:  北京 电信", "状态:  200", "总时间:  0.352s",
						"解析时间:  0.021s", "连接时间:  0.048s", "下载数据:  12.5KB", "下载速度:  35.5KB/s" },
				{ "未注册的域名如下:", "demo.net", "demo.org", "demo.com.cn", "demo.cc" } };
		for (int i = 0; i < 4; i++) {
			exam.findViewById(buttons[i]).performClick();
			Intent intent = next(exam);
			assertEquals(actions[i], intent.getStringExtra("action"));
			ShowNews news = start(ShowNews.class, intent);
			assertEquals(titles[i], text(news, R.id.tv_title));
			ListView list = (ListView) news.findViewById(R.id.lv_news);
			assertEquals(lines[i].length, list.getAdapter().getCount());
			for (int j = 0; j < lines[i].length; j++) {
				assertEquals(lines[i][j], ((TextView) list.getAdapter().getView(j, null, list)).getText().toString());
			}
		}

		exam.findViewById(R.id.bt_store2).performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		// Storing writes the name into HelperDao's favourites, not just a toast.
		assertTrue(new HelperDao(exam).checkDomain("demo.com"));
		// Monitoring needs a login, so the intent goes to Login with the route 域名监测.
		exam.domainNews(null);
		Intent login = next(exam);
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		assertEquals("域名监测", login.getStringExtra("string"));
	}

	@Test
	public void unregisteredNameOffersBuying() throws Exception {
		ExamDomain exam = exam("nobody-here.com");
		// For an unregistered name the buy panel rl_news appears and the results panel rl_news2
		// stays hidden.
		waitUntil(() -> exam.findViewById(R.id.rl_news).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, exam.findViewById(R.id.rl3).getVisibility());
		assertEquals(View.GONE, exam.findViewById(R.id.rl_news2).getVisibility());
		exam.findViewById(R.id.bt_buy).performClick();
		assertEquals(exam.getString(R.string.dialog), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void whoisDetailsStartTheCheckDirectly() throws Exception {
		// With flag 3 the input box is hidden and the check starts from examName alone.
		ExamDomain exam = start(ExamDomain.class, new Intent().putExtra("flag", "3").putExtra("examName", "taobao.com"));
		assertEquals(View.GONE, exam.findViewById(R.id.et_input_donmain).getVisibility());
		waitUntil(() -> "体检完成!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("未注册的域名个数为:5个！", text(exam, R.id.bt_store22));
		assertEquals("正常", text(exam, R.id.tv_httpresult2));
	}

	@Test
	public void failedStepsShowAbnormalAndEnd() throws Exception {
		// an unregistered name has no whois: its steps show 异常 and the check still ends
		ExamDomain exam = start(ExamDomain.class, new Intent().putExtra("flag", "3").putExtra("examName", "qzxw90.com"));
		// The check still ends with 体检完成 after the failed steps.
		waitUntil(() -> "体检完成!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("异常", text(exam, R.id.tv_whoisresult2));
		assertEquals("异常", text(exam, R.id.tv_dnsresult2));
		// no server: every step fails, one after the other
		StandIn.stop();
		ExamDomain failed = start(ExamDomain.class, new Intent().putExtra("flag", "3").putExtra("examName", "demo.com"));
		waitUntil(() -> "请求超时！".equals(ShadowToast.getTextOfLatestToast()));
		// All three steps read 异常 after the timeout.
		assertEquals("异常 异常 异常", text(failed, R.id.tv_whoisresult2) + " " + text(failed, R.id.tv_dnsresult2) + " "
				+ text(failed, R.id.tv_httpresult2));
		// the registration check fails too, and a search can start again
		ExamDomain search = exam("demo.com");
		assertEquals("请求超时！", toast());
		// After the failed search the button is clickable again, so a new search can start.
		assertTrue(search.findViewById(R.id.bt_search_donmain).isClickable());
	}

	@Test
	public void badInputRefused() throws Exception {
		ExamDomain exam = start(ExamDomain.class, new Intent().putExtra("flag", "1"));
		// Each value of the no_contant preferences is taken as a banned word, and the third case
		// uses the one stored here.
		exam.getSharedPreferences("no_contant", 0).edit().putString("1", "赌博").commit();
		// The cases are refused in order: no suffix, an unaccepted suffix, and a banned word in
		// the name.
		String[][] cases = { { "demo", "您输入的域名格式有误! 请输入如:taobao.com" },
				{ "demo.xyz", "您输入的域名格式有误!格式如:taobao.com" }, { "赌博.com", "您输入域名包含非法词汇!" } };
		for (String[] c : cases) {
			((EditText) exam.findViewById(R.id.et_input_donmain)).setText(c[0]);
			exam.examDomain(null);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
	}
}
