/*
 * Checks DNSset, which takes one DNS server per line and sends the lines joined by commas in a
 * dnsSet request. The screen is opened either from the records screen, already filled with the
 * domain's servers, or directly through screen() with an empty dns extra. send() ties each check
 * to a newly shown toast, which covers both the local count checks and StandIn's answers.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The DNS servers, one a line, sent comma-joined; counts and server answers. */
public class DnsSetTest extends AppTest {
	/**
	 * Two lines, the smallest count that passes the local check.
	 */
	static final String PAIR = "ns1.registrar.example\nns2.registrar.example";

	@Test
	public void sendsTheListFromDnsRecords() throws Exception {
		ExplainDomain2 e = DnsRecordsTest.open("demo.com", "demo123").get();
		((ViewGroup) e.findViewById(R.id.tv_show_donmain).getParent()).getChildAt(2).performClick();
		DNSset d = start(DNSset.class, next(e));
		assertEquals(PAIR, text(d, R.id.et_input_dns));
		assertEquals("DNS设置成功", send(d, null));
		assertEquals("demo.com ns1.registrar.example,ns2.registrar.example", DnsRecordsTest.join(StandIn.last("dnsSet")::opt, "domain", "dns"));
	}

	@Test
	public void countsRefused() throws Exception {
		DNSset d = screen("demo.com");
		assertEquals("请输入设置的dns！", send(d, ""));
		assertEquals("请输入至少二个dns！", send(d, "ns1.registrar.example"));
		// Two lines plus twelve makes 14, one more than the 13 allowed.
		assertEquals("最多输入十三条dns！", send(d, PAIR + "\nns.a.example".repeat(12)));
	}

	@Test
	public void serverAnswersShown() throws Exception {
		// Each domain gets a different answer from StandIn: demo.tel times out and demo.com gives
		// an unknown error.
		assertEquals("请求超时！", send(screen("demo.tel"), PAIR));
		assertEquals("未知错误，请联系示例网！", send(screen("demo.com"), PAIR));
		// Logging in as other.net first makes the session that account's before its foreign pair
		// is sent.
		DnsRecordsTest.login("other.net", "other123");
		assertEquals("您所添加的示例网dns必须是一组！", send(screen("other.net"), "ns1.registrar.example\nns9.foreign.example"));
		StandIn.stop();
		assertEquals("请求失败，请稍候尝试！", send(screen("other.net"), PAIR));
	}

	static DNSset screen(String domain) {
		return start(DNSset.class, new Intent().putExtra("domain", domain).putExtra("dns", ""));
	}

	/** Sets the lines (null: as shown), taps OK; gives the toast. */
	static String send(DNSset d, String lines) throws Exception {
		EditText t = d.findViewById(R.id.et_input_dns);
		if (lines != null) {
			t.setText(lines);
		}
		// Only a toast shown after this count counts, so an earlier send's toast is never taken as
		// the answer.
		int n = ShadowToast.shownToastCount();
		((ViewGroup) t.getParent()).getChildAt(2).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}
}
