/*
 * Home screen. onCreate sets up analytics, fills a Carousel with five images whose clicks open
 * five feature screens, and starts requestBCPort. It also starts a Timer that asks myHandler every
 * five seconds to advance a ViewFlipper of adverts. requestBCPort fetches the advert list on a
 * worker thread and posts each image advert to myHandler, which passes its pic and link to
 * Utils.creatImageView along with the flipper. Touches go through a GestureDetector: a horizontal
 * fling flips the adverts and a tap opens the Uri tag of the current advert. onDestroy cancels the
 * timer, and Back asks for confirmation before finishing.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.net.Adapter.ImageAdapter;
import cn.net.Obvevo.HelperDao;
import cn.net.Calnovan.Utils;
import cn.net.controls.Carousel;
import cn.net.controls.CarouselAdapter;
import cn.net.solriTia.JSonParser;
import cn.net.solriTia.MyHttpConnection;
import cn.net.solriTia.Request;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements GestureDetector.OnGestureListener {

	private GestureDetector myGestureDetector;
	private ViewFlipper viewFlipper;
	private ImageView imageView;
	private HelperDao dao;
	private SharedPreferences preferences;
	private boolean flag = true;
	private String link;
	private Integer[] images;
	private ImageView broadCast;
	private Timer timer;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.onError(this);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDefaultReportPolicy(this, 0);

		images = new Integer[] { R.drawable.a, R.drawable.b, R.drawable.c,
				R.drawable.d, R.drawable.e };

		// The activity itself is the listener, so the methods from onDown to onSingleTapUp below
		// receive the gestures that onTouchEvent feeds in.
		myGestureDetector = new GestureDetector(this);
		ImageAdapter adapter = new ImageAdapter(this, images);
		viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		imageView = new ImageView(this);
		dao = new HelperDao(this);
		// Reflections are created before the adapter is handed to the carousel.
		adapter.createReflectedImages();
		Carousel carousel = (Carousel) findViewById(R.id.carousel);
		carousel.setAdapter(adapter);
		carousel.setOnItemClickListener(new CarouselAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(CarouselAdapter<?> parent, View view,
					int position, long id) {
				// position is reduced modulo the five images; e.g. position 7 gives 2, which opens
				// ExamDomain.
				int selection = position % 5;
				switch (selection) {
				case 0:
					MobclickAgent.onEvent(MainActivity.this, "searchDomain");
					Intent intent_searchDomain = new Intent(MainActivity.this,
							SearchDomain.class);
					startActivity(intent_searchDomain);
					break;

				case 1:
					Intent intent_explain = new Intent(MainActivity.this,
							Login.class);
					intent_explain.putExtra("string", "explain_domain");
					MobclickAgent.onEvent(MainActivity.this, "explain_domain");
					startActivity(intent_explain);
					break;

				case 2:
					Intent intent_examdomain = new Intent(MainActivity.this,
							ExamDomain.class);
					intent_examdomain.putExtra("flag", "1");
					MobclickAgent.onEvent(MainActivity.this, "exam_domain");
					startActivity(intent_examdomain);
					break;

				case 3:
					Intent intent_moure = new Intent(MainActivity.this,
							Settings.class);
					startActivity(intent_moure);
					break;

				case 4:
					Intent intent_domaininformation = new Intent(
							MainActivity.this, DomainInformation.class);
					MobclickAgent.onEvent(MainActivity.this,
							"information_domain");
					startActivity(intent_domaininformation);
					break;
				}
			}
		});
		requestBCPort();
		timer = new Timer();
		// Starts at once (new Date()) and repeats with a 5000 ms delay. The timer thread only
		// sends message 3, because showNext must run on the UI thread through myHandler.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(3);
			}
		}, new Date(), 5000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no more flip messages are sent after the activity is destroyed.
		timer.cancel();
	}

	/**
	 * Built on the UI thread, so all three codes run there: 1 is the advert failure toast, 2
	 * carries one advert JSONObject, and 3 is a timer tick.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(MainActivity.this, "广告请求超时!",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					String pic = jsonObject.getString("pic");
					String link = jsonObject.getString("link");
					// The same imageView field is passed for every advert.
					Utils.creatImageView(MainActivity.this, pic, link,
							viewFlipper, imageView);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				viewFlipper.showNext();
				break;
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches go to the gesture detector, and its result is returned as the event's
		// handled flag.
		return myGestureDetector.onTouchEvent(event);
	}

	private void requestBCPort() {
		Thread thread = new Thread(new Runnable() {
			// Names used by Utils to build the sign value, as in the news request.
			String s = "ver,client,module,appid,timestamp,appkey";

			@Override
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
					String result = MyHttpConnection.httpSend(request,
							MainActivity.this);
					// Drops the first three characters before the reply is parsed as an array.
					result = result.substring(3);
					JSONArray adverts = JSonParser.parseJson2(result);
					Log.v("LM2", "adverts====" + adverts);
					JSONObject object;

					for (int i = 0; i < adverts.length(); i++) {
						object = adverts.getJSONObject(i);
						// getString and getBoolean throw if "id" or "text" is missing. The loop
						// then stops, adverts already posted stay, and the catch sends code 1.
						object.getString("id");
						boolean text = object.getBoolean("text");
						// Only adverts whose text is false are posted; text adverts are skipped.
						if (!text) {
							Message msg = myHandler.obtainMessage(2);
							msg.obj = object;
							myHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = myHandler.obtainMessage(1);
					myHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Pass-through to Utils.getSortString with the same arguments.
	 */
	public String getSortString(String s, String type) {
		return Utils.getSortString(s, type);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		Log.v("LM", "viewflipper");
		// Compares the start and end x. E.g. moving from 300 to 150 gives 150 > 100, a leftward
		// swipe, so the next view shows; moving from 150 to 300 gives -150, so the previous one
		// shows. Moves of 100 px or less do nothing.
		if (e1.getX() - e2.getX() > 100) {
			viewFlipper.showNext();
		} else if (e1.getX() - e2.getX() < -100) {
			viewFlipper.showPrevious();
		}
		Log.v("LM", "viewflipper2");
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
		View view = viewFlipper.getCurrentView();
		// The current view's tag must be a Uri; it becomes the data of an ACTION_VIEW intent.
		Uri uri = (Uri) view.getTag();
		Log.v("LM", "uri===00000" + uri);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows a confirm dialog instead of leaving. Only the positive button calls finish,
		// and the negative button just closes the dialog. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setMessage("您是否确认退出程序吗？")

					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									MainActivity.this.finish();
								}
							})

					.setNegativeButton("取消", null)

					.create().show();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
