/*
 * Lets the user edit the DNS servers of one domain and submit them. onCreate fills a multi-line
 * text box from the comma-separated "dns" extra, with one server per line. The OK button runs
 * dnsSetOK, which checks connectivity and then calls checkDns to validate the lines and join them
 * back with commas. requesDNSset posts the list on a background thread, and the handler turns the
 * reply into a toast or dialog on the UI thread and dismisses the progress dialog that checkDns
 * opened.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.net.Calnovan.ConnectionUtil;
import cn.net.Calnovan.Utils;
import cn.net.solriTia.JSonParser;
import cn.net.solriTia.MyHttpConnection;
import cn.net.solriTia.Request;

import org.json.JSONObject;

public class DNSset extends Activity {
	private EditText editText;
	/**
	 * Holds the domain extra, which the worker thread reads again when it builds the request.
	 */
	private String domain;
	/**
	 * Opened by checkDns and closed either there or by one of the handler cases.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dns_setting);
		editText = (EditText) findViewById(R.id.et_input_dns);
		Intent intent = getIntent();
		domain = intent.getStringExtra("domain");// 获得域名
		String dns = intent.getStringExtra("dns");// 获得dns
		StringBuffer buffer = new StringBuffer();
		// The "dns" extra must be present, since split on a null value would throw. For "a,b" the
		// loop builds "a\nb\n", and the trailing newline is then cut off so the box shows "a\nb".
		String dns1[] = dns.split(",");
		// 将字符串中分隔dns的逗号以\n取代
		for (int i = 0; i < dns1.length; i++) {

			buffer.append(dns1[i]).append("\n");
		}
		/**
		 * 由于默认有个\n所以将其去掉
		 */
		editText.setText(buffer.toString().substring(0,
				buffer.toString().lastIndexOf("\n")));
	}

	/**
	 * @判断网络并且将dns传给服务器
	 * @param view
	 */
	public void dnsSetOK(View view) {
		boolean isHaveNet = ConnectionUtil.isNetworkAvailable(this);
		if (isHaveNet) {
			checkDns();
		} else {
			Utils.showMessage(this, "网络异常,请连接网络！");
		}
	}

	/**
	 * 将dns由\n转化成逗号“，”传给服务器
	 */
	public void checkDns() {
		if (editText.getText().toString().equals("")) {
			Toast.makeText(this, "请输入设置的dns！", Toast.LENGTH_SHORT).show();
		} else {
			// A line break means there are at least two lines, so a single server goes to the else
			// branch below.
			if (editText.getText().toString().contains("\n")) {
				dialog = new ProgressDialog(this);
				dialog.setMessage("数据加载中...");
				dialog.show();
				StringBuffer buffer = new StringBuffer();
				String s[] = editText.getText().toString().split("\n");
				// 最多13条dns
				if (s.length <= 13) {
					for (int i = 0; i < s.length; i++) {
						buffer.append(s[i]).append(",");
					}
					// The loop leaves a trailing comma, which substring drops: "a\nb" becomes
					// "a,b," and is sent as "a,b".
					Log.v("LM2", "上传的dns＝＝" + buffer.toString().substring(0, buffer.length() - 1));
					requesDNSset(buffer.toString().substring(0,buffer.length() - 1));
				} else {
					Utils.showMessage(DNSset.this, "最多输入十三条dns！");
					dialog.dismiss();
				}
			} else {
				Toast.makeText(this, "请输入至少二个dns！", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can touch
	 * views. what 1 shows the server's info text, 2 shows a generic failure, and 3 shows the
	 * message in obj; each case dismisses the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String info = (String) msg.obj;
				Toast.makeText(DNSset.this, info, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				break;
			case 2:
				Utils.showMessage(DNSset.this, "请求失败，请稍候尝试！");// 请求失败
				dialog.dismiss();
				break;
			case 3:
				String message = (String) msg.obj;
				Utils.showMessage(DNSset.this, message);
				dialog.dismiss();
			}
		}
	};

	/***
	 * 传真实dns给服务器
	 * 
	 * @param dns
	 */
	public void requesDNSset(final String dns) {
		Log.v("LM", "修改的dns==" + dns);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String url = "https://service.example/app/json/dnsSet/";
				Request request = new Request(url, "post");
				// json2 carries the payload (dns, session, domain) nested under "data" of the
				// outer envelope, and the whole envelope is sent as the single form value "req".
				JSONObject json = new JSONObject();
				JSONObject json2 = new JSONObject();
				String info;
				try {
					json2.put("dns", dns);
					json2.put("session", Utils.getSession(DNSset.this));
					json2.put("domain", domain);

					json.put("v", "1.0");
					json.put("client", "android");
					json.put("method", "dnsSet");
					json.put("trid", Utils.getTimeKey(DNSset.this));
					json.put("data", json2);
					request.setKeyValue("req", json.toString());
					String s = MyHttpConnection.httpSend(request, DNSset.this);
					JSONObject jsonobject = JSonParser.parseJson(s)
							.getJSONObject("results");
					// Only recode "0" counts as success and passes the server's info text to case
					// 1. Every other code is mapped to a fixed message for case 3.
					String recode = jsonobject.getString("recode");
					if (recode.equals("0")) {
						info = jsonobject.getString("info");
						Message message = handler.obtainMessage(1);
						message.obj = info;
						handler.sendMessage(message);
					} else if (recode.equals("2002")) {
						info = "请求超时！";// 超时
						Message message = handler.obtainMessage(3);
						message.obj = info;
						handler.sendMessage(message);
					} else if (recode.equals("2000")) {
						info = "您所添加的示例网dns必须是一组！";// dns必须是一组
						Message message = handler.obtainMessage(3);
						message.obj = info;
						handler.sendMessage(message);
					} else {
						info = "未知错误，请联系示例网！";// 未知
						Message message = handler.obtainMessage(3);
						message.obj = info;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message = handler.obtainMessage(2);
					handler.sendMessage(message);
				}
			}
		});
		thread.start();

	}
}
