/*
 * Shows a paged news list for the category passed in the "flag" extra, loaded from a remote API.
 * Page 1 is fetched on create, and further pages of 20 are fetched when the user scrolls to the
 * bottom. Network calls run on background threads and report back through myHandler. On the UI
 * thread, myHandler updates the adapter and hides the dialog, footer and progress bar. The adapter
 * reads the activity's shared lists field, which both the first load and the paging path add rows
 * to. Tapping a row opens LookNews with that row's fields.
 */
package cn.net.Alrevo;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.Calnovan.Utils;
import cn.net.solriTia.JSonParser;
import cn.net.solriTia.MyHttpConnection;
import cn.net.solriTia.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewListActivity extends ListActivity {
	/**
	 * Backing data for the adapter, where each map holds the keys id, pic, title, description and
	 * date.
	 */
	private List<Map<String, String>> lists;
	private List<Map<String, String>> myList;
	private NewAdapter adapter;
	private String type;
	private ListView listview;
	private LinearLayout mFootView;
	private ProgressBar myProgressBar;
	private ProgressDialog dialog;
	/**
	 * Comma-separated parameter names; they are passed through Utils.sortList and then, together
	 * with type, Utils.getSortString to produce the "sign" value.
	 */
	private String s = "ver,client,module,method,type,pageIndex,pagesize,timestamp,appkey,appid";
	private ViewGroup.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	private ViewGroup.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_list);
		myProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		dialog = new ProgressDialog(this);
		dialog.setMessage("数据加载中...");
		dialog.show();
		lists = new ArrayList<Map<String, String>>();
		adapter = new NewAdapter(this);
		// listview must be assigned before addfootView, which attaches the footer to it. The
		// adapter is not set here; it is set only in handler case 3, after page 1 arrives.
		listview = getListView();
		listview.setOnScrollListener(mOnScrollListener);
		listview.setOnItemClickListener(mOnItemclickListener);
		// The category is sent as the "type" parameter, is used in the sign, and is passed on to
		// LookNews.
		type = getIntent().getStringExtra("flag");
		addfootView();
		requestPort();
	}
	
	/**
	 * Builds a centred row holding an indeterminate spinner and hides it with GONE. onScroll shows
	 * it while the next page loads.
	 */
	private void addfootView() {
		//这是底部显示的视图--加载控件
		LinearLayout  linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar  progressBar=new ProgressBar(this);
		progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
		progressBar.setPadding(0, 0, 15, 0);
		linearLayout.addView(progressBar,mLayoutParams);
		linearLayout.setGravity(Gravity.CENTER);
		
		mFootView=new LinearLayout(this);
		mFootView.addView(linearLayout, FFlayoutParams);
		mFootView.setGravity(Gravity.CENTER);
		mFootView.setVisibility(View.GONE);
		linearLayout.setClickable(true);
		listview.addFooterView(mFootView);
	}
	class NewAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater factory;

		public NewAdapter(Context context) {
			this.context = context;
			factory = LayoutInflater.from(context);
		}

		/**
		 * The count is read from lists on every call, so rows appended elsewhere appear after
		 * notifyDataSetChanged.
		 */
		public int getCount() {
			return lists.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Replaces the lists field itself. requestPort passes lists back in, so there the call
		 * leaves the data unchanged.
		 */
		public void addList(List<Map<String, String>> myList) {
			lists = myList;
		}
		/** 追加下一页数据 */
		public void addListItem(JSONArray ja) {
			if (ja !=null) {
				for (int i = 0; i < ja.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					try {
						JSONObject j = (JSONObject) ja.get(i);
						String id = j.getString("id");
						String title = j.getString("title");
						String pic = j.getString("pic");
						String description = j.getString("description");
						String date = j.getString("date");
						map.put("id", id);
						map.put("pic", pic);
						map.put("title", title);
						map.put("description", description);
						map.put("date", date);
						lists.add(map);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, ignoring convertView, and shows the title,
			// description and date.
			View view = factory.inflate(R.layout.seach_result_item, null);
			TextView tv_news = (TextView) view.findViewById(R.id.tv_news);
			TextView tv_zuozhe = (TextView) view.findViewById(R.id.tv_zuozhe);
			TextView tv_data = (TextView) view.findViewById(R.id.tv_data);
			tv_news.setText(lists.get(position).get("title"));
			tv_zuozhe.setText(lists.get(position).get("description"));
			tv_data.setText(lists.get(position).get("date"));
			return view;
		}
	}
	/** listview滚动监听*/
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		// Page 1 is fetched by requestPort, so scrolling starts at page 2. The counter rises once
		// per request sent and goes back when the request fails, so that page is asked for again.
		private int page = 2;

		public void onScroll(final AbsListView view, int firstVisibleItem, 
				int visibleItemCount, int totalItemCount) {
			// Ignores callbacks that report no visible rows.
			if (visibleItemCount == 0) {
				return;
			}
			// The footer is itself a list row. For example, with 20 news rows totalItemCount is
			// 21, and the check fires when position 20, the footer, becomes the last visible row.
			// While the list is non-empty, a VISIBLE footer marks a request in flight and blocks
			// another one until handler case 1 or 2 hides it.
			if (listview.getLastVisiblePosition() == (totalItemCount - 1) && mFootView.getVisibility() != View.VISIBLE) {
					if(lists.size()>0)
					{   Log.v("LM", "显示listview下面得视图...");
						mFootView.setVisibility(View.VISIBLE);
					}
					Thread thread = new Thread(new Runnable() {
						public void run() {
							Request request = new Request("http://news.example/api/app.php", "get");
							try {
								request.setKeyValue("ver", "1.0");
								request.setKeyValue("client", "android");
								request.setKeyValue("module", "news");
								request.setKeyValue("method", "list");
								request.setKeyValue("type", type);
								// Post-increment sends the current page and then advances it, so
								// the first scroll request asks for page 2 and leaves page at 3.
								request.setKeyValue("pageIndex", "" + (page++));
								request.setKeyValue("pageSize", "20");
								request.setKeyValue("timestamp", Utils.getTime());
								request.setKeyValue("appkey", "YOUR_APP_KEY");
								request.setKeyValue("appid", "YOUR_APP_ID");
								String sign = Utils.getSortString(Utils.sortList(s), type);
								request.setKeyValue("sign", sign);
								String json = MyHttpConnection.httpSend(request, NewListActivity.this);
								// The first three characters of the response are dropped before
								// parsing. A null or shorter response throws, which lands in the
								// catch.
								JSONObject jsonObject = JSonParser.parseJson(json.substring(3));
								Log.v("LM2", "资讯＝＝jsonObject＝＝" + jsonObject);
								
								// These values are read and discarded, but a missing key throws,
								// so the response is treated as failed.
								jsonObject.getString("pageIndex");
								jsonObject.getString("module");
								JSONArray list = jsonObject.getJSONArray("list");
								 // The raw array goes to the UI thread as msg.obj, so this thread
								 // never writes to lists.
								 Message msg = myHandler.obtainMessage(1, list);
								 myHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								page--;
								Message msg = myHandler.obtainMessage(2);
								myHandler.sendMessage(msg);
							}
						}
					});
					thread.start();
				}
		}
	};
	 //listview Item的事件监听
	private AdapterView.OnItemClickListener mOnItemclickListener = new AdapterView.OnItemClickListener() {
		// position is used directly as an index into lists, since the list has no header rows.
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			// Sends the id, date, title, content and type extras. The content value is whatever
			// the row map holds under "content".
			Intent intent = new Intent(NewListActivity.this, LookNews.class);
			Map<String, String> map = lists.get(position); 
			String date = map.get("date");
			String id = map.get("id");
			String title = map.get("title");
			String content = map.get("content");
			intent.putExtra("id", id);
			intent.putExtra("date", date);
			intent.putExtra("title", title);
			intent.putExtra("content", content);
			intent.putExtra("type", type);
			startActivity(intent);
		}
	};
	/**
	 * Created on the main thread, so handleMessage runs there. Message 1 appends a page, 2 means a
	 * page failed, 3 means page 1 loaded, and 4 means page 1 failed.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				JSONArray ja= (JSONArray) msg.obj;
				adapter.addListItem(ja);
				adapter.notifyDataSetChanged();
				// INVISIBLE rather than VISIBLE re-enables the scroll trigger for the next page.
				mFootView.setVisibility(View.INVISIBLE);
				myProgressBar.setVisibility(View.GONE);
				dialog.dismiss();
				break;
			case 2:
				mFootView.setVisibility(View.INVISIBLE);
				myProgressBar.setVisibility(View.GONE);
				break;
			case 3:
				adapter.notifyDataSetChanged();
				// The adapter is attached here for the first time, after page 1 has been written
				// into lists.
				listview.setAdapter(adapter);
				dialog.dismiss();
				break;
			case 4:
				dialog.dismiss();
				// Any exception during the first load, not only a timeout, ends here with this
				// toast.
				Toast.makeText(NewListActivity.this, "请求超时！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Sends the same parameters as the paging request but with pageIndex "1". It parses and
	 * appends rows to lists directly on this thread, before the adapter is attached. If any step
	 * throws, it sends message 4 instead of 3, and rows appended before the failure stay in lists.
	 */
	private void requestPort() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Request request = new Request("http://news.example/api/app.php",	"get");
				request.setKeyValue("ver", "1.0");
				request.setKeyValue("client", "android");
				request.setKeyValue("module", "news");
				request.setKeyValue("method", "list");
				request.setKeyValue("type", type);
				request.setKeyValue("pageIndex", "1");
				request.setKeyValue("pageSize", "20");
				request.setKeyValue("timestamp", Utils.getTime());
				request.setKeyValue("appkey", "YOUR_APP_KEY");
				request.setKeyValue("appid", "YOUR_APP_ID");
				String sign = Utils.getSortString(Utils.sortList(s), type);
				request.setKeyValue("sign", sign);
				String json = null;
				try {
					json = MyHttpConnection.httpSend(request, NewListActivity.this);
					JSONObject jsonObject = JSonParser.parseJson(json.substring(3));
					Log.v("LM2", "资讯＝＝jsonObject＝＝" + jsonObject);
					jsonObject.getString("pageIndex");
					jsonObject.getString("module");
					JSONArray list = jsonObject.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject object = list.getJSONObject(i);
						String id = object.getString("id");
						String title = object.getString("title");
						String pic = object.getString("pic");
						String description = object.getString("description");
						String date = object.getString("date");
						map.put("id", id);
						map.put("pic", pic);
						map.put("title", title);
						map.put("description", description);
						map.put("date", date);
						lists.add(map);
					}
					adapter.addList(lists);
					Log.v("LM2", "listslists==" + lists);
					 Message msg = myHandler.obtainMessage(3);
					 myHandler.sendMessage(msg);
				} catch (Exception e) {
					 Message msg = myHandler.obtainMessage(4);
					 myHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
}
