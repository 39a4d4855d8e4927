/*
 * Signs in to a microblog service or posts a status to it, where the service is chosen by the
 * protected fields that a subclass sets in its constructor before onCreate reads them. An intent
 * flag of exactly 1 starts the bind path at once with the input hidden. Any other flag shows the
 * saved share text and waits for the button. Both requests run on worker threads and end in one of
 * four handler messages on the main thread.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.Calnovan.Utils;
import cn.net.solriTia.JSonParser;
import cn.net.solriTia.MyHttpConnection;
import cn.net.solriTia.Request;

/**
 * 新浪微博. Intent flag 1 binds (signs in, then sets the flag MessageSend reads); flag 2 shows
 * the text stored in "share_content" and posts it. TencentMBActivity only changes the fields
 * below.
 */
public class ShareMainActivity extends Activity {
	protected String service = "sina";
	protected String title = "新浪微博";
	protected String settings = "sina_weibo_settings";
	protected String settingsKey = "sina_weibo_flag";

	private EditText shareContent;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		shareContent = (EditText) findViewById(R.id.share_content);
		Button submit = (Button) findViewById(R.id.share_submit);
		dialog = new ProgressDialog(this);
		// Compares the whole flag value, so an intent that carries 1 together with any other flag
		// takes the share path.
		if (getIntent().getFlags() == 1) {
			// 绑定：不需要编辑框
			shareContent.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
			dialog.setMessage("绑定中...");
			dialog.show();
			requestBind();
		} else {
			SharedPreferences preferences = getSharedPreferences("share_content", MODE_PRIVATE);
			shareContent.setText(preferences.getString("share_content", ""));
		}
	}

	// 分享按钮
	public void shareSubmit(View view) {
		dialog.setMessage("分享中...");
		dialog.show();
		requestShare(shareContent.getText().toString());
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// One dialog serves both paths and is dismissed for every message before the outcome
			// is shown.
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				// 绑定成功，MessageSend返回时显示已绑定
				SharedPreferences preferences = getSharedPreferences(settings, MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(settingsKey, true);
				editor.commit();
				Utils.showMessage(ShareMainActivity.this, "绑定成功");
				finish();
				break;
			case 2:
				Utils.showMessage(ShareMainActivity.this, "绑定失败");
				break;
			case 3:
				Utils.showMessage(ShareMainActivity.this, "分享成功");
				finish();
				break;
			case 4:
				Utils.showMessage(ShareMainActivity.this, "分享失败");
				break;
			}
		}
	};

	// 登录微博（stubs/中的替身服务）
	public void requestBind() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Request request = new Request("http://weibo.example/" + service + "/oauth2/access_token", "post");
				try {
					String s = MyHttpConnection.httpSend(request, ShareMainActivity.this);
					// The value is not kept. getString throws when access_token is absent, which
					// turns the reply into message 2.
					JSonParser.parseJson(s).getString("access_token");
					handler.sendMessage(handler.obtainMessage(1));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(2));
				}
			}
		});
		thread.start();
	}

	// 发微博
	public void requestShare(final String status) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Request request = new Request("http://weibo.example/" + service + "/statuses/update", "post");
				request.setKeyValue("status", status);
				try {
					String s = MyHttpConnection.httpSend(request, ShareMainActivity.this);
					// The same check applies to "id": a reply without it counts as a failed share.
					JSonParser.parseJson(s).getString("id");
					handler.sendMessage(handler.obtainMessage(3));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(4));
				}
			}
		});
		thread.start();
	}
}
