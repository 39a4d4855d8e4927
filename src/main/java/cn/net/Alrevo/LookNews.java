/*
 * Shows one news article. onCreate reads type, title and id from the launching Intent, shows a
 * progress dialog and starts requestContentPort, which fetches the article on a worker thread. The
 * worker parses the JSON reply, saves a share sentence to preferences, wraps the decoded content
 * with changeToHtml and posts it to myHandler. Handler code 1 loads the page into the WebView and
 * code 2 shows a timeout toast, and both close the dialog. share opens a dialog, and shareToSina
 * and shareToQQ each start a share activity and close that dialog, so share must run before either
 * of them.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.Calnovan.Utils;
import cn.net.solriTia.JSonParser;
import cn.net.solriTia.MyHttpConnection;
import cn.net.solriTia.Request;

import org.json.JSONObject;

public class LookNews extends Activity {

	private WebView webView;
	private TextView newTitle;
	private String title;
	/**
	 * Article id taken from the Intent extra "id" and sent as newsid in the request.
	 */
	private String id;
	private ProgressDialog dialog;
	private Dialog shareDialog;
	/**
	 * url is written by the worker thread from the reply's url field and used in the share
	 * sentence.
	 */
	private String content, url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_news);
		dialog = new ProgressDialog(this);
		dialog.setMessage("数据加载中...");
		dialog.show();

		webView = (WebView) findViewById(R.id.wb_shownews);
		newTitle = (TextView) findViewById(R.id.tv_titlenews);
		webView.setBackgroundResource(R.drawable.wang_bg);
		WebSettings webSetting = webView.getSettings();
		webSetting.setBuiltInZoomControls(true);
		webSetting.setJavaScriptEnabled(true);

		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		title = intent.getStringExtra("title");
		Log.v("LM2", "....title==" + title);
		// type must be non-null, since changeTypeToText calls equals on it; e.g. "industry" gives
		// the heading 行业资讯.
		newTitle.setText(changeTypeToText(type) + "资讯");
		id = intent.getStringExtra("id");
		Log.v("LM2", "....id==" + id);
		requestContentPort();
	}

	/**
	 * Created in a field initializer on the UI thread, so messages sent from the worker thread are
	 * handled on the UI thread, where the WebView and dialog may be touched.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://WebView只能在UI线程使用
				// Uses an empty base URL, and the content is passed as text/html in UTF-8.
				webView.loadDataWithBaseURL("", (String) msg.obj, "text/html", "utf-8",
						null);
				dialog.dismiss();
				break;

			case 2:
				Toast.makeText(LookNews.this, "请求超时！", Toast.LENGTH_SHORT)
						.show();
				dialog.dismiss();
				break;
			}
		}
	};

	public void putShareContent(String content) {
		SharedPreferences preferences = getSharedPreferences("share_content",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("share_content", content);
		editor.commit();
	}

	public void requestContentPort() {
		Thread thread = new Thread(new Runnable() {
			// Comma-separated names that the sign is built from: Utils.sortList orders them and
			// Utils.getSortString turns the result into the value sent as sign.
			String s = "ver,client,newsID,method,timestamp,appkey,appid";

			@Override
			public void run() {
				Request request = new Request(
						"http://news.example/api/app.php", "get");
				request.setKeyValue("ver", "1.0");
				request.setKeyValue("client", "android");
				request.setKeyValue("module", "news");
				request.setKeyValue("newsid", id);
				request.setKeyValue("method", "content");
				request.setKeyValue("timestamp", Utils.getTime());
				request.setKeyValue("appid", "YOUR_APP_ID");
				String sign = Utils.getSortString(Utils.sortList(s), "");
				request.setKeyValue("sign", sign);
				try {
					String result = MyHttpConnection.httpSend(request,
							LookNews.this);

					// Drops the first three characters of the reply before JSON parsing; a reply
					// shorter than that throws and ends in the timeout branch.
					result = result.substring(3);
					JSONObject jsonObject = JSonParser.parseJson(result);
					// Each getString throws if its key is absent, so the reply must carry every
					// field listed here or the request counts as failed.
					String statusID = jsonObject.getString("statusID");
					String errorMessage = jsonObject.getString("errorMessage");
					String newsID = jsonObject.getString("newsID");
					String date = jsonObject.getString("date");
					String createdDate = jsonObject.getString("createdDate");
					String reference = jsonObject.getString("reference");
					url = jsonObject.getString("url");
					// Saved under share_content before the content is handled, so a later failure
					// still leaves the sentence built from title and this url.
					putShareContent("我刚在@示例网 的手机应用【移动示例网】中看到"	+ title + "，详情:" + url
							+ ",想随时随地查域名、晒资讯？应用安装点这里:http://app.example/m/ ");
					Log.v("LM", "得到分享链接==" + url);
					String text = jsonObject.getString("content");
					// Content arrives URL-encoded; Uri.decode turns e.g. %20 into a space before
					// the text is wrapped as HTML.
					text = Uri.decode(text);
					text = changeToHtml(text);
					Message msg = myHandler.obtainMessage(1, text);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = myHandler.obtainMessage(2);
					myHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}

		});
		thread.start();
	}

	/**
	 * Wraps text in one paragraph inside a minimal UTF-8 page; e.g. "abc" becomes
	 * ...<body><p>abc</p></br></body></html>. The text is inserted as is, so any markup in it is
	 * kept as HTML.
	 */
	private String changeToHtml(String text) {

		StringBuffer sb = new StringBuffer(
				"<html><meta content=\"text/html; charset=UTF-8\" http-equiv=\"content-type\" /><head></head><body>");
		sb.append("<p>" + text + "</p>").append("</br>");
		sb.append("</body></html>");
		return sb.toString();
	}

	public String changeTypeToText(String type) {
		String text;
		if (type.equals("updated")) {
			text = "最新";
		} else if (type.equals("industry")) {
			text = "行业";
		} else if (type.equals("application")) {
			text = "应用";
		} else if (type.equals("value")) {
			text = "价值";
		} else {
			// Any type other than the four named above gets this label.
			text = "安全";
		}
		return text;
	}

	public void share(View view) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.share_dialog, null);
		shareDialog = new AlertDialog.Builder(this).setTitle("分享").setView(layout)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	public void shareToSina(View view) {
		Intent intent = new Intent(LookNews.this, ShareMainActivity.class);
		intent.setFlags(2);
		startActivity(intent);
		// shareDialog is set only in share, so this dismiss needs share to have run first.
		shareDialog.dismiss();
	}

	public void shareToQQ(View view) {
		Intent intent = new Intent(LookNews.this, TencentMBActivity.class);
		intent.setFlags(2);
		startActivity(intent);
		shareDialog.dismiss();
	}
}
