/*
 * Drives the DNS record screen, ExplainDomain2, from end to end. Each test logs in through Login,
 * builds the screen from the intent Login starts, and reads rows back from its expandable list's
 * adapter. Changes go out through AddDomain or through the row buttons. Each change is checked
 * twice: once in the last advancedSet request StandIn recorded, and once in the rows after a pause
 * and resume. The static helpers are reused by DnsSetTest and LetterListTest. call() lets a test
 * change server records without the UI, and stopping StandIn inside a test reaches the failure
 * paths.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.net.Calnovan.ConnectionUtil;
import cn.net.Calnovan.Utils;
import cn.net.solriTia.MyHttpConnection;
import cn.net.solriTia.Request;

import java.util.Map;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The DNS records of the logged-in domain: groups, add, edit, delete, limit, other DNS, Back. */
public class DnsRecordsTest extends AppTest {

	/**
	 * Takes one record, host t9add, through add, edit and delete. The status field of the three
	 * requests reads 0, 1 and 2 in turn, and edit and delete both carry the recodeNo that the edit
	 * intent held.
	 */
	@Test
	public void recordsAddEditDelete() throws Exception {
		ActivityController<ExplainDomain2> c = open("demo.com", "demo123");
		ExplainDomain2 e = c.get();
		ExpandableListView l = e.findViewById(R.id.ExpandableListView1);
		assertEquals("demo.com", text(e, R.id.tv_show_donmain));
		// Each group index holds one kind of record. Only the group 3 row has a fourth column, its
		// 10. The group 4 value is expected cut short with three dots.
		assertEquals("demo.com 192.0.2.10 10分钟", row(l, 0, 0));
		assertEquals("blog blog.hosting.example 1小时", row(l, 1, 0));
		assertEquals("demo.com v=spf1 mx -all 1天", row(l, 2, 0));
		assertEquals("demo.com mail.demo.com 1小时 10", row(l, 3, 0));
		assertEquals("sub ns1.registrar.exampl... 1天", row(l, 4, 0));
		// add
		add(l, 0);
		// The intent for AddDomain names the record kind in corder, so the add icon of group 0
		// gives A记录.
		Intent i = next(e);
		assertEquals("addRecord A记录 demo.com", join(i::getStringExtra, "action", "corder", "domain"));
		assertEquals("添加成功", save(i, "t9add", "192.0.2.99"));
		// No TTL is typed, yet 600 is sent, and the row later shows it as 10分钟.
		assertEquals("0 A t9add 192.0.2.99 600", sent("status", "type", "rr", "value", "ttl"));
		reload(c);
		// The new row is located by its host, not by a fixed position among the A rows.
		assertEquals("t9add 192.0.2.99 10分钟", row(l, 0, find(l, "t9add")));
		// edit
		button(tap(l, find(l, "t9add")), 0).performClick();
		i = next(e);
		// The edit intent arrives with the row's current host, value and time, and with the
		// recodeNo that the later requests must name.
		assertEquals("editRecord A记录 t9add 192.0.2.99 10分钟", join(i::getStringExtra, "action", "corder", "hostName", "ip", "time"));
		String no = i.getStringExtra("recodeNo");
		// A null host leaves the host from the intent in place, so only the value changes.
		assertEquals("修改成功", save(i, null, "192.0.2.98"));
		assertEquals("1 " + no + " t9add 192.0.2.98", sent("status", "record", "rr", "value"));
		reload(c);
		assertEquals("t9add 192.0.2.98 10分钟", row(l, 0, find(l, "t9add")));
		// delete
		button(tap(l, find(l, "t9add")), 1).performClick();
		confirm();
		// The row disappears without a reload once the delete answer is handled; the loop polls
		// until find gives -1.
		waitUntil(() -> find(l, "t9add") < 0);
		assertEquals("2 " + no, sent("status", "record"));
		// Before each reload that must show changes, the tests set the "request" flag in the
		// "request" preferences. They do so wherever rows changed without passing through
		// AddDomain.
		e.getSharedPreferences("request", 0).edit().putBoolean("request", true).commit();
		reload(c);
		assertEquals(-1, find(l, "t9add"));
		// Back asks first
		e.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		confirm();
		assertEquals(MainActivity.class.getName(), next(e).getComponent().getClassName());
	}

	/**
	 * other.net's DNS is not served here. The add icon (k = -1) and both row buttons (k = 0, k =
	 * 1) each show the same dialog, and accepting it opens DNSset for that domain.
	 */
	@Test
	public void otherDnsOffersDnsSettingAndLimitStopsAdding() throws Exception {
		ActivityController<ExplainDomain2> c = open("other.net", "other123");
		ExplainDomain2 e = c.get();
		ExpandableListView l = e.findViewById(R.id.ExpandableListView1);
		for (int k = -1; k < 2; k++) {
			if (k < 0) {
				add(l, 0);
			} else {
				button(tap(l, 0), k).performClick();
			}
			assertEquals("域名须使用示例网的DNS才能进行解析设置", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			confirm();
			Intent i = next(e);
			assertEquals(DNSset.class.getName() + " other.net", i.getComponent().getClassName() + " " + i.getStringExtra("domain"));
		}
		// fill up to maxcount through the stand-in
		while (call("{status:'0',domain:'other.net',type:'A',rr:'full',value:'198.51.100.9'}").equals("0")) {
		}
		// The empty loop above keeps adding rows with host full until StandIn answers a recode
		// other than 0. The flag and the reload then bring those rows onto the screen.
		e.getSharedPreferences("request", 0).edit().putBoolean("request", true).commit();
		reload(c);
		add(l, 1);
		// At the limit, a tap on the add icon of group 1 is answered by this toast.
		assertEquals("您的解析条数已经达上限，请联系服务商增加解析条数！", ShadowToast.getTextOfLatestToast());
		// empty it again
		ExpandableListAdapter a = l.getExpandableListAdapter();
		// Each child map holds the host under domain and the id under recodeNo. Every full row of
		// group 0 is deleted straight through call().
		for (int k = a.getChildrenCount(0) - 1; k >= 0; k--) {
			Map<?, ?> m = (Map<?, ?>) a.getChild(0, k);
			if (m.get("domain").equals("full")) {
				call("{status:'2',domain:'other.net',record:'" + m.get("recodeNo") + "'}");
			}
		}
	}

	/**
	 * Failures on reload, on delete and while loading must leave the rows in place and close the
	 * progress dialog.
	 */
	@Test
	public void failuresKeepRowsAndCloseDialogs() throws Exception {
		ActivityController<ExplainDomain2> c = open("demo.com", "demo123");
		ExplainDomain2 e = c.get();
		ExpandableListView l = e.findViewById(R.id.ExpandableListView1);
		// a reload that fails keeps the shown rows
		StandIn.stop();
		e.getSharedPreferences("request", 0).edit().putBoolean("request", true).commit();
		// With StandIn stopped, the reload fails and the rows already on screen stay.
		reload(c);
		assertEquals("demo.com 192.0.2.10 10分钟", row(l, 0, 0));
		StandIn.start();
		call("{status:'0',domain:'demo.com',type:'A',rr:'t9gone',value:'192.0.2.77'}");
		e.getSharedPreferences("request", 0).edit().putBoolean("request", true).commit();
		reload(c);
		// a record already gone on the server stays, with the server's word
		String no = (String) ((Map<?, ?>) l.getExpandableListAdapter().getChild(0, find(l, "t9gone"))).get("recodeNo");
		call("{status:'2',domain:'demo.com',record:'" + no + "'}");
		// Deleting the row that is already gone shows the server's message 记录不存在 as a toast.
		button(tap(l, find(l, "t9gone")), 1).performClick();
		confirm();
		waitUntil(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// no server
		StandIn.stop();
		// With no server, the delete ends in the timeout toast, the dialog closes, and the row is
		// still listed.
		button(tap(l, find(l, "t9gone")), 1).performClick();
		confirm();
		waitUntil(() -> "链接请求超时！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("t9gone 192.0.2.77 10分钟", row(l, 0, find(l, "t9gone")));
		// the records came, then the server went before the DNS servers were asked for
		StandIn.start();
		// The second screen is only created, not resumed. The loop waits up to 200 × 50 ms, which
		// is 10 seconds, for StandIn to record a returnedrecords request containing this session,
		// then stops StandIn before the next request.
		ExplainDomain2 e2 = Robolectric.buildActivity(ExplainDomain2.class, login("demo.com", "demo123")).create().get();
		String session = Utils.getSession(e2);
		for (int k = 0; k < 200 && !String.valueOf(StandIn.last("returnedrecords")).contains(session); k++) {
			Thread.sleep(50);
		}
		StandIn.stop();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The records that already arrived are shown even though the request after them failed.
		assertEquals("demo.com 192.0.2.10 10分钟", row(e2.findViewById(R.id.ExpandableListView1), 0, 0));
	}

	/**
	 * AddDomain checks the host first, then the value. Its third field, et_add3, appears only for
	 * MX记录.
	 */
	@Test
	public void addRefusesEmptyAndAsksPriorityForMxOnly() throws Exception {
		AddDomain a = start(AddDomain.class, addIntent("A记录"));
		assertEquals(View.GONE, a.findViewById(R.id.et_add3).getVisibility());
		a.findViewById(R.id.bt_add_edit_record).performClick();
		assertEquals("请输入主机记录！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_add1)).setText("t9empty");
		a.findViewById(R.id.bt_add_edit_record).performClick();
		assertEquals("请输入记录值！", ShadowToast.getTextOfLatestToast());
		a = start(AddDomain.class, addIntent("MX记录"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.et_add3).getVisibility());
	}

	@Test
	public void ttlUnits() {
		String s = "";
		for (String t : new String[] { "59", "60", "7200", "100000", "604800" }) {
			s += ConnectionUtil.changeSecond(t) + " ";
		}
		assertEquals("60秒 1分钟 2小时 1天 1周 ", s);
	}

	/** Logs in through the login screen as the main screen's entry does; gives the intent it starts. */
	static Intent login(String account, String password) throws Exception {
		// The route explain_domain makes Login go on to ExplainDomain2, as LoginTest checks. The
		// returned intent carries the account under input.
		Login login = start(Login.class, new Intent().putExtra("string", "explain_domain"));
		((EditText) login.findViewById(R.id.et_input_zhanghao)).setText(account);
		((EditText) login.findViewById(R.id.et_input_mima)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		// The login answer comes back asynchronously, so the helper polls until an activity has
		// been started.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login);
	}

	static ActivityController<ExplainDomain2> open(String account, String password) throws Exception {
		// setup() runs create, start and resume. The wait covers the progress dialog that stays up
		// while records load.
		ActivityController<ExplainDomain2> c = Robolectric.buildActivity(ExplainDomain2.class, login(account, password)).setup();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return c;
	}

	static void reload(ActivityController<ExplainDomain2> c) throws Exception {
		// Pausing and then resuming makes the built screen run its resume path again without
		// rebuilding it.
		c.pause().resume();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the dialog button posted, before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent addIntent(String corder) {
		return new Intent().putExtra("action", "addRecord").putExtra("domain", "demo.com").putExtra("corder", corder);
	}

	static void add(ExpandableListView l, int g) {
		// Builds a fresh header view for group g and clicks its add icon.
		l.getExpandableListAdapter().getGroupView(g, true, null, l).findViewById(R.id.iv_add_domain).performClick();
	}

	/** Taps child i of the A group; gives its row. */
	static View tap(ExpandableListView l, int i) {
		View v = l.getExpandableListAdapter().getChildView(0, i, false, null, l);
		// The flat position comes from the packed child position, so the click reaches the list's
		// child click handling for group 0, child i.
		l.performItemClick(v, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i)), i);
		return v;
	}

	static View button(View row, int k) {
		// The tests use child 0 of rl_bottom as edit and child 1 as delete.
		return ((ViewGroup) row.findViewById(R.id.rl_bottom)).getChildAt(k);
	}

	static String row(ExpandableListView l, int g, int c) {
		View v = l.getExpandableListAdapter().getChildView(g, c, false, null, l);
		String s = "";
		// The four texts are joined with spaces and the result is trimmed. A row with an empty
		// fourth text therefore reads like "blog blog.hosting.example 1小时".
		for (int id : new int[] { R.id.TextView001, R.id.TextView002, R.id.TextView003, R.id.TextView004 }) {
			s += ((TextView) v.findViewById(id)).getText() + " ";
		}
		return s.trim();
	}

	static int find(ExpandableListView l, String host) {
		for (int k = 0; k < l.getExpandableListAdapter().getChildrenCount(0); k++) {
			// A space follows the host in the match, so t9add does not match a host like t9addx.
			// Only group 0 is searched, and -1 means absent.
			if (row(l, 0, k).startsWith(host + " ")) {
				return k;
			}
		}
		return -1;
	}

	static String join(Function<String, Object> f, String... keys) {
		String s = "";
		for (String k : keys) {
			// Each value is prefixed with a space and the whole is trimmed at the end. A missing
			// value appears as the text null.
			s += " " + f.apply(k);
		}
		return s.trim();
	}

	static String sent(String... keys) throws Exception {
		// Reads the named fields of the data of the last advancedSet request StandIn recorded.
		return join(StandIn.last("advancedSet")::opt, keys);
	}

	/** Fills in AddDomain, saves; gives the toast once it finished. */
	static String save(Intent i, String host, String value) throws Exception {
		AddDomain a = start(AddDomain.class, i);
		if (host != null) {
			((EditText) a.findViewById(R.id.et_add1)).setText(host);
		}
		((EditText) a.findViewById(R.id.et_add2)).setText(value);
		a.findViewById(R.id.bt_add_edit_record).performClick();
		// AddDomain finishes only after the server answer. The toast read afterwards is therefore
		// that answer.
		waitUntil(a::isFinishing);
		return ShadowToast.getTextOfLatestToast();
	}

	/** An advancedSet request of the session logged in last straight to the stand-in; gives the recode. */
	static String call(String data) throws Exception {
		Request r = new Request("http://api.registrar.example/hiapp/json/advancedSet/", "post");
		// The session is read from the application, so the request acts as whichever account
		// logged in last.
		JSONObject d = new JSONObject(data).put("session", Utils.getSession(RuntimeEnvironment.getApplication()));
		r.setKeyValue("req", new JSONObject().put("method", "advancedSet").put("data", d).toString());
		String s = MyHttpConnection.httpSend(r, RuntimeEnvironment.getApplication());
		// The tests treat a recode of "0" as success, for example the loop that fills up to the
		// limit.
		return new JSONObject(s).getJSONObject("results").getString("recode");
	}
}
