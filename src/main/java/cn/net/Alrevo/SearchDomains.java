/*
 * Runs a domain lookup screen. The user types one name per line and picks English or Chinese
 * input. Each line is joined with every chosen suffix, checked against a word filter and a format
 * check, then sent in one JSON request whose reply fills a list of registration states. A second
 * background request loads image ads into a flipper, which a timer advances every five seconds and
 * swipes move by hand. Both worker threads and the timer touch views only through mHandler. Rows
 * marked registered can open a details screen or be stored locally through HelperDao, which also
 * keeps a history log.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.net.Obvevo.HelperDao;
import cn.net.MyEditText.LinedEditText;
import cn.net.Calnovan.ConnectionUtil;
import cn.net.Calnovan.Utils;
import cn.net.solriTia.JSonParser;
import cn.net.solriTia.MyHttpConnection;
import cn.net.solriTia.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDomains extends Activity implements View.OnTouchListener {
	private SharedPreferences preferences;
	private LinearLayout layout;
	/**
	 * Suffixes joined to every input line; starts as [".com"] and is replaced by the list that
	 * comes back in onActivityResult.
	 */
	private ArrayList<String> arrayList;
	private HelperDao dao;
	private NewAdapter mAdapter;
	private RadioGroup radioGroup;
	/**
	 * True for English input, false for Chinese; it picks the format check in search and is passed
	 * to FollowCom.
	 */
	private boolean flag = true;
	private ListView listView;
	private LinedEditText editText;
	private ProgressDialog dialog;
	/**
	 * Request body pieces shared with the worker thread: search fills jsonObject with
	 * "domainnames" from jsonArray, and requestPort wraps it in jsonObject2. search recreates all
	 * three on each call.
	 */
	private JSONObject jsonObject;
	private JSONArray jsonArray;
	private JSONObject jsonObject2;
	private TextView tv_result;
	private ViewFlipper flipper;
	private ImageView imageView;
	/**
	 * Link of the most recent ad item delivered by message 3; opened by searchs_BD.
	 */
	private String link;

	private ImageView broadCast;
	private GestureDetector myGestureDetector;
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_domains);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must run before the lines below, since it assigns editText, radioGroup and the flipper
		// they use.
		loadData();
		timer = new Timer();
		// The timer thread cannot touch views, so each tick only posts message 4. The first tick
		// fires at once and then every 5000 ms until onDestroy cancels the timer.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(4);
			}
		}, new Date(), 5 * 1000);
		// Read by Utils.checkNoContent as the source of the word filter used in search.
		preferences = getSharedPreferences("no_contant", Context.MODE_PRIVATE);
		arrayList = new ArrayList<String>();
		arrayList.add(".com");
		dao = new HelperDao(SearchDomains.this);
		mAdapter = new NewAdapter(SearchDomains.this);
		editText.clearFocus();
		editText.setSelected(false);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_lau_english2:
					flag = true;
					editText.setHint("请输入英文域名:taobao.com");
					break;
				case R.id.rb_lau_china2:
					flag = false;
					editText.setHint("请输入中文域名:中国.com");
					break;
				}
			}
		});
		// Started last, once flipper and imageView exist for message 3 to use.
		requestBCPort();
	}

	/**
	 * Message codes: 1 = results are ready (their list in obj), 2 = the ad request failed, 3 = one
	 * ad item JSONObject in obj, 4 = advance the flipper, 5 = the search failed. The background
	 * threads reach the UI only through these messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mAdapter.addList((List<Map<String, String>>) msg.obj);
				listView.setAdapter(mAdapter);
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(SearchDomains.this, "广告请求超时!", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				JSONObject object = (JSONObject) msg.obj;
				try {
					String pic = object.getString("pic");
					link = object.getString("link");
					Utils.creatImageView(SearchDomains.this, pic, link,flipper,imageView);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				flipper.showNext();
				break;
			case 5:
				Utils.showMessage(SearchDomains.this, "请求超时！");
				dialog.dismiss();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Looks up the views used elsewhere and routes the flipper's touches to the gesture detector;
	 * imageView is a new, unattached ImageView passed to Utils.creatImageView for each ad message.
	 */
	public void loadData() {
		listView = (ListView) findViewById(R.id.lv_result2);
		editText = (LinedEditText) findViewById(R.id.et_input_donmain2);
		tv_result = (TextView) findViewById(R.id.tv_text3);
		radioGroup = (RadioGroup) findViewById(R.id.rg_lau2);
		layout = (LinearLayout) findViewById(R.id.ll_result2);

		flipper = (ViewFlipper) findViewById(R.id.view_flipper3);
		flipper.setLongClickable(true);
		flipper.setOnTouchListener(this);
		myGestureDetector = new GestureDetector(this, new myLisner());
		imageView = new ImageView(this);
	}

	/**
	 * Passes the current language flag; the chosen suffixes come back through onActivityResult.
	 */
	public void followCom(View view) {
		Intent intent = new Intent(SearchDomains.this, FollowCom.class);
		intent.putExtra("flag", flag);
		startActivityForResult(intent, 11);
	}

	/**
	 * Replaces this screen with SearchDomain; finish removes this one from the back stack.
	 */
	public void searchDomains(View view) {
		Intent intent = new Intent(SearchDomains.this, SearchDomain.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Validation stops at the first failure, dismissing the dialog and sending nothing. Example:
	 * lines "taobao" and "abc" with suffixes [".com", ".cn"] build, line by line, taobao.com,
	 * taobao.cn, abc.com, abc.cn.
	 */
	public void search(View view) {
		editText.clearFocus();
		jsonObject = new JSONObject();
		jsonObject2 = new JSONObject();
		jsonArray = new JSONArray();
		boolean ishaveNet = ConnectionUtil.isNetworkAvailable(this);
		if (!ishaveNet) {
			Utils.showMessage(SearchDomains.this, "网络异常，请连接网络！");
		} else {
			layout.setVisibility(View.VISIBLE);
			tv_result.setVisibility(View.VISIBLE);
			flipper.setVisibility(View.GONE);
			String stringLine = editText.getText().toString();
			if (stringLine.trim().equals("")) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.animlayout);
				editText.startAnimation(shake);
			}
			// The whole text is filtered first, and each built name is filtered again below.
			if (Utils.checkNoContent(preferences, stringLine)) {
				Utils.showMessage(SearchDomains.this, "您输入域名包含非法词汇!");
			} else {
				dialog = new ProgressDialog(SearchDomains.this);
				dialog.setMessage("数据加载中...");
				dialog.show();
				// Each line is one name, so ten or more lines are rejected before any name is
				// built.
				String line[] = stringLine.split("\n");
				if (line.length != 0) {
					if (line.length >= 10) {
						Utils.showMessage(SearchDomains.this, "最多只能输入十个域名!");
						dialog.dismiss();
						return;
					}
					for (int i = 0; i < line.length; i++) {
						for (int j = 0; j < arrayList.size(); j++) {
							String s = line[i] + arrayList.get(j);
							// A blocked name is still written to history before the search stops.
							if (Utils.checkNoContent(preferences, s)) {
								dao.addHistory(s, "域名查询",
										Utils.getCurrentTime());
								Utils.showMessage(SearchDomains.this, s
										+ "包含非法词汇!");
								dialog.dismiss();
								return;
							}
							// Format is checked on the bare line, not on the line with its suffix;
							// English uses Utils.check, Chinese Utils.check2.
							if (flag) {
								boolean b = Utils.check(line[i]);
								if (!b) {
									Utils.showMessage(SearchDomains.this, line[i]
											+ ",输入格式有误! 输入格式如:taobao");
									dialog.dismiss();
									return;
								} else {
									Log.v("LM", "jsonArray==" + jsonArray);
									jsonArray.put(s);
								}
							} else {
								boolean b = Utils.check2(line[i]);
								if (!b) {
									Utils.showMessage(SearchDomains.this, line[i]
											+ ",输入格式有误! 输入格式如:万网");
									dialog.dismiss();
									return;
								} else {
									jsonArray.put(s);
								}
							}
						}
					}
				} else {
					// Branch for a split that yields no lines; here English uses check2 and
					// Chinese check3, and the English text is logged to history.
					if (flag) {
						boolean b = Utils.check2(stringLine);
						if (stringLine != "") {
							dao.addHistory(stringLine, "域名查询",
									Utils.getCurrentTime());
						}
						if (!b) {
							Utils.showMessage(SearchDomains.this, stringLine
									+ ",输入格式有误! 输入格式如:taobao");
							dialog.dismiss();
							return;
						} else {
							jsonArray.put(stringLine);
						}
					} else {
						boolean b = Utils.check3(stringLine);
						if (!b) {
							Utils.showMessage(SearchDomains.this, stringLine
									+ ",输入格式有误! 输入格式如:万网");
							dialog.dismiss();
							return;
						} else {
							jsonArray.put(stringLine);
						}
					}
				}
				try {
					jsonObject.put("domainnames", jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reads jsonObject on a new thread; the dialog stays up until message 1 or 5
				// dismisses it.
				requestPort();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is tested, so any result returned with RESULT_OK replaces the suffix
		// list with its "list" extra; other results keep the current list.
		switch (resultCode) {
		case Activity.RESULT_OK:
			arrayList = data.getExtras().getStringArrayList("list");
			Log.v("menu", "......==" + arrayList);
			break;
		}
	}

	/**
	 * Posts {v, client, method, data: {domainnames: [...]}, trid} as form field "req" on a
	 * background thread. Only recode "0" sends message 1 with the rows. Other codes and exceptions
	 * send message 5.
	 */
	public void requestPort() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Request request = new Request(
						"http://service.example/app/json/checkdomain/",
						"post");
				try {
					jsonObject2.put("v", "1.0");
					jsonObject2.put("client", "android");
					jsonObject2.put("method", "checkdomain");
					jsonObject2.put("data", jsonObject);
					// The trid value comes from Utils.getTimeKey.
					jsonObject2.put("trid", Utils.getTimeKey(SearchDomains.this));
					request.setKeyValue("req", jsonObject2.toString());
					Log.v("menu", jsonObject2.toString() + "");
					String current = MyHttpConnection
							.httpSend(request, SearchDomains.this);
					// A missing key in the reply throws JSONException and ends in message 5, the
					// same as a nonzero recode.
					JSONObject object = JSonParser.parseJson(current);
					JSONObject results = object.getJSONObject("results");
					if (results.getString("recode").equals("0")) {
						JSONArray array = results.getJSONArray("domainnames");
						List<Map<String, String>> list = new ArrayList<Map<String, String>>();
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							JSONObject object2 = array.getJSONObject(i);
							String name = object2.getString("name");
							String status = object2.getString("status");
							map.put("name", name);
							map.put("status", status);
							list.add(map);
							Log.v("menu", name + "..." + status);
						}
						// The adapter's list is replaced on the UI thread, not appended to. A new
						// search shows only its own results.
						Message message = mHandler.obtainMessage(1, list);
						mHandler.sendMessage(message);
						// Cleared after success; the next search builds new ones before calling
						// here.
						jsonObject2 = null;
						jsonArray = null;
					} else {
						mHandler.sendEmptyMessage(5);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(5);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(5);
				}
			}
		});
		thread.start();
		// Shown at once on the UI thread, before the worker has a reply.
		Toast.makeText(SearchDomains.this, "搜索", Toast.LENGTH_SHORT).show();
	}

	private void requestBCPort() {
		Thread thread = new Thread(new Runnable() {

			// Comma list of the parameter names, sorted by Utils.sortList and joined by
			// Utils.getSortString into the sign value.
			String s = "ver,client,module,appid,timestamp,appkey";

			@Override
			public void run() {
				Request request = new Request("http://news.example/api/app.php", "get");
				request.setKeyValue("ver", "1.0");
				request.setKeyValue("client", "android");
				request.setKeyValue("module", "ad");
				request.setKeyValue("timestamp", Utils.getTime());
				request.setKeyValue("appid", "APP_ID_PLACEHOLDER");
				String sign = Utils.getSortString(Utils.sortList(s), "");
				request.setKeyValue("sign", sign);
				try {
					String current = MyHttpConnection.httpSend(request,
							SearchDomains.this);
					// the first three characters of the response are skipped before parsing
					JSONArray adverts = JSonParser.parseJson2(current
							.substring(3));
					Log.v("LM2", "adverts====" + adverts);

					// Items whose "text" is true are skipped, and each other item goes to the UI
					// as its own message 3. A missing "id" or "text" throws, and the rest of the
					// array is dropped in favour of message 2.
					for (int i = 0; i < adverts.length(); i++) {
						JSONObject object = adverts.getJSONObject(i);
						object.getString("id");
						boolean text = object.getBoolean("text");
						if (!text) {
							Message msg = mHandler.obtainMessage(3);
							msg.obj = object;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = mHandler.obtainMessage(2);
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Opens whichever ad link message 3 stored last.
	 */
	public void searchs_BD(View view) {
		Uri uri = Uri.parse(link);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Holds the rows from the last successful search; each row is a map with "name" and "status"
	 * strings.
	 */
	class NewAdapter extends BaseAdapter {

		private LayoutInflater factory;
		private List<Map<String, String>> list;
		private Context context;

		public NewAdapter(Context context) {
			this.context = context;
			list = new ArrayList<Map<String, String>>();
			factory = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Swaps in the caller's list by reference; message 1 then calls setAdapter again so the
		 * ListView redraws.
		 */
		public void addList(List<Map<String, String>> myList) {
			list = myList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a new row; convertView is not reused.
			View view = factory.inflate(R.layout.search_domain_result_item,
					null);

			final TextView textView = (TextView) view
					.findViewById(R.id.tv_domain_news);
			final TextView textView2 = (TextView) view
					.findViewById(R.id.tv_registOrNot);
			final Button bt_look = (Button) view.findViewById(R.id.bt_delete22);
			final Button bt_store = (Button) view.findViewById(R.id.bt_look22);
			final Map<String, String> map = list.get(position);
			textView.setText(map.get("name"));
			// Status "0" means unregistered and "1" registered; any other value is shown as a
			// timeout with both buttons hidden.
			if (map.get("status").equals("0")) {
				textView2.setText("未注册");
				textView2.setTextColor(Color.GREEN);
			} else if (map.get("status").equals("1")) {
				textView2.setText("已注册");
				textView2.setTextColor(Color.RED);
				// Registered rows show the details and store images on their two buttons.
				bt_look.setBackgroundResource(R.drawable.chakanxiangqing);
				bt_store.setBackgroundResource(R.drawable.store);
			} else {
				textView2.setText("请求超时");
				textView2.setTextColor(Color.RED);
				bt_look.setVisibility(View.GONE);
				bt_store.setVisibility(View.GONE);
			}
			// Decides by the shown label rather than the map, so only rows labelled registered
			// open InformationDomain with the domain name.
			bt_look.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (textView2.getText().toString().equals("已注册")) {
						Intent intent = new Intent(SearchDomains.this,
								InformationDomain.class);
						intent.putExtra("String", "域名详情");
						intent.putExtra("domain", map.get("name"));
						startActivity(intent);
					} else {
						Utils.showMessage(SearchDomains.this,
								getString(R.string.dialog));
					}
				}
			});
			// For registered rows the domain is stored right away. For others it is stored only
			// when the "login" preferences hold isLogin true; otherwise the Login screen opens.
			bt_store.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (textView2.getText().toString().equals("已注册")) {
						String name = map.get("name");
						String status = map.get("status");
						// With no stored entry, the domain is added and logged to history. An
						// entry with the same status shows a notice, and one with another status
						// is updated to this status.
						boolean have = dao.checkDomain(name);
						if (!have) {
							dao.addMyDomain(name, status);
							Toast.makeText(SearchDomains.this, "收藏成功！",
									Toast.LENGTH_SHORT).show();
							dao.addHistory(name, "域名收藏",
									Utils.getCurrentTime());
						} else {
							boolean bb = dao.checkDomain(name, status);
							if (bb) {
								Utils.showMessage(SearchDomains.this,
										"此域名已收藏过！");
							} else {
								dao.updateStore(name, status);
							}
						}
					} else {
						Intent intent = new Intent(SearchDomains.this,
								Login.class);
						intent.putExtra("string", "域名收藏");
						SharedPreferences preferences = getSharedPreferences(
								"login", Context.MODE_PRIVATE);
						boolean b = preferences.getBoolean("isLogin", false);
						if (b) {
							String name = map.get("name");
							String status = map.get("status");
							boolean have = dao.checkDomain(name);
							if (!have) {
								dao.addMyDomain(name, status);
								Toast.makeText(SearchDomains.this, "收藏成功！",
										Toast.LENGTH_SHORT).show();
								dao.addHistory(name, "域名收藏",
										Utils.getCurrentTime());
							} else {
								boolean bb = dao.checkDomain(name, status);
								if (bb) {
									Utils.showMessage(SearchDomains.this,
											"此域名已收藏过！");
								} else {
									dao.updateStore(name, status);
								}
							}
						} else {
							startActivity(intent);
						}
					}
				}
			});
			return view;
			
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The flipper's touches feed the detector so myLisner can react to flings and taps.
		return myGestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the flip timer; without it, ticks would keep posting message 4 after the screen is
		// gone.
		timer.cancel();
	}

	class myLisner extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A right-to-left swipe (start x greater than end x) shows the next ad and a
			// left-to-right swipe the previous one; equal x does nothing.
			if (e1.getX() > e2.getX()) {
				// next
				flipper.showNext();
			} else if (e1.getX() < e2.getX()) {
				flipper.showPrevious();
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onDown(MotionEvent e) {

			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Opens the Uri stored as the tag of the ad now shown.
			View view = flipper.getCurrentView();
			Uri uri = (Uri) view.getTag();
			Log.v("LM", "uri===!!!!!" + uri);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			return false;
		}
	}
}
