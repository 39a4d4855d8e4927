/*
 * Checks PeopleRequest's feedback: blank text is refused locally, while text is sent in an
 * addFeedback request, and the toast reports success, or failure once StandIn is stopped.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Feedback refused when empty, sent, success or failure shown. */
public class FeedbackTest extends AppTest {

	@Test
	public void emptyRefusedThenSent() throws Exception {
		PeopleRequest people = start(PeopleRequest.class, new Intent());
		EditText edit = (EditText) people.findViewById(R.id.et_people_news);
		// Text of only spaces counts as empty.
		edit.setText("  ");
		people.subMit(null);
		assertEquals("请输入意见信息！", ShadowToast.getTextOfLatestToast());
		edit.setText("批量查询很好用 D");
		people.subMit(null);
		assertEquals("意见发送成功！", toast());
		// The content reaches the server exactly as typed.
		assertEquals("批量查询很好用 D", StandIn.last("addFeedback").getString("content"));
	}

	@Test
	public void serverStoppedFails() throws Exception {
		StandIn.stop();
		PeopleRequest people = start(PeopleRequest.class, new Intent());
		((EditText) people.findViewById(R.id.et_people_news)).setText("意见");
		people.subMit(null);
		assertEquals("意见发送失败！", toast());
	}
}
