/*
 * Runs a domain check screen: it validates a typed domain, asks a remote JSON service whether the
 * domain is registered and, if it is, runs four more lookups one after another (whois status, DNS
 * servers, website record, related unregistered names). Each lookup runs on its own worker thread,
 * fills one of the shared result lists or flags, then posts a numbered message to mHandler. The
 * handler updates the matching row and starts the next lookup through addProgressDialog, in the
 * order whois, DNS, website, unregistered names. Message 5 ends the chain by calling
 * changeButtonState, which makes the detail buttons clickable; those buttons pass the lists to
 * ShowNews. The domain field, the flags, the lists and the single loading view are shared between
 * the worker threads and the UI thread.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.Obvevo.HelperDao;
import cn.net.Calnovan.ConnectionUtil;
import cn.net.Calnovan.Utils;
import cn.net.solriTia.JSonParser;
import cn.net.solriTia.MyHttpConnection;
import cn.net.solriTia.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamDomain extends Activity{
	/**
	 * Local store used for search history and saved domains.
	 */
	private HelperDao dao;
	/**
	 * Preferences named no_contant, handed to Utils.checkNoContent to screen the typed domain.
	 */
	private SharedPreferences preferences;
	private EditText inputDomain;
	private Button bt_search, button, button2, button3, button4,button5,button6,button7,button8;
	private Button searchButton;
	private TextView textView, textView2, textView3, whoisState, dnsState, httpState, registORnot;
	private RelativeLayout noRegist, regist,rl_registORnot,rl_whois,rl_dns,rl_http,rl_noRegist,rl_whois2,rl_dns2,rl_http2,rl_noRegist2,rl_3;
	private TextView whoisState2, dnsState2, httpState2,noRegistDomain;
	private ImageView biaoqing;
	private JSONObject jsonObject;
	private JSONArray jsonArray;
	/**
	 * Set before the chain starts and read by every lookup thread as the request's domainname.
	 */
	private String domain;   //验证的域名
	/**
	 * httpOk and stateOk are written by the website and whois threads just before they post, and
	 * are read by the handler when messages 4 and 2 arrive.
	 */
	private boolean httpOk,stateOk,isRegist;
	/**
	 * Count of unregistered names, set by requestPort5 and shown by changeButtonState.
	 */
	private int noDomainNum;
	/**
	 * Result lines for the detail screens; examDomain clears them, the worker threads append to
	 * them, and the look methods pass them to ShowNews.
	 */
	private ArrayList<String> whoisList = new ArrayList<String>();
	private ArrayList<String> dnsList = new ArrayList<String>();
	private ArrayList<String> httpList = new ArrayList<String>();
	private ArrayList<String> noRigistList=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_domain);
    	loadData();
    	
    	Intent intent=getIntent();
    	String flag=intent.getStringExtra("flag");
    	if(flag.equals("2")){
    		boolean ishaveNet = ConnectionUtil.isNetworkAvailable(ExamDomain.this);
			if (!ishaveNet) {
				Utils.showMessage(this,"网络异常，请连接网络！");
			} else {
				domain=intent.getStringExtra("input");
				inputDomain.setVisibility(View.GONE);
				bt_search.setVisibility(View.GONE);
				regist.setVisibility(View.VISIBLE);
				noRegist.setVisibility(View.GONE);
				addProgressDialog(rl_whois2,1);
			}
	    }else if(flag.equals("3")){
	    	boolean ishaveNet = ConnectionUtil.isNetworkAvailable(ExamDomain.this);
			if (!ishaveNet) {
				Utils.showMessage(this,"网络异常，请连接网络！");
			} else {
				domain=intent.getStringExtra("examName");
				Log.v("LM3", "......domain=="+domain);
				// Mode 3 also hides rl_3, on top of what mode 2 hides.
				rl_3.setVisibility(View.GONE);
				inputDomain.setVisibility(View.GONE);
				bt_search.setVisibility(View.GONE);
				regist.setVisibility(View.VISIBLE);
				noRegist.setVisibility(View.GONE);
				addProgressDialog(rl_whois2,1);
			}
	    }
	}

	/**
	 * Receives results from the worker threads and runs on the UI thread that built the activity,
	 * so view changes happen here. Codes: 1 registration result, 2 whois done, 3 DNS done, 4
	 * website done, 5 unregistered-name lookup done, 7 failure of the registration or
	 * unregistered-name request, and 0 greys out the first rows.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 判断是否注册
				String type =(String) msg.obj;
				// "1" means the service gave a nonzero status and starts the whois step; "0" shows
				// the not-registered panel, and the chain stops there.
				if(type.equals("1")){
					regist.setVisibility(View.VISIBLE);
					noRegist.setVisibility(View.GONE);
					addProgressDialog(rl_whois2,1);
				}else{
					if (noRegist.getVisibility() == View.GONE){
						noRegist.setVisibility(View.VISIBLE);
						regist.setVisibility(View.GONE);
					}
					regist.setVisibility(View.GONE);
					rl_registORnot.setVisibility(View.VISIBLE);
				}
				searchButton.setClickable(true);
				
			} else if( msg.what==2){//whois
				// requestPort2 resets stateOk before its request, so a failed call shows 异常 and
				// the chain still moves on.
				if(stateOk){
					whoisState2.setText("正常");
					whoisState2.setTextColor(Color.GREEN);
				}else {
					whoisState2.setText("异常");
					whoisState2.setTextColor(Color.RED);
				}
				// Remove before add: only one loading view exists, and removing it clears
				// mLoadingDialogView so the next row gets a fresh one.
				removeProgressDialog(rl_whois2);
				addProgressDialog(rl_dns2,2);
				
			}else if( msg.what==3){//dns
				// msg.obj carries the state string from requestPort3; only the exact text 正常 turns
				// green, and anything else turns red.
				dnsState2.setText((String)msg.obj);				
				if(msg.obj.equals("正常")) {
					dnsState2.setTextColor(Color.GREEN);
				}else {
					dnsState2.setTextColor(Color.RED);
				}
				removeProgressDialog(rl_dns2);
				addProgressDialog(rl_http2,3);
			}else if( msg.what==4){//http
				if(httpOk) {
					httpState2.setText("正常");
					httpState2.setTextColor(Color.GREEN);
				}else {
					httpState2.setText("异常");
					httpState2.setTextColor(Color.RED);
				}
				removeProgressDialog(rl_http2);
				addProgressDialog(rl_noRegist2,4);
			}else if(msg.what==5){//unregistDomain
				removeProgressDialog(rl_noRegist2);
				Toast.makeText(ExamDomain.this, "体检完成!", Toast.LENGTH_SHORT).show();
				Log.v("LM", "noDomainNum=="+noDomainNum);
				changeButtonState();	
			}else if(msg.what==0){//否则显示未注册
				Log.v("menu","是未注册的。。。");
				registORnot.setVisibility(View.VISIBLE);
				biaoqing.setVisibility(View.VISIBLE);
				noRegist.setVisibility(View.VISIBLE);
				regist.setVisibility(View.GONE);
				textView.setTextColor(Color.GRAY);
				textView2.setTextColor(Color.GRAY);
				textView3.setTextColor(Color.GRAY);
				button.setClickable(false);
				button2.setClickable(false);
				button3.setClickable(false);
				button4.setClickable(false);
				searchButton.setClickable(true);
			}else if(msg.what==7){//注册查询或未注册域名请求失败
				// Removes the loading view from the last row and re-enables search without calling
				// changeButtonState, so the detail buttons are not enabled here.
				removeProgressDialog(rl_noRegist2);
				Toast.makeText(ExamDomain.this, "请求超时！", Toast.LENGTH_SHORT).show();
				searchButton.setClickable(true);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Makes all eight result buttons and search clickable and writes the unregistered count; for
	 * example, a count of 2 gives 未注册的域名个数为:2个！.
	 */
	protected void changeButtonState() {
		button.setClickable(true);
		button2.setClickable(true);
		button3.setClickable(true);
		button4.setClickable(true);
		button5.setClickable(true);
		button6.setClickable(true);
		button7.setClickable(true);
		button8.setClickable(true);
		searchButton.setClickable(true);
		noRegistDomain.setText("未注册的域名个数为:"+noDomainNum+"个！");
		
	}
	/**
	 * Looks up every view by id and opens the dao and the word-filter preferences; onCreate calls
	 * it before anything else uses these fields. searchButton and bt_search point to the same view
	 * id.
	 */
	private void loadData(){
		noRegist = (RelativeLayout) findViewById(R.id.rl_news);
		regist = (RelativeLayout) findViewById(R.id.rl_news2);
		inputDomain = (EditText) findViewById(R.id.et_input_donmain);
		bt_search = (Button) findViewById(R.id.bt_search_donmain);
		whoisState = (TextView) findViewById(R.id.tv_whoisresult);
		dnsState = (TextView) findViewById(R.id.tv_dnsresult);
		httpState = (TextView) findViewById(R.id.tv_httpresult);
		textView = (TextView) findViewById(R.id.tv_whois_state);
		textView2 = (TextView) findViewById(R.id.tv_dns_state);
		textView3 = (TextView) findViewById(R.id.tv_httpstate);
		noRegistDomain = (TextView) findViewById(R.id.bt_store22);
		button = (Button) findViewById(R.id.bt_button1);
		button2 = (Button) findViewById(R.id.bt_button2);
		button3 = (Button) findViewById(R.id.bt_button3);
		button4 = (Button) findViewById(R.id.bt_button4);
		button5= (Button) findViewById(R.id.bt_lookwhois);
		button6 = (Button) findViewById(R.id.bt_lookhttp);
		button7 = (Button) findViewById(R.id.bt_lookdns);
		button8 = (Button) findViewById(R.id.bt_looknoregist);
		whoisState2 = (TextView) findViewById(R.id.tv_whoisresult2);
		dnsState2 = (TextView) findViewById(R.id.tv_dnsresult2);
		httpState2 = (TextView) findViewById(R.id.tv_httpresult2);
		searchButton=(Button)findViewById(R.id.bt_search_donmain);
		rl_registORnot=(RelativeLayout)findViewById(R.id.rl3);
		rl_whois=(RelativeLayout)findViewById(R.id.rl4);
		rl_dns=(RelativeLayout)findViewById(R.id.rl5);
		rl_http=(RelativeLayout)findViewById(R.id.rl6);
		rl_noRegist=(RelativeLayout)findViewById(R.id.rl7);
		rl_whois2=(RelativeLayout)findViewById(R.id.rl4_2);
		rl_dns2=(RelativeLayout)findViewById(R.id.rl5_2);
		rl_http2=(RelativeLayout)findViewById(R.id.rl6_2);
		rl_noRegist2=(RelativeLayout)findViewById(R.id.rl7_2);
		rl_3=(RelativeLayout)findViewById(R.id.rl3_2);
		biaoqing=(ImageView)findViewById(R.id.iv_biaoqing);
		registORnot=(TextView)findViewById(R.id.tv_registornot);
		dao = new HelperDao(ExamDomain.this);
		preferences = getSharedPreferences("no_contant", Activity.MODE_PRIVATE);
		
		// The registration result row starts hidden; only the handler's not-registered branch
		// shows it.
		rl_registORnot.setVisibility(View.GONE);
	}
	
	public void buyDomain(View view){
		// Shows the text of R.string.dialog.
		Utils.showMessage(this, getString(R.string.dialog));
	}
	
	//域名体检
	public void examDomain(View view) {
		whoisList.clear();
		httpList.clear();
		dnsList.clear();
		noRigistList.clear();
		
		inputDomain.clearFocus();  //清除焦点
		if(!inputDomain.getText().toString().trim().equals("")){
			dao.addHistory(inputDomain.getText().toString(),"域名体检",Utils.getCurrentTime());
		}
		boolean ishaveNet = ConnectionUtil.isNetworkAvailable(ExamDomain.this);
		if (!ishaveNet) {
			Utils.showMessage(this,"网络异常，请连接网络！");
		} else {
			if (inputDomain.getText().toString().trim().equals("")) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.animlayout);
				inputDomain.startAnimation(shake);
			} else {
				if(Utils.checkNoContent(preferences, inputDomain.getText().toString())){
					Toast.makeText(this, "您输入域名包含非法词汇!", Toast.LENGTH_SHORT).show();
				}else if(!inputDomain.getText().toString().contains(".")){
					Toast.makeText(this, "您输入的域名格式有误! 请输入如:taobao.com", Toast.LENGTH_SHORT).show();
				}else{
					if(isHaveChina(inputDomain.getText().toString())){//域名中包含有中文
						checkChinaDomain();
					}else{
						checkEnglistDomain();
					}
				}
				
			}
		}
	}

	/**
	 * 判断是否包含有汉字
	 * @param chinaStr
	 * @return
	 */
	public boolean isHaveChina(String chinaStr) {
		// Tests each character on its own against the pattern. A one-character string can match
		// only through the required CJK part (U+4E00 to U+9FA5), so the loop returns true at the
		// first such character. For example, 中国.com is true at index 0, while abc.com is false
		// after all seven characters are checked.
		boolean flag = false;
		for (int i = 0; i < chinaStr.length(); i++) {
			char ch = chinaStr.charAt(i);
			boolean b = String.valueOf(ch).matches("[0-9a-zA-Z-]*[\u4E00-\u9FA5]+[0-9a-zA-Z-]*");
			if (b) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 检测中文域名
	 */
	public void checkChinaDomain() {
		// Validates the trimmed text with Utils.checkChinaDomain2, and only on success sets domain
		// and calls requestPort, which builds its own request body from the field.
		String name = inputDomain.getText().toString().trim();
		boolean b=Utils.checkChinaDomain2(name);
		if(b){
			try {
				jsonObject = new JSONObject();
				jsonArray = new JSONArray();
				jsonArray.put(name);
				jsonObject.put("domainnames", jsonArray);
				domain=inputDomain.getText().toString();
				requestPort();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this,"您输入的域名格式有误!"+"格式如:中国.com", Toast.LENGTH_SHORT).show();
		}
	}

	//英文域名
	public void checkEnglistDomain() {
		// Same flow as checkChinaDomain, but using Utils.checkEnglishDomain2. A blank name shakes
		// the field and then still goes through validation.
		String name = inputDomain.getText().toString().trim();	 	
		if ("".equals(name)) {
			Animation shake = AnimationUtils.loadAnimation(this,R.anim.animlayout);
			inputDomain.startAnimation(shake);
		}
		boolean b=Utils.checkEnglishDomain2(name);
		if(b){
			try {
				jsonObject = new JSONObject();
				jsonArray = new JSONArray();
				jsonArray.put(name);
				jsonObject.put("domainnames", jsonArray);
				domain=inputDomain.getText().toString();
				requestPort();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this,"您输入的域名格式有误!"+"格式如:taobao.com", Toast.LENGTH_SHORT).show();
		}
		}
	
	//判断域名是否被注册
	public void requestPort(){
		// Disables search, then on a worker thread posts a checkdomain request. For recode 0 it
		// posts message 1 once per returned entry: "0" for status 0 and "1" otherwise. Any other
		// recode, or any exception, posts message 7.
		searchButton.setClickable(false);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				Request request = new Request(
				"http://api.domainservice.example/app/json/checkdomain/",
				"post");
				JSONObject header = new JSONObject();
				JSONObject data = new JSONObject();
				try {
					JSONArray names = new JSONArray();
					// Reads the field text on the worker thread, not the domain field set by the
					// caller.
					names.put(inputDomain.getText().toString());
					data.put("domainnames",names);
					header.put("v", "1.0");
					header.put("client", "android");
					header.put("method", "checkdomain");
					header.put("trid",Utils.getTimeKey(ExamDomain.this));
					header.put("data",data);
					// The whole header JSON, including data with the domainnames array, travels as
					// a single form value named req.
					request.setKeyValue("req", header.toString());
					
					String result=MyHttpConnection.httpSend(request,ExamDomain.this);
					JSONObject jsonobject = JSonParser.parseJson(result); 
					JSONObject results = jsonobject.getJSONObject("results");
					String recode=results.getString("recode");
					if(recode.equals("0")){
						JSONArray array=results.getJSONArray("domainnames");
						for(int i=0;i<array.length();i++){
							JSONObject obj=array.getJSONObject(i);
							String name=obj.getString("name");
							String status=obj.getString("status");
							// parseInt throws on a non-numeric status, and the catch below turns
							// that into message 7.
							if(Integer.parseInt(status) == 0){
								Log.v("menu","exam====未注册");
								Message message = mHandler.obtainMessage(1);
								message.obj="0";
								mHandler.sendMessage(message);
							}else{
								Log.v("menu","exam====已注册");
								Message message = mHandler.obtainMessage(1);
								message.obj="1";
								mHandler.sendMessage(message);
							}
							Log.v("menu",name+"..."+status);
						}
						
					}else{
						Message message = mHandler.obtainMessage(7);
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message = mHandler.obtainMessage(7);
					mHandler.sendMessage(message);
				}
				
			} 
	});
		thread.start();
		// Shown on the UI thread right after the thread starts, before any result arrives.
		Toast.makeText(this, "体检中...", Toast.LENGTH_SHORT).show();
	}
	
	
	//获取域名whois信息
	public void requestPort2() {
		// Whois step: posts a whois request with the domain and the session from Utils.getSession.
		// On recode 0 it sets stateOk when domainstatus is non-empty, and fills whoisList with a
		// heading plus one line per comma-separated status. Message 2 is posted in every case so
		// the chain continues.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				Request request = new Request(
				"http://api.domainservice.example/app/json/whois/",
				"post");
				JSONObject header = new JSONObject();
				JSONObject data = new JSONObject();
				// Reset before the request so a failed call reports 异常 instead of a value left
				// over from an earlier check.
				stateOk=false;
				try {
					data.put("domainname",domain);
					data.put("session",Utils.getSession(ExamDomain.this));
					header.put("v", "1.0");
					header.put("client", "android");
					header.put("method", "whois");
					header.put("trid",Utils.getTimeKey(ExamDomain.this)+"0");
					header.put("data", data);
					request.setKeyValue("req", header.toString());
					
					String result=MyHttpConnection.httpSend(request,ExamDomain.this);
					JSONObject jsonobject = JSonParser.parseJson(result); 
					JSONObject results = jsonobject.getJSONObject("results");
					String recode=results.getString("recode");
					if(recode.equals("0")){
						JSONObject jsonObject2 = results.getJSONObject("whois");
						String domainstatus=jsonObject2.getString("domainstatus");
						Log.v("menu","domainstatus＝＝＝"+domainstatus);
						if(!domainstatus.equals("")){
							stateOk=true;
						}else{
							stateOk=false;
						}
						whoisList.add(0,"域名whois状态如下：");
						// An empty status becomes N/A for the list; stateOk was already decided
						// from the raw value above.
						getWhoisState(whoisList,changeString(domainstatus));
					}
					Log.v("LM3", "whoisList==="+whoisList);
				}catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				//失败时也发出(显示异常)，体检继续
				Message message2 = mHandler.obtainMessage(2);
				mHandler.sendMessage(message2);
			} 
	});
		thread.start();
		
	}
	
	/**
	 * Appends each comma-separated part as its own line, so ok,clientHold adds two lines. A value
	 * without a comma, including N/A, is added whole.
	 */
	public void getWhoisState(List<String> list,String whoisState){
		if(whoisState.contains(",") && !whoisState.equals("")){
			String[] states=whoisState.split(",");
			for(int i=0;i<states.length;i++){
				list.add(states[i]);
			}
		}else{
			list.add(whoisState);
		}
	}
	
	/**
	 * Returns the input unchanged unless it is empty, in which case it returns N/A, so the detail
	 * list never gets a blank line.
	 */
	public String changeString(String domainstatus){
		String status=domainstatus;
		if(domainstatus.equals("")){
			status="N/A";
		}
		return status;
	}
	
	//获取域名dns信息
	public void requestPort3(){
		// DNS step: uses the same endpoint and whois method as requestPort2 but reads dnsserver.
		// state starts as 异常 and is what message 3 carries, so any failure before parsing shows
		// 异常. A comma-separated list such as ns1.x.com,ns2.x.com sets 正常 and adds a heading plus
		// two lines, while an empty list sets 异常.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				Request request = new Request(
				"http://api.domainservice.example/app/json/whois/",
				"post");
				JSONObject header = new JSONObject();
				JSONObject data = new JSONObject();
				String state="异常";
				try {
					data.put("domainname",domain);
					data.put("session",Utils.getSession(ExamDomain.this));
					header.put("v", "1.0");
					header.put("client", "android");
					header.put("method", "whois");
					header.put("trid",Utils.getTimeKey(ExamDomain.this));
					header.put("data", data);
					request.setKeyValue("req", header.toString());
					
					String result=MyHttpConnection.httpSend(request,ExamDomain.this);
					JSONObject jsonobject = JSonParser.parseJson(result); 
					JSONObject results = jsonobject.getJSONObject("results");
					String recode=results.getString("recode");
					if(recode.equals("0")){
						JSONObject jsonObject2 = results.getJSONObject("whois");
						String dnsserver=jsonObject2.getString("dnsserver");
						state="";
						if(dnsserver.equals("")){
							state="异常";
						}
						if (dnsserver.contains(",")) {
							state="正常";
							dnsList.add(0,"DNS服务器：");
							String[] s = dnsserver.split(",");
							for (int i = 0; i < s.length; i++) {
								dnsList.add(s[i]);
							}
						} else {
							dnsList.add(dnsserver);
						}
						Log.v("menu","dns状态＝＝"+dnsserver);
					}
					Log.v("LM3", "dnsList==="+dnsList);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				//失败时也发出(显示异常)，体检继续
				Message message = mHandler.obtainMessage(3);
				message.obj=state;
				mHandler.sendMessage(message);
			} 
	});
		thread.start();
	}
	
	//获取域名网站信息
	public void requestPort4() {
		// Website step: posts a wwwrecord request. On recode 0, httpOk is true only when wwwstatus
		// is 0, and each entry of infos adds eight labelled lines to httpList. A missing key
		// throws, which keeps the lines added so far. Message 4 is posted in every case.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				Request request = new Request(
				"http://api.domainservice.example/app/json/wwwrecord/",
				"post");
				JSONObject header = new JSONObject();
				JSONObject data = new JSONObject();
				// Reset before the request so a failure shows 异常 in the handler.
				httpOk=false;
				try {
					data.put("domainname",domain);
					header.put("v", "1.0");
					header.put("client", "android");
					header.put("method", "wwwrecord");
					header.put("trid",Utils.getTimeKey(ExamDomain.this)+"1");
					header.put("data", data);
					request.setKeyValue("req", header.toString());
					String result=MyHttpConnection.httpSend(request,ExamDomain.this);
					
					JSONObject jsonobject = JSonParser.parseJson(result); 
					JSONObject results = jsonobject.getJSONObject("results");
					String recode=results.getString("recode");
					if(recode.equals("0")){
						String name = results.getString("domainname");
						 String status=results.getString("wwwstatus");
						 if(status.equals("0")){
							 httpOk=true;
						 }else{
							 httpOk=false;
						 }
						JSONArray infos = results.getJSONArray("infos");
						for(int i=0;i< infos.length();i++){
							JSONObject info=infos.getJSONObject(i);
							String wppip = info.getString("wppip");
							String server = info.getString("server");
							String status2 = info.getString("status");
							String total_time = info.getString("total_time");
							String resolve_time = info.getString("resolve_time");
							String connect_time=info.getString("connect_time");
							String down_data = info.getString("down_data");
							String down_speed = info.getString("down_speed");
							httpList.add("网站IP:  "+wppip);
							httpList.add("服务器归属地:  "+server);
							httpList.add("状态:  "+status2);
							httpList.add("总时间:  "+total_time);
							httpList.add("解析时间:  "+resolve_time);
							httpList.add("连接时间:  "+connect_time);
							httpList.add("下载数据:  "+down_data);
							httpList.add("下载速度:  "+down_speed);
						}
						Log.v("LM3", "httpList==="+httpList);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				//失败时也发出(显示异常)，体检继续
				Message message4 = mHandler.obtainMessage(4);
				mHandler.sendMessage(message4);
			} 
	});
		thread.start();
	}
	
	/**
	 * The one loading view shown on whichever row is currently being checked.
	 */
	private View mLoadingDialogView;
	/**
	 * Inflates a fresh loading view into rl, then starts the lookup chosen by type: 1 whois, 2
	 * DNS, 3 website, 4 unregistered names. Other values only show the view. The method ends by
	 * making search not clickable.
	 */
	public void addProgressDialog(RelativeLayout rl,int type) {
		if (mLoadingDialogView != null) {
			rl.removeView(mLoadingDialogView);
		}
		mLoadingDialogView = getLayoutInflater().inflate(R.layout.loading_dialog, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addView(mLoadingDialogView, layoutParams);
		mLoadingDialogView.requestFocus();
		mLoadingDialogView.setFocusable(true);
		if(type==1){
			requestPort2();
		}else if(type==2){
			requestPort3();
		}else if(type==3){
			requestPort4();
		}else if(type==4){
			requestPort5();
		}
		searchButton.setClickable(false);
	}
	
	/**
	 * Detaches the loading view from rl and clears the field, so the next addProgressDialog has
	 * nothing to remove; a second call does nothing.
	 */
	public void removeProgressDialog(RelativeLayout rl) {
		if (mLoadingDialogView != null) {
			rl.removeView(mLoadingDialogView);
			mLoadingDialogView = null;
		}
	}

	/**
	 *  收藏域名
	 * @param view
	 */
	public void storeDomain(View view) {
		// Saves the last checked domain with the value "0". If the dao already holds the domain
		// with "0", it reports that the domain was saved before. If it holds the domain with
		// another value, it updates the record without a message. If there is no record, it adds
		// one, shows a toast and logs history.
		boolean have = dao.checkDomain(domain);
		if(have){
			boolean bb= dao.checkDomain(domain, "0");
			if(bb){
				Utils.showMessage(this,"此域名已收藏过！");
			}else{
				dao.updateStore(domain, "0");
			}
		}else{
			dao.addMyDomain(domain, "0");
			Toast.makeText(ExamDomain.this, "收藏成功！", Toast.LENGTH_SHORT).show();
			dao.addHistory(domain,"域名收藏",Utils.getCurrentTime());
		}
		
	}
	
	//点击弹出whois监控信息
	public void lookWhois(View view) {
		// Opens ShowNews with an action name and the current list; the four look methods differ
		// only in the action string and the list they pass.
		Intent intent=new Intent(this,ShowNews.class);
		intent.putExtra("action", "lookWhois");
		intent.putStringArrayListExtra("list", whoisList);
		startActivity(intent);
	}

	
	//点击弹出dns监控信息
	public void lookDNS(View view){
		Intent intent=new Intent(this,ShowNews.class);
		intent.putExtra("action", "lookDNS");
		intent.putStringArrayListExtra("list", dnsList);
		startActivity(intent);
	}
	
	//点击弹出http监控信息
	public void lookHttp(View view) {
		Intent intent=new Intent(this,ShowNews.class);
		intent.putExtra("action", "lookHttp");
		intent.putStringArrayListExtra("list", httpList);
		startActivity(intent);
	}
	
	//点击弹出未注册域名监控结果
	public void lookUnRegistDomain(View view) {
		Intent intent=new Intent(this,ShowNews.class);
		intent.putExtra("action", "lookUnRegistDomain");
		intent.putStringArrayListExtra("list", noRigistList);
		startActivity(intent);
	}
	
	
	//获取未注册的域名
	public void requestPort5(){
		// Unregistered-names step. On recode 0, notdomain becomes a heading plus one line per
		// name, and noDomainNum records the count: a.com,b.cn gives 2, an empty value gives 0 with
		// a none-found line, and a.com gives 1. Message 5 follows any response that parses, even
		// with a nonzero recode; exceptions post 7 instead.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				Request request = new Request(
				"http://api.domainservice.example/app/json/noDomainName/",
				"post");
				JSONObject header = new JSONObject();
				JSONObject data = new JSONObject();
				try {
					data.put("domainname",domain);
					header.put("v", "1.0");
					header.put("client", "android");
					header.put("method", "noDomainName");
					header.put("trid",Utils.getTimeKey(ExamDomain.this)+"3");
					header.put("data", data);
					request.setKeyValue("req", header.toString());
					String result = MyHttpConnection.httpSend(request,ExamDomain.this);
					JSONObject jsonobject = JSonParser.parseJson(result); 
					Log.v("LM3", "jsonObject=="+jsonobject.toString());
					JSONObject results = jsonobject.getJSONObject("results");
					String recode=results.getString("recode");
					if(recode.equals("0")){
						
						
						String domainName = results.getString("domainname");
						String notdomain = results.getString("notdomain");
						
						if(notdomain.contains(",")){
							String[] s = notdomain.split(",");
							Log.v("LM", "notDomain=="+s);
							noRigistList.add(0,"未注册的域名如下:");
							for(int i=0;i<s.length;i++){
								Log.v("LM", "s[i]=="+s[i]);
								noRigistList.add(i+1,s[i]);
								// Assigned on every pass, but the final value is always s.length.
								noDomainNum=s.length;
							}
						}else if(notdomain.equals("")){
							noRigistList.add(0,"没有未注册的域名！");
							noDomainNum=0;
						}else{
							noRigistList.add(0,"未注册的域名如下:");
							noRigistList.add(1,notdomain);
							noDomainNum=1;
						}
						
						Log.v("LM3", "noRigistList="+noRigistList);
					}
					Message message4 = mHandler.obtainMessage(5);
					mHandler.sendMessage(message4);
					
				}catch (Exception e) {
					e.printStackTrace();
					Message message4 = mHandler.obtainMessage(7);
					mHandler.sendMessage(message4);
				}
			} 
	});
		thread.start();
	}
	
	/**
	 * 域名监测
	 * @param view
	 */
	public void domainNews(View view) {
		// Opens Login with the label 域名监测 in the extra named string and shows a toast.
		Intent intent = new Intent(this,Login.class);
		intent.putExtra("string", "域名监测");
		startActivity(intent);
		Toast.makeText(this, "监控中", Toast.LENGTH_SHORT).show();
	}

}
