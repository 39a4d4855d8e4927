/*
 * Checks InformationDomain, which loads a domain's whois and fills twelve fields. From there it
 * can start ShowDomainContent with the full text, open a share dialog whose text is kept in
 * share_content, or start ExamDomain with flag 3. On failure the toast shows the server's message
 * or the timeout, and the progress dialog closes.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Whois details of a registered result row, full text, health check, share. */
public class InformationDomainTest extends AppTest {

	@Test
	public void showsWhoisAndItsActions() throws Exception {
		InformationDomain info = start(InformationDomain.class, new Intent().putExtra("domain", "taobao.com"));
		// The fields fill in after the answer arrives, so the test waits for the first one.
		waitUntil(() -> text(info, R.id.tv_messagetitle1).equals("taobao.com"));
		String[] fields = { "taobao.com", "Taobao Admin", "淘宝示例公司", "示例注册商",
				"clientDeleteProhibited,clientTransferProhibited,clientUpdateProhibited,serverDeleteProhibited",
				"2003-04-21", "2019-04-21", "ns4.taobao.com,ns5.taobao.com,ns6.taobao.com,ns7.taobao.com",
				"domain@taobao.com", "浙江省杭州市示例大道99号", "+86.57100000000", "N/A" };
		int[] ids = { R.id.tv_messagetitle1, R.id.tv_messagetitle2, R.id.tv_messagetitle3, R.id.tv_messagetitle4,
				R.id.tv_messagetitle5, R.id.tv_messagetitle6, R.id.tv_messagetitle7, R.id.tv_messagetitle8,
				R.id.tv_messagetitle9, R.id.tv_messagetitle10, R.id.tv_messagetitle11, R.id.tv_messagetitle12 };
		for (int i = 0; i < 12; i++) {
			assertEquals(fields[i], text(info, ids[i]));
		}

		// The full text goes out in the all_content extra, and ShowDomainContent shows it
		// unchanged.
		info.domainContent(null);
		Intent all = next(info);
		assertEquals(ShowDomainContent.class.getName(), all.getComponent().getClassName());
		assertTrue(all.getStringExtra("all_content").contains("Registrant Name: Taobao Admin"));
		ShowDomainContent content = start(ShowDomainContent.class, all);
		assertEquals(all.getStringExtra("all_content"), text(content, R.id.tv_domain_content));

		info.shareDomain(null);
		assertEquals("分享", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The text for sharing is written into the share_content preferences under the same key.
		assertTrue(info.getSharedPreferences("share_content", 0).getString("share_content", "")
				.contains("taobao.com"));

		// The health check is started with flag 3 and the name as examName, the same entry
		// ExamDomainTest uses.
		info.tijianDomain(null);
		Intent exam = next(info);
		assertEquals(ExamDomain.class.getName(), exam.getComponent().getClassName());
		assertEquals("3", exam.getStringExtra("flag"));
		assertEquals("taobao.com", exam.getStringExtra("examName"));
	}

	@Test
	public void failureClosesTheDialog() throws Exception {
		// an unregistered name has no whois: the server's word
		start(InformationDomain.class, new Intent().putExtra("domain", "qzxw91.com"));
		// The server's own message 域名未注册 is shown, and the progress dialog is closed.
		waitUntil(() -> "域名未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		StandIn.stop();
		start(InformationDomain.class, new Intent().putExtra("domain", "taobao.com"));
		waitUntil(() -> "请求超时！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
