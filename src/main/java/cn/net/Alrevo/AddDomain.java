/*
 * Lets the user add or edit one DNS record. onCreate reads the mode, domain and record type from
 * the intent, plus the old values when editing. addEditRecord checks the two required fields,
 * opens the progress dialog and starts requestPort. requestPort builds and posts a JSON request on
 * a worker thread and reports back through the handler, which runs on the main thread and
 * dismisses that dialog.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.net.Calnovan.Utils;
import cn.net.solriTia.JSonParser;
import cn.net.solriTia.MyHttpConnection;
import cn.net.solriTia.Request;

import org.json.JSONObject;

/**
 * Adds ("addRecord") or edits ("editRecord") one DNS record of the domain. On success it sets
 * the "request" preference so that ExplainDomain2.onResume reloads its records.
 */
public class AddDomain extends Activity {
	// 与@array/entries一一对应的秒数：10分钟,30分钟,1小时,12小时,1天
	private int[] seconds = new int[] { 600, 1800, 3600, 43200, 86400 };
	private TextView title, tvPrio;
	private EditText host, value, prio;
	private Spinner spinner;
	private ProgressDialog dialog;
	/**
	 * action, domain and corder come from the intent and are read again by the worker thread, so
	 * onCreate must set them before any submit.
	 */
	private String action, domain, corder, recodeNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_domain);
		title = (TextView) findViewById(R.id.tv_show_donmain2);
		host = (EditText) findViewById(R.id.et_add1);
		value = (EditText) findViewById(R.id.et_add2);
		tvPrio = (TextView) findViewById(R.id.tv_add3);
		prio = (EditText) findViewById(R.id.et_add3);
		spinner = (Spinner) findViewById(R.id.spinner_date);

		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		domain = intent.getStringExtra("domain");
		corder = intent.getStringExtra("corder");// 如"A记录"
		// 只有MX记录需要优先级
		if (!corder.equals("MX记录")) {
			tvPrio.setVisibility(View.GONE);
			prio.setVisibility(View.GONE);
		}
		if (action.equals("editRecord")) {
			title.setText(domain + " 修改" + corder);
			recodeNo = intent.getStringExtra("recodeNo");
			String hostName = intent.getStringExtra("hostName");
			// ExplainDomain2 shows an empty RR as the domain itself; "@" stands for it here
			if (hostName.equals(domain)) {
				hostName = "@";
			}
			host.setText(hostName);
			value.setText(intent.getStringExtra("ip"));
			prio.setText(intent.getStringExtra("prio"));
			// 选中与原TTL文字相同的一项
			String time = intent.getStringExtra("time");
			String[] entries = getResources().getStringArray(R.array.entries);
			// If no entry matches the old TTL text, the spinner keeps its first item, which maps
			// to 600 seconds.
			for (int i = 0; i < entries.length; i++) {
				if (entries[i].equals(time)) {
					spinner.setSelection(i);
					break;
				}
			}
		} else {
			title.setText(domain + " 添加" + corder);
		}
	}

	// 添加或修改按钮
	public void addEditRecord(View view) {
		if (host.getText().toString().trim().equals("")) {
			Utils.showMessage(this, "请输入主机记录！");
		} else if (value.getText().toString().trim().equals("")) {
			Utils.showMessage(this, "请输入记录值！");
		} else {
			dialog = new ProgressDialog(this);
			dialog.setMessage("提交中...");
			dialog.show();
			requestPort();
		}
	}

	/**
	 * Message 1 means success and 2 means a server error code with its info text. Message 3 covers
	 * any exception in the worker, not only a timeout.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 成功：通知ExplainDomain2刷新
				dialog.dismiss();
				Utils.showMessage(AddDomain.this, (String) msg.obj);
				// Only a successful result sets the flag, so a failed or timed-out submit leaves
				// the calling screen unrefreshed and keeps this screen open for another try.
				SharedPreferences sharedPes = getSharedPreferences("request", MODE_PRIVATE);
				SharedPreferences.Editor edit = sharedPes.edit();
				edit.putBoolean("request", true);
				edit.commit();
				finish();
				break;
			case 2:
				dialog.dismiss();
				Utils.showMessage(AddDomain.this, (String) msg.obj);
				break;
			case 3:
				dialog.dismiss();
				Utils.showMessage(AddDomain.this, "请求超时！");
				break;
			}
		}
	};

	public void requestPort() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Request request = new Request("http://api.registrar.example/hiapp/json/advancedSet/", "post");
				JSONObject json = new JSONObject();
				JSONObject json2 = new JSONObject();
				try {
					// status 0 添加, 1 修改
					if (action.equals("editRecord")) {
						json2.put("status", "1");
						json2.put("record", recodeNo);
					} else {
						json2.put("status", "0");
					}
					json2.put("domain", domain);
					json2.put("session", Utils.getSession(AddDomain.this));
					// Strips the suffix from the record type, so "MX记录" becomes "MX".
					json2.put("type", corder.replace("记录", ""));
					json2.put("rr", host.getText().toString().trim());
					json2.put("value", value.getText().toString().trim());
					// The spinner position indexes seconds directly, so the spinner entries and
					// this array must keep the same length and order; position 2 sends "3600".
					json2.put("ttl", String.valueOf(seconds[spinner.getSelectedItemPosition()]));
					if (corder.equals("MX记录")) {
						json2.put("prio", prio.getText().toString().trim());
					}
					json.put("v", "1.0");
					json.put("client", "android");
					json.put("method", "advancedSet");
					// The envelope wraps the record fields under "data". trid comes from
					// getTimeKey, so two submits in this process never share one.
					json.put("trid", Utils.getTimeKey(AddDomain.this));
					json.put("data", json2);
					request.setKeyValue("req", json.toString());

					String current = MyHttpConnection.httpSend(request, AddDomain.this);
					JSONObject json4 = JSonParser.parseJson(current).getJSONObject("results");
					String recode = json4.getString("recode");
					Message message;
					// The server signals success with recode "0"; any other value goes to message
					// 2. In both cases the text is info, which optString turns into "" when it is
					// absent.
					if (recode.equals("0")) {
						message = handler.obtainMessage(1);
					} else {
						message = handler.obtainMessage(2);
					}
					message.obj = json4.optString("info");
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					Message message = handler.obtainMessage(3);
					handler.sendMessage(message);
				}
			}
		});
		thread.start();
	}
}
