/*
 * Checks Login: it checks the account's suffix locally, then sends the account and a transformed
 * password in a login request. On success it stores the session and the isLogin flag and starts
 * the screen named by the caller's "string" extra. Errors come back as toasts, either the server's
 * word or a local failure when StandIn is stopped.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login with a domain account, then on to the screen the caller asked for. */
public class LoginTest extends AppTest {

	/**
	 * The route is the "string" extra that decides which screen opens after success.
	 */
	private static Login login(String route, String account, String password) {
		Login login = start(Login.class, new Intent().putExtra("string", route));
		((EditText) login.findViewById(R.id.et_input_zhanghao)).setText(account);
		((EditText) login.findViewById(R.id.et_input_mima)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		return login;
	}

	private static Intent started(Activity activity) throws Exception {
		// A one-element array lets the polling lambda keep the intent it found.
		Intent[] intent = new Intent[1];
		waitUntil(() -> (intent[0] = next(activity)) != null);
		return intent[0];
	}

	@Test
	public void logsInAndOpensDnsRecords() throws Exception {
		Login login = login("explain_domain", "demo.com", "demo123");
		Intent intent = started(login);
		assertEquals(ExplainDomain2.class.getName(), intent.getComponent().getClassName());
		assertEquals("demo.com", intent.getStringExtra("input"));
		assertEquals("demo.com", StandIn.last("login").getString("account"));
		// The password in the request is this fixed value, not the typed demo123.
		assertEquals("629ecde99b6124eda55916d7ee4a0ae8", StandIn.last("login").getString("password"));
		assertFalse(login.getSharedPreferences("mysession", 0).getString("session", "").isEmpty());
		assertTrue(login.getSharedPreferences("login", 0).getBoolean("isLogin", false));
	}

	@Test
	public void otherCallersGetTheirScreens() throws Exception {
		// 域名收藏 leads to Settings and 域名监测 to ExplainDomain2.
		String[][] routes = { { "域名收藏", Settings.class.getName() }, { "域名监测", ExplainDomain2.class.getName() } };
		for (String[] route : routes) {
			assertEquals(route[1], started(login(route[0], "demo.com", "demo123")).getComponent().getClassName());
		}
	}

	@Test
	public void accountNeedsKnownSuffix() throws Exception {
		// An account without a dot and one with an unaccepted suffix are both refused before any
		// request.
		String[][] cases = { { "demo", "输入的域名帐号必须有后缀！" }, { "demo.xyz", "您输入的域名帐号格式不正确！" } };
		for (String[] c : cases) {
			login("explain_domain", c[0], "demo123");
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// a two-part suffix ends in a known one: the server answers
		login("explain_domain", "qzxw92.com.cn", "demo123");
		// The name passes the local check, so the answer comes from the server.
		assertEquals("帐号或密码错误", toast());
	}

	@Test
	public void wrongPasswordOrNoServerShown() throws Exception {
		login("explain_domain", "demo.com", "wrong");
		assertEquals("帐号或密码错误", toast());
		StandIn.stop();
		login("explain_domain", "demo.com", "demo123");
		// With StandIn stopped, the failure is reported as 登录失败.
		assertEquals("登录失败！", toast());
	}

	@Test
	public void helpMessage() {
		Login login = start(Login.class, new Intent());
		login.talkPeople(null);
		assertEquals(login.getString(R.string.helper), ShadowToast.getTextOfLatestToast());
	}
}
