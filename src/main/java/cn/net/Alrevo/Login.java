/*
 * Logs a user in with a domain-name account and a password, then opens the screen named by the
 * "string" extra. login checks the account's suffix against follows, shows a progress dialog and
 * checks the network and empty fields. requestLoginPort then posts a JSON request with the MD5 of
 * the password on a background thread. That thread saves the returned session and the account name
 * in SharedPreferences, then reports to mHandler: 1 for success, 2 for any exception, 3 for a
 * server refusal with its info text. onCreate pre-fills the account with the last saved name.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.Calnovan.ConnectionUtil;
import cn.net.Calnovan.Utils;
import cn.net.solriTia.JSonParser;
import cn.net.solriTia.MyHttpConnection;
import cn.net.solriTia.Request;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class Login  extends Activity{
	
	private EditText zhanghao,mima;
	private TextView  titleName;

	private Button bt_login;
	/**
	 * Matched exactly against the text from the last dot onward, so case matters: ".COM" is
	 * rejected.
	 */
	private String[] follows=new String[]{".com",".net",".cn",".中国",".公司",".网络",".org",".asia",".biz",".mobi",".me",".tv",".cc",".info",".name",".so",".co"};
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Analytics setup; onResume and onPause report the lifecycle to the same agent.
		MobclickAgent.setDebugMode(true);
		MobclickAgent.onError(this);
		MobclickAgent.updateOnlineConfig(this);

		//初始化UI
		zhanghao=(EditText)findViewById(R.id.et_input_zhanghao);
		mima=(EditText)findViewById(R.id.et_input_mima);
		titleName=(TextView)findViewById(R.id.tv_login_title);

		bt_login=(Button)findViewById(R.id.bt_login);
		// The default "" leaves the field empty on first use.
		SharedPreferences sharedPreferences=getSharedPreferences("login_name", MODE_PRIVATE);//取出用户名，做自动填充
		String loginName=sharedPreferences.getString("loginname", "");//当没有东西得时候
		zhanghao.setText(loginName);
		titleName.setText("解析管理");
		
	}
	
	/**
	 * 在线客服
	 * @param v
	 */
	public void talkPeople(View v){
	 String msg = getString(R.string.helper);
	 Utils.showMessage(this, msg);
		
	}
	/**
	 * 登录
	 * @param v
	 */
	public void login(View v){
		//判断是否是符合规范的域名格式
		if(!zhanghao.getText().toString().contains(".")){
			Utils.showMessage(Login.this, "输入的域名帐号必须有后缀！");
			return ;
		}else{
			// For example, "abc.com" yields ".com" and passes, while "abc.com.hk" yields ".hk" and
			// fails.
			boolean isHaveTrue=checkloginName(zhanghao.getText().toString(), follows);
			if(!isHaveTrue){
				Utils.showMessage(Login.this, "您输入的域名帐号格式不正确！");
				return;
			}	
		}
		//显示用户登录进度条
		dialog = new ProgressDialog(Login.this);
		dialog.setMessage("登录中...");
		// Shown before the remaining checks; every failing branch below dismisses it again.
		dialog.show();
		
		boolean ishaveNet=ConnectionUtil.isNetworkAvailable(Login.this);
		if(!ishaveNet){
			Utils.showMessage(Login.this, "网络异常，请连接网络！");
			dialog.dismiss();
		}else if(zhanghao.getText().toString().trim().equals("")){
			Utils.showMessage(Login.this, "请输入帐号域名！");
			dialog.dismiss();
		}
		else if(mima.getText().toString().trim().equals("")){
			Utils.showMessage(Login.this, "请输入密码！");
			dialog.dismiss();
		}
		else{
			requestLoginPort();
			
		}
		
		
	
	}

	/**
	 * 发送登录请求
	 */
	public void requestLoginPort(){
		
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				Request request=new Request("http://whois-app.example/hiapp/json/login/","post");
				
				JSONObject allData=new JSONObject();//整个json格式数据
				JSONObject object=new JSONObject();//data 中  具体算法键值属性
				try {
					// Only the MD5 hash of the password is placed in the request, never the plain
					// text.
					object.put("password", Utils.MD5(mima.getText().toString()));
					object.put("account", zhanghao.getText().toString());
					allData.put("v", "1.0");
					allData.put("client", "android");
					allData.put("method", "login");
					allData.put("trid",Utils.getTimeKey(Login.this));
					allData.put("data", object);
					request.setKeyValue("req", allData.toString());

					String result=MyHttpConnection.httpSend(request,Login.this);
					JSONObject myJsonObject=JSonParser.parseJson(result);
					JSONObject json=myJsonObject.getJSONObject("results");
					// recode "0" is success; any other value sends the server's info text as code
					// 3.
					String recode=json.getString("recode");
					if(recode.equals("0")){//有结果

						// These values are read and discarded, but a missing key still throws and
						// turns the result into code 2.
						json.getString("info");//信息
						JSONObject login=json.getJSONObject("login");
						login.getString("success");//结果
						login.getString("iswhat");
						login.getString("list");
						
						// Stored under "session" in the "mysession" preferences.
						String session=login.getString("session");//保存session
						SharedPreferences sharedPreferences=getSharedPreferences("mysession", MODE_PRIVATE);
						SharedPreferences.Editor editor=sharedPreferences.edit();
						editor.putString("session", session);
						editor.commit();

						// Saved only after a successful login, so a failed attempt does not change
						// the pre-filled name.
						storeLoginName(zhanghao.getText().toString());//保存用户名

						Message message=mHandler.obtainMessage(1);
						mHandler.sendMessage(message);

					}else{
						
						String info=json.getString("info");
						Message message=mHandler.obtainMessage(3);
						message.obj=info;
						mHandler.sendMessage(message);
					}
				}catch (Exception e) {
					// Any exception, whether network or JSON, ends in the generic failure toast.
					Message message=mHandler.obtainMessage(2);
					mHandler.sendMessage(message);
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				//我的登录结果
				String  target=getIntent().getStringExtra("string");
				
				if(target.equals("域名监测")){//跳转到域名监测
					
					// This branch does not call finish(), so Login stays on the back stack.
					Intent intent1=new Intent(Login.this,ExplainDomain2.class);
					intent1.putExtra("input", zhanghao.getText().toString());
					startActivity(intent1);
					
				}else if(target.equals("域名收藏")){
					Intent intent2=new Intent(Login.this,Settings.class);
					startActivity(intent2);
					finish();
				}
				else if(target.equals("explain_domain")){
					Intent intent2=new Intent(Login.this,ExplainDomain2.class);
					intent2.putExtra("input", zhanghao.getText().toString());
					startActivity(intent2);
					finish();
					dialog.dismiss();
				}else if(target.equals("域名体检")){
					Intent intent2=new Intent(Login.this,ExamDomain.class);
					intent2.putExtra("input", zhanghao.getText().toString());
					intent2.putExtra("flag", "2");
					startActivity(intent2);
					finish();
				}
				dialog.dismiss();
				// The isLogin flag is written after navigation starts, in the "login" preferences.
				SharedPreferences sharedPre=getSharedPreferences("login", MODE_PRIVATE);
				SharedPreferences.Editor ee=sharedPre.edit();
				ee.putBoolean("isLogin", true);
				ee.commit();
				break;
			case 2:
				Toast.makeText(Login.this, "登录失败！", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				break;
			case 3:
				
				String info=(String)msg.obj;
				Toast.makeText(Login.this, info, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				break;
			}
		};
	};
	
	/**
	 * 判断输入的帐号是否正确
	 * @param loginName
	 * @param follows
	 * @return
	 */
	public boolean checkloginName(String loginName,String [] follows){
		// Returns true at the first suffix equal to the tail, and false if none match.
		boolean istrue=false;
		for(int i=0;i<follows.length;i++){
			// The tail includes the dot: "x.中国" gives ".中国".
			if(follows[i].equals(loginName.substring(loginName.lastIndexOf(".")))){//如果等于最后一个点起截出来得那个字符串
				istrue=true;
				break;
			}else{
				istrue=false;
				continue;
			}
		}
		return istrue;
	}
	/**
	 * 存储用户登录名，方便下次填充
	 */
	protected void storeLoginName(String loginName){

		// Same preferences file and key that onCreate reads for auto-fill.
		SharedPreferences sharedPreferences=getSharedPreferences("login_name", MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putString("loginname", loginName);
		editor.commit();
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
	
	
	
}
