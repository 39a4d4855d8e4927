/*
 * Looks up whether domain names are registered, one name per search, and shows each name's status
 * in a list with actions to view details or save it. Typing without a dot fills an autocomplete
 * dropdown with the name plus every suffix of the current mode. Picking a candidate, or pressing
 * search, validates the name against the English or Chinese rules chosen by the radio group.
 * requestPort then posts the JSON held in the shared fields jsonObject, jsonObject2 and jsonArray
 * from a worker thread, and mHandler hands the returned name/status rows to NewAdapter on the UI
 * thread. Separately, requestBCPort loads advert images into a ViewFlipper, which a Timer advances
 * every 5000 ms and swipes or taps also control.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.net.Alrevo.Application.DomainApplication;
import cn.net.Obvevo.HelperDao;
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
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 域名查询界面(单个查询)
 */
public class SearchDomain extends Activity implements View.OnTouchListener {
	/**
	 * Stores search history and saved domains; used by searchDomains and by the store button in
	 * NewAdapter.
	 */
	private HelperDao dao;
	private ListView listView;
	private AutoCompleteTextView editText;
	private TextView tv_result;
	private LinearLayout layout;
	private NewAdapter mAdapter;
	private SharedPreferences preferences;
	/**
	 * Indexes match the dropdown rows, so onItemClick's position selects the chosen candidate;
	 * rebuilt on every text change that has no dot.
	 */
	private String[] books;// 带后缀的候选域名
	/**
	 * True for English mode, which is the starting state; it picks the suffix list, the validator
	 * and the check method, and is set only by the radio group.
	 */
	private boolean radio_flag = true;
	/**
	 * The names to look up, sent under the "domainnames" key of jsonObject; null between a
	 * finished request and the next search.
	 */
	private JSONArray jsonArray;
	private RadioGroup group;
	private String link;
	private ViewFlipper flipper;
	private GestureDetector myGestureDetector;
	/**
	 * Created anew for each search and dismissed by handler message 1 or 2, or directly when
	 * validation rejects the name.
	 */
	private ProgressDialog dialog;
	private Pattern p;

	/* 广告图片 */
	private ImageView imageView;

	/**
	 * 后缀数组
	 */
	public static String[] engFollows = { ".com", ".cn", ".mobi", ".co", ".net",
			".com.cn", ".net.cn", ".so", ".org", ".gov.cn", ".org.cn", ".tel",
			".tv", ".biz", ".cc", ".hk", ".name", ".info", ".asia", ".me" };
	/**
	 * Suffixes accepted in Chinese mode, including three non-ASCII ones.
	 */
	public static String[] chinaFollows = { ".com", ".net", ".tv", ".biz", ".cc",
			".公司", ".网络", ".中国" };

	/**
	 * jsonObject is the "data" payload holding the name array; jsonObject2 is the outer envelope
	 * that requestPort fills in on its worker thread.
	 */
	private JSONObject jsonObject, jsonObject2;
	private boolean flag = true;
	private ImageView broadCast;
	private DomainApplication application;
	/**
	 * Created in onCreate and cancelled in onDestroy.
	 */
	private Timer timer;

	/**
	 * 创建一个handler，用于接收刷新界面的消息
	 */
	private Handler mHandler = new Handler() {
		// Message codes: 1 shows the results list (a new one in obj) and closes the progress dialog,
		// 2 reports a timeout, 3 adds one advert image, 4 advances the advert flipper. This always
		// runs on the UI thread, so the worker threads and the Timer post here instead of touching
		// views.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null)
					mAdapter.addList((List<Map<String, String>>) msg.obj);
				editText.clearFocus();
				listView.setAdapter(mAdapter);
				if (dialog != null)
					dialog.dismiss();
				break;
			case 2:
				Utils.showMessage(SearchDomain.this, "请求超时！");
				dialog.dismiss();
				break;
			case 3:
				// The object comes from requestBCPort and must have "pic" and "link"; if either
				// key is missing, the advert is skipped and the stack trace is printed.
				JSONObject object2 = (JSONObject) msg.obj;
				String pic;
				try {
					pic = object2.getString("pic");
					String link = object2.getString("link");
					Utils.creatImageView(SearchDomain.this, pic, link, flipper,
							imageView);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				flipper.showNext();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_domain);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		/* 数据初始化 */
		loadData();
		// loadData has to run before this because the timer, the listeners and the flipper use the
		// views it looks up; each tick only posts message 4, so the flip itself runs on the UI
		// thread.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(4);
			}
		}, new Date(), 5000);

		editText.setSelected(false);
		// This is a shortcut that bypasses searchDomains, so no history entry is added. It checks
		// the network, the banned-word list and the mode's validator on books[position], then
		// sends that single name.
		editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				flag = false;
				boolean b = ConnectionUtil.isNetworkAvailable(SearchDomain.this);
				if (!b) {
					Utils.showMessage(SearchDomain.this, "网络异常，请连接网络！");
				} else {
					// Utils.checkNoContent is true when the name holds a banned word, read through
					// the "no_contant" preferences.
					if (Utils.checkNoContent(preferences, books[position])) {
						Utils.showMessage(SearchDomain.this, "您输入域名包含非法词汇");
						return;
					}

					if (radio_flag) {
						if (!Utils.checkEnglishDomain(books[position])) {
							Utils
									.showMessage(SearchDomain.this,
											"您选择了英文域名，请输入与您选择相符的英文或数字域名!");
							return;
						}
					} else if (!Utils.checkChinaDomain(books[position])) {
						Utils.showMessage(SearchDomain.this, "您选择了中文域名，请输入与您选择相符的中文域名!");
						return;
					}

					dialog = new ProgressDialog(SearchDomain.this);
					dialog.setMessage("数据加载中...");
					dialog.show();
					layout.setVisibility(View.VISIBLE);
					tv_result.setVisibility(View.VISIBLE);
					flipper.setVisibility(View.GONE);
					editText.setText(books[position]);
					if (jsonObject != null && jsonObject2 != null
							&& jsonArray != null) {
						jsonObject = null;
						jsonObject2 = null;
						jsonArray = null;
					}
					// Fresh holders are made here whatever their earlier state, so the array holds
					// exactly one name, the chosen candidate.
					jsonObject = new JSONObject();
					jsonObject2 = new JSONObject();
					jsonArray = new JSONArray();
					jsonArray.put(editText.getText().toString());
					try {
						jsonObject.put("domainnames", jsonArray);
						requestPort();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		});

		// While the text has no dot, the dropdown shows the typed name with each suffix; once a
		// dot is typed, the height is set to 0, hiding suggestions because the user is writing the
		// suffix.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.v("LM", "......" + editText.getText().toString());
				if (editText.getText().toString().contains(".")) {
					editText.setDropDownHeight(0);
				} else {

					editText.setDropDownHeight(300);
					if (radio_flag) {
						// Example: "abc" in English mode yields 20 candidates, "abc.com" through
						// "abc.me", in engFollows order; Chinese mode yields 8 in chinaFollows
						// order.
						books = new String[] {
								editText.getText().toString() + ".com",
								editText.getText().toString() + ".cn",
								editText.getText().toString() + ".mobi",
								editText.getText().toString() + ".co",
								editText.getText().toString() + ".net",
								editText.getText().toString() + ".com.cn",
								editText.getText().toString() + ".net.cn",
								editText.getText().toString() + ".so",
								editText.getText().toString() + ".org",
								editText.getText().toString() + ".gov.cn",
								editText.getText().toString() + ".org.cn",
								editText.getText().toString() + ".tel",
								editText.getText().toString() + ".tv",
								editText.getText().toString() + ".biz",
								editText.getText().toString() + ".cc",
								editText.getText().toString() + ".hk",
								editText.getText().toString() + ".name",
								editText.getText().toString() + ".info",
								editText.getText().toString() + ".asia",
								editText.getText().toString() + ".me" };
					} else {
						books = new String[] {
								editText.getText().toString() + ".com",
								editText.getText().toString() + ".net",
								editText.getText().toString() + ".tv",
								editText.getText().toString() + ".biz",
								editText.getText().toString() + ".cc",
								editText.getText().toString() + ".公司",
								editText.getText().toString() + ".网络",
								editText.getText().toString() + ".中国" };
					}

					// A new adapter is built per keystroke so the dropdown always reflects the
					// current text.
					ArrayAdapter<String> av = new ArrayAdapter<String>(
							SearchDomain.this,
							android.R.layout.simple_dropdown_item_1line, books);
					editText.setAdapter(av);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		group = (RadioGroup) findViewById(R.id.rg_lau);
		// Switching mode changes only the flag and the hint; books keeps the old suffix list until
		// the text changes again, but later validation uses the new mode.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_lau_english:
					radio_flag = true;
					editText.setHint("请您输入英文域名:taobao.com");
					break;
				case R.id.rb_lau_china:
					radio_flag = false;
					editText.setHint("请输入中文域名:中国.com");
					break;

				default:
					break;
				}

			}
		});
		// The advert list is fetched once per activity creation.
		requestBCPort();
	}

	/**
	 * 数据初始化
	 */
	public void loadData() {
		// Must run after setContentView, since every findViewById here depends on the inflated
		// layout.
		dao = new HelperDao(this);
		listView = (ListView) findViewById(R.id.lv_result);
		editText = (AutoCompleteTextView) findViewById(R.id.et_input_search_donmain);
		tv_result = (TextView) findViewById(R.id.tv_text2);
		layout = (LinearLayout) findViewById(R.id.ll_result);
		mAdapter = new NewAdapter(this);
		application = (DomainApplication) getApplication();
		preferences = getSharedPreferences("no_contant", Context.MODE_PRIVATE);
		flipper = (ViewFlipper) findViewById(R.id.view_flipper2);
		// onDown returns false, so making the flipper long-clickable lets the view itself consume
		// the down event; otherwise later move and up events would not reach onTouch, and flings
		// and taps would go undetected.
		flipper.setOnTouchListener(this);
		flipper.setLongClickable(true);
		myGestureDetector = new GestureDetector(this, new myLisner());
		// This single ImageView is passed to every Utils.creatImageView call from message 3.
		imageView = new ImageView(this);
	}

	class myLisner extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A swipe from right to left (start x larger) shows the next advert and the reverse
			// shows the previous one; a fling with equal x does nothing.
			if (e1.getX() > e2.getX()) {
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
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Opens the current advert; this relies on the visible child carrying a Uri as its
			// tag.
			View v = flipper.getCurrentView();
			Uri uri = (Uri) v.getTag();
			Log.v("LM", "uri===!!!!!" + uri);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			return false;
		}

	}

	/**
	 * 用于判断字符串是否在数组中
	 */
	public boolean checkString(String str, String[] string) {
		// Exact, case-sensitive match, so ".COM" is not found in engFollows; returns false for an
		// empty array.
		for (int i = 0; i < string.length; i++) {
			if (string[i].equals(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检查输入的是否是合法的英文域名
	 */
	public void checkEnglistDomain() {
		// Runs in English mode after searchDomains has ensured the JSON holders exist. An empty
		// input shakes the field, a banned word shows a message, and otherwise the dialog opens
		// before validation so each rejection path must dismiss it.
		String name = editText.getText().toString().trim();
		if ("".equals(name)) {
			Animation shake = AnimationUtils.loadAnimation(SearchDomain.this,
					R.anim.animlayout);
			editText.startAnimation(shake);
		} else if (Utils.checkNoContent(preferences, name)) {
			Utils.showMessage(SearchDomain.this, "您输入域名包含非法词汇");
		} else {
			dialog = new ProgressDialog(SearchDomain.this);
			dialog.setMessage("数据加载中...");
			dialog.show();
			layout.setVisibility(View.VISIBLE);
			tv_result.setVisibility(View.VISIBLE);
			flipper.setVisibility(View.GONE);
			if (radio_flag) {
				boolean b = Utils.checkEnglishDomain(name);
				Log.v("menu", b + "");
				if (b) {
					try {
						if (!isHaveFollow(name)) {
							// Appends to the shared array, which holds no earlier names because
							// requestPort nulls it after each reply and searchDomains rebuilds it.
							jsonArray.put(name);
							jsonObject.put("domainnames", jsonArray);
							requestPort();
						} else {
							jsonArray.put(name);
							jsonObject.put("domainnames", jsonArray);
							requestPort();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					if (name.contains(".")) {
						Log.v("LM", "yingwen 我有后最");
						Log.v(
								"LM",
								"字符串＝＝"
										+ name.substring(name
												.lastIndexOf("."))
										+ "...包含＝＝"
										+ checkString(name.substring(name
												.lastIndexOf(".")), engFollows));
						// The suffix is everything from the last dot, e.g. "abc.com.cn" gives
						// ".cn", which is accepted, while "abc.xyz" gives ".xyz", which is
						// rejected as malformed.
						if (!checkString(name.substring(name
								.lastIndexOf(".")), engFollows)) {
							Utils.showMessage(SearchDomain.this, "您输入的域名格式不正确!");
							dialog.dismiss();
						} else if (!Utils.checkEnglishDomain(name)) {
							Utils.showMessage(SearchDomain.this,
									"您选择了英文域名，请输入与您选择相符的英文或数字域名!");
							dialog.dismiss();
						} else {
							requestPort();
						}
					} else {
						Utils.showMessage(SearchDomain.this,
								"您选择了英文域名，请输入与您选择相符的英文或数字域名!");
						dialog.dismiss();
					}

				}
			}
		}

	}

	/**
	 * 检查输入的是否是合法的中文域名
	 */
	public void checkChinaDomain() {
		// Mirrors checkEnglistDomain for Chinese mode; it does not change view visibility itself
		// because searchDomains already did.
		String name = editText.getText().toString().trim();
		if ("".equals(name)) {
			Animation shake = AnimationUtils.loadAnimation(SearchDomain.this,
					R.anim.animlayout);
			editText.startAnimation(shake);
		} else if (Utils.checkNoContent(preferences, name)) {
			Utils.showMessage(SearchDomain.this, "您输入域名包含非法词汇");
		} else {
			dialog = new ProgressDialog(SearchDomain.this);
			dialog.setMessage("数据加载中...");
			dialog.show();
			if (!radio_flag) {
				boolean b = Utils.checkChinaDomain(name);
				if (b) {
					try {

						if (!isHaveFollow(name)) {
							jsonArray.put(name);
							jsonObject.put("domainnames", jsonArray);
							requestPort();
						} else {
							jsonArray.put(name);
							jsonObject.put("domainnames", jsonArray);
							requestPort();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					if (name.contains(".")) {
						Log.v("LM", "zhongwen 我有后最");
						// Example: "中国.公司" gives ".公司", which is in chinaFollows.
						if (!checkString(name.substring(name.lastIndexOf(".")),
								chinaFollows)) {
							Log.v(
									"LM",
									"字符串＝＝"
											+ editText.getText().toString()
													.substring(
															editText.getText()
																	.toString()
																	.lastIndexOf(
																			".")));
							Utils.showMessage(SearchDomain.this, "您输入的域名格式不正确!");
							dialog.dismiss();
						} else if (!Utils.checkChinaDomain(name)) {
							Utils.showMessage(SearchDomain.this,
									"您选择了中文域名，请输入与您选择相符的中文域名!");
							dialog.dismiss();
						} else {
							requestPort();
						}
					} else {
						Utils.showMessage(SearchDomain.this, "您选择了中文域名，请输入与您选择相符的中文域名!");
						dialog.dismiss();
					}

				}
			}
		}

	}

	// 判断域名是否带有后缀
	public boolean isHaveFollow(String str) {
		boolean b;
		if (str.startsWith("www.")) {
			if (str.substring(5).contains(".")) {

				b = true;
			} else {
				b = false;

			}
		} else {
			if (str.contains(".")) {

				b = true;
			} else {

				b = false;
			}
		}
		return b;
	}

	/**
	 * Takes a View so it can serve as a layout click handler.
	 */
	public void searchDomains(View view) {
		editText.clearFocus();
		// New holders are created only when all three are null, which is the state requestPort
		// leaves after each reply.
		if (jsonObject == null && jsonObject2 == null && jsonArray == null) {
			jsonObject = new JSONObject();
			jsonObject2 = new JSONObject();
			jsonArray = new JSONArray();
		}
		// A non-blank entry is written to history before the network check, so it is recorded even
		// when offline.
		if (!"".equals(editText.getText().toString().trim())) {
			dao.addHistory(editText.getText().toString(), "域名查询",
					Utils.getCurrentTime());
		}

		boolean b = ConnectionUtil.isNetworkAvailable(SearchDomain.this);
		if (!b) {
			Utils.showMessage(SearchDomain.this, "网络异常，请连接网络！");
		} else {
			layout.setVisibility(View.VISIBLE);
			tv_result.setVisibility(View.VISIBLE);
			flipper.setVisibility(View.GONE);
			if (radio_flag) {
				checkEnglistDomain();
			} else {
				checkChinaDomain();
			}

		}

	}

	/**
	 * 请求服务器端口，获取域名信息
	 */
	public void requestPort() {

		// The request is built and sent off the UI thread, and all view work goes back through
		// mHandler; jsonObject and jsonObject2 must be non-null when the thread runs.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Request request = new Request(
						"http://domaincheck.example/api/json/checkdomain/",
						"post");

				try {
					jsonObject2.put("v", "1.0");
					jsonObject2.put("client", "android");
					jsonObject2.put("method", "checkdomain");
					jsonObject2.put("data", jsonObject);
					jsonObject2.put("trid", Utils.getTimeKey(SearchDomain.this));

					// The whole envelope (v, client, method, data, trid) travels as one "req" form
					// value.
					request.setKeyValue("req", jsonObject2.toString());
					Log.v("menu", jsonObject2.toString() + "");
					String json = MyHttpConnection
							.httpSend(request, SearchDomain.this);
					JSONObject jsonObject1 = JSonParser.parseJson(json);
					Log.v("menu", json + "");
					JSONObject object = jsonObject1.getJSONObject("results");
					String recode = object.getString("recode");
					// Only recode "0" counts as success; each entry of results.domainnames becomes
					// a map with "name" and "status" keys, which NewAdapter reads.
					if (recode.equals("0")) {
						JSONArray array = object.getJSONArray("domainnames");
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
						// The list is handed over in message 1, which gives it to the adapter and
						// re-sets the adapter on the UI thread so the ListView reads the new list.
						Message message = mHandler.obtainMessage(1, list);
						mHandler.sendMessage(message);
					} else {
						Message message = mHandler.obtainMessage(2);
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					// Any failure, including a parse error or a missing key, is reported as a
					// timeout via message 2, as is a nonzero recode above.
					e.printStackTrace();
					Message message = mHandler.obtainMessage(2);
					mHandler.sendMessage(message);
				} finally {
					// Clearing all three JSON holders after a success or a failure lets
					// searchDomains build fresh ones. Without this, the names from earlier
					// searches would be sent again in the same array.
					jsonObject = null;
					jsonObject2 = null;
					jsonArray = null;
				}
			}

		});
		thread.start();
	}

	/**
	 * 请求广告端口
	 */
	private void requestBCPort() {

		Thread thread = new Thread(new Runnable() {
			// The names of the request parameters; the sign is derived from this list through
			// Utils.sortList and Utils.getSortString, with an empty second argument.
			String s = "ver,client,module,appid,timestamp,appkey";

			public void run() {
				Request request = new Request(
						"http://news.example/api/app.php", "get");
				request.setKeyValue("ver", "1.0");
				request.setKeyValue("client", "android");
				request.setKeyValue("module", "ad");
				request.setKeyValue("timestamp", Utils.getTime());
				request.setKeyValue("appid", "YOUR_APP_ID");
				String sign = Utils.getSortString(Utils.sortList(s), "");
				request.setKeyValue("sign", sign);
				try {
					String json = MyHttpConnection.httpSend(request,
							SearchDomain.this);
					// Parsing starts at the fourth character of the response; a response shorter
					// than three characters throws and ends in the catch below.
					String str = json.substring(3);
					JSONArray adverts = JSonParser.parseJson2(str);
					Log.v("LM2", "adverts====" + adverts);
					for (int i = 0; i < adverts.length(); i++) {
						JSONObject object2 = adverts.getJSONObject(i);
						object2.getString("id");
						// Only entries whose "text" is false are sent as image adverts via message
						// 3.
						boolean text = object2.getBoolean("text");
						if (!text) {
							Message msg = mHandler.obtainMessage(3);
							msg.obj = object2;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// On failure, message 1 with no list just re-sets the adapter with its current
					// rows and dismisses any open dialog.
					Message msg = mHandler.obtainMessage(1);
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * 分装数据到适配器
	 */
	class NewAdapter extends BaseAdapter {
		/**
		 * Rows come from requestPort's maps; getView inflates a fresh row on every call without
		 * reusing convertView.
		 */
		private Context context;
		private LayoutInflater factory;
		private List<Map<String, String>> list;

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
			// Returns the position, not the row map, so callers of getItem get an Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void deleteList() {
			this.list.clear();
		}

		public void addList(List<Map<String, String>> myList) {
			// Keeps the caller's list itself rather than a copy.
			this.list = myList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = factory.inflate(R.layout.search_domain_result_item,
					null);
			TextView textView = (TextView) view
					.findViewById(R.id.tv_domain_news);
			final TextView textView2 = (TextView) view
					.findViewById(R.id.tv_registOrNot);
			Button bt_look = (Button) view.findViewById(R.id.bt_delete22);
			Button bt_store = (Button) view.findViewById(R.id.bt_look22);
			final Map<String, String> map = list.get(position);
			textView.setText(map.get("name"));
			// Status "0" shows as unregistered in green; "1" shows as registered in red with both
			// button images; any other value shows a timeout and hides both buttons.
			if (map.get("status").equals("0")) {
				textView2.setText("未注册");
				textView2.setTextColor(Color.GREEN);

			} else if (map.get("status").equals("1")) {
				textView2.setText("已注册");
				textView2.setTextColor(Color.RED);
				bt_look.setBackgroundResource(R.drawable.chakanxiangqing);
				bt_store.setBackgroundResource(R.drawable.store);
			} else {
				textView2.setText("请求超时");
				textView2.setTextColor(Color.RED);
				bt_look.setVisibility(View.GONE);
				bt_store.setVisibility(View.GONE);
			}
			bt_look.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Decides by the displayed label, so only rows with status "1" open the
					// details screen.
					if (textView2.getText().toString().equals("已注册")) {
						Intent intent = new Intent(SearchDomain.this,
								InformationDomain.class);
						intent.putExtra("String", "域名详情");
						intent.putExtra("domain", map.get("name"));
						startActivity(intent);
					} else {
						Utils.showMessage(SearchDomain.this,
								getString(R.string.dialog));
					}

				}
			});
			bt_store.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Registered rows are saved directly; other rows are saved only when the
					// "login" preferences say isLogin, and otherwise the Login intent built above
					// is started.
					if (textView2.getText().toString().equals("已注册")) {
						String name = map.get("name");
						String status = map.get("status");
						// A name that is already stored with the same status is reported as saved,
						// one with a different status is updated silently, and a new name is added
						// with a toast and a history entry.
						boolean have = dao.checkDomain(name);
						if (have) {
							boolean b = dao.checkDomain(name, status);
							if (b) {
								Utils.showMessage(SearchDomain.this,
										"此域名已收藏过！");
							} else {
								dao.updateStore(name, status);
							}
						} else {
							dao.addMyDomain(name, status);
							Toast.makeText(SearchDomain.this, "收藏成功！",
									Toast.LENGTH_SHORT).show();
							dao
									.addHistory(name, "域名收藏",
											Utils.getCurrentTime());
						}

					} else {
						Intent intent = new Intent(SearchDomain.this,
								Login.class);
						intent.putExtra("string", "域名收藏");
						boolean b = getSharedPreferences("login",
								Context.MODE_PRIVATE).getBoolean("isLogin",
								false);
						if (b) {
							String name = map.get("name");
							String status = map.get("status");
							boolean have = dao.checkDomain(name);
							if (have) {
								boolean b2 = dao.checkDomain(name, status);
								if (b2) {
									Utils.showMessage(SearchDomain.this,
											"此域名已收藏过！");
								} else {
									dao.updateStore(name, status);
								}
							} else {
								dao.addMyDomain(name, status);
								Toast.makeText(SearchDomain.this, "收藏成功！",
										Toast.LENGTH_SHORT).show();
								dao.addHistory(name, "域名收藏",
										Utils.getCurrentTime());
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

	/**
	 * 批量/单个查询切换
	 */
	public void singleOrmult(View view) {
		// Finishing this activity means Back from the batch screen does not return here.
		Intent intent = new Intent(SearchDomain.this, SearchDomains.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every flipper touch is fed to the gesture detector, which dispatches to myLisner.
		return myGestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the five-second ticks so no more flip messages are posted after the activity is
		// gone.
		timer.cancel();
	}

}
