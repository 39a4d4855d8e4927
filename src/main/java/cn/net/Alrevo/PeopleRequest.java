/*
 * Lets the user type feedback and posts it to a feedback endpoint on a background thread. subMit
 * rejects input that is blank after trimming. Otherwise it shows a progress dialog and starts
 * requestPort, whose handler messages report success or failure and dismiss the dialog.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.net.Calnovan.Utils;
import cn.net.solriTia.JSonParser;
import cn.net.solriTia.MyHttpConnection;
import cn.net.solriTia.Request;

import org.json.JSONObject;

/* 提交意见 */
public class PeopleRequest extends Activity {
	private EditText editText;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_request);
		editText = (EditText) findViewById(R.id.et_people_news);
	}
	public void subMit(View view) {
		// Input made only of spaces counts as empty, so no request is sent.
		if (editText.getText().toString().trim().equals("")) {
			Utils.showMessage(this, "请输入意见信息！");
		} else {
			// The dialog must exist before requestPort runs, because both handler cases dismiss
			// it.
			dialog = new ProgressDialog(this);
			dialog.setMessage("提交意见中...");
			dialog.show();
			requestPort();
		}
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Utils.showMessage(PeopleRequest.this, "意见发送成功！");
				dialog.dismiss();
				break;
			case 2:
				Utils.showMessage(PeopleRequest.this, "意见发送失败！");
				dialog.dismiss();
				break;
			}
		}
	};
	private void requestPort() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The request carries one "req" parameter: a JSON envelope with v, client, method,
				// a trid from Utils.getTimeKey, and a "data" object holding the fixed subject and
				// the typed content.
				Request request = new Request("http://feedback.example/app/json/addfeedback/", "post");
				JSONObject jsonObject = new JSONObject();
				JSONObject sonObject = new JSONObject();
				try {
					jsonObject.put("subject", "测试");
					jsonObject.put("content", editText.getText().toString());
					sonObject.put("v", "1.0");
					sonObject.put("client", "android");
					sonObject.put("method", "addFeedback");
					sonObject.put("trid", Utils.getTimeKey(PeopleRequest.this));
					sonObject.put("data", jsonObject);
					request.setKeyValue("req", sonObject.toString());
					String json = MyHttpConnection.httpSend(request, PeopleRequest.this);
					// The response is parsed whole and must contain "results" with a "recode"
					// string; a missing key throws and is reported as a failure.
					JSONObject jsonObject2 = JSonParser.parseJson(json);
					JSONObject object = jsonObject2.getJSONObject("results");
					String code = object.getString("recode");
					// Only a recode of exactly "0" counts as success. "info" is read and
					// discarded, but if it is missing the call throws and message 2 is sent.
					if (code.equals("0")) {
						object.getString("info");
						Message message = handler.obtainMessage(1);
						handler.sendMessage(message);
					} else {
						// 服务器返回失败码时同样结束进度框
						Message message = handler.obtainMessage(2);
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					// Any exception, whether from the network, parsing or a missing key, ends with
					// the failure message.
					e.printStackTrace();
					Message message = handler.obtainMessage(2);
					handler.sendMessage(message);
				}
			}
		});
		thread.start();
	}
}
