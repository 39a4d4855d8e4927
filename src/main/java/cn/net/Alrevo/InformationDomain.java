/*
 * Shows the WHOIS registration details of one domain. onCreate binds twelve TextViews, then takes
 * one of two paths from the "domain" extra. The value "lookNews" fills the fields from a string
 * list in the intent. Any other value is treated as a domain name: a progress dialog is shown and
 * requestPort sends a JSON query on a background thread. That thread passes either the "whois"
 * object or an error text to mHandler, which fills the fields on the main thread, keeps the full
 * raw text in allContent and closes the dialog.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.Obvevo.HelperDao;
import cn.net.Calnovan.Utils;
import cn.net.solriTia.JSonParser;
import cn.net.solriTia.MyHttpConnection;
import cn.net.solriTia.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationDomain extends Activity {
	private HelperDao dao;
	private Dialog shareDialog;
	/**
	 * Filled either by index from list in getData or by JSON key in mHandler.
	 */
	private TextView domain,whoisState,peopleName,peopleDanwei,registShang,registDate,regist_limitTime,dns,mail,address,phone,chuanZhen;//域名，域名状态，注册人姓名，注册人单位,注册商 ,注册日期，到期时间,域名DNS/NS服务器信息，Email,联系地址，联系电话，联系传真
	/**
	 * allContent is set only after a successful query, so domainContent passes null before then.
	 */
	private String myDomain,allContent;
	private ArrayList<String> list;
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whois_information);
		// Views must be bound before getData or the handler writes to them.
		loadData();
		Intent intent=getIntent();
		myDomain=intent.getStringExtra("domain");
		Log.v("menu", "信息得到得域名。。。"+myDomain);
		// "lookNews" is a marker value that selects the list path instead of a network query.
		if(myDomain.equals("lookNews")){
			list=intent.getStringArrayListExtra("list");
			getData();
		}else{
			// The dialog is created before the thread starts, so the handler always has a dialog
			// to dismiss.
			showDialog();
			requestPort();
			
		}
	}
	
	public void showDialog(){
		// Kept in a field because both handler cases dismiss it.
		dialog=new ProgressDialog(InformationDomain.this);
		dialog.setMessage("数据加载中...");
		dialog.show();
		
	}
	/**
	 * 加载资源
	 */
	public void loadData(){
		domain=(TextView)findViewById(R.id.tv_messagetitle1);
		peopleName=(TextView)findViewById(R.id.tv_messagetitle2);
		peopleDanwei=(TextView)findViewById(R.id.tv_messagetitle3);
		registShang=(TextView)findViewById(R.id.tv_messagetitle4);
		whoisState=(TextView)findViewById(R.id.tv_messagetitle5);
		registDate=(TextView)findViewById(R.id.tv_messagetitle6);
		regist_limitTime=(TextView)findViewById(R.id.tv_messagetitle7);
		dns=(TextView)findViewById(R.id.tv_messagetitle8);
		mail=(TextView)findViewById(R.id.tv_messagetitle9);
		address=(TextView)findViewById(R.id.tv_messagetitle10);
		phone=(TextView)findViewById(R.id.tv_messagetitle11);
		chuanZhen=(TextView)findViewById(R.id.tv_messagetitle12);
		dao=new HelperDao(InformationDomain.this);
	
	}
	/**
	 * The list order is fixed: index 0 is the status, 1 the domain, and 2–11 follow the field
	 * order below. It needs at least 12 entries, or get throws IndexOutOfBoundsException.
	 */
	public void getData(){
		domain.setText(list.get(1));
		whoisState.setText(list.get(0));
		peopleName.setText(list.get(2));
		peopleDanwei.setText(list.get(3));
		registShang.setText(list.get(4));
		registDate.setText(list.get(5));
		regist_limitTime.setText(list.get(6));
		dns.setText(list.get(7));
		mail.setText(list.get(8));
		address.setText(list.get(9));
		phone.setText(list.get(10));
		chuanZhen.setText(list.get(11));
	
		
	}
	/**
	 * 显示全部内容
	 * @param v
	 */
	public void domainContent(View v){
		Intent intent=new Intent(InformationDomain.this,ShowDomainContent.class);
		intent.putExtra("all_content", allContent);
		startActivity(intent);
	}
	/**
	 * Runs the network call off the main thread and reports back only through mHandler messages.
	 */
	public void requestPort(){
		Thread thread=new Thread(new Runnable() {
			

			@Override
			public void run() {
			
				Request request=new Request("http://whois-app.example/hiapp/json/whois/","post");
				
				// The body sent under the form key "req" looks like
				// {"v":"1.0","client":"android","method":"whois","trid":…,"data":{"domainname":"example.com"}}.
				JSONObject allData=new JSONObject();//整个json格式数据
				JSONObject object=new JSONObject();//data 中  具体算法键值属性
				try {
					allData.put("v", "1.0");
					allData.put("client", "android");
					allData.put("method", "whois");
					allData.put("trid",Utils.getTimeKey(InformationDomain.this));
					object.put("domainname", myDomain);
					allData.put("data", object);
					request.setKeyValue("req", allData.toString());
					Log.v("menu", allData.toString());
					String result=MyHttpConnection.httpSend(request,InformationDomain.this);//发送请求
					JSONObject myJsonObject=JSonParser.parseJson(result);
					JSONObject json=myJsonObject.getJSONObject("results");
			
					// recode "0" means a result is present; any other code sends the server's info
					// text as message 2.
					String recode=json.getString("recode");
					if(recode.equals("0")){//有结果
					
						JSONObject jsonObject2=json.getJSONObject("whois");
						// The whois object travels in msg.obj, so the UI is updated only on the
						// handler's thread.
						Message message=mHandler.obtainMessage(1);
						message.obj=jsonObject2;
						mHandler.sendMessage(message);
					}else{
						Message message=mHandler.obtainMessage(2);
						message.obj=json.getString("info");
						mHandler.sendMessage(message);
					}
				
				}catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(2, "请求超时！"));
				}catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(2, "请求超时！"));
				}
			}
		});
		thread.start();
	}
	/**
	 * Created when the activity is constructed, so it runs on the main thread. Code 1 carries a
	 * JSONObject and code 2 a String, and both close the progress dialog.
	 */
	private Handler mHandler=new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1://有结果返回
		
				JSONObject jsonObject2=(JSONObject)msg.obj;
				Log.v("LM", "jsonObject2=="+jsonObject2);
				domain.setText(myDomain);
				// Each field shows "N/A" for an empty string. getString throws on a missing key,
				// which skips every later field, including allContent.
				try {
					//域名状态
					String status=jsonObject2.getString("domainstatus");
					if(status.equals("")){
						status="N/A";
					}
					whoisState.setText(status);
					//注册人姓名
					String names=jsonObject2.getString("registrantname");
						if(names.equals("")){
							names="N/A";
					}
					peopleName.setText(names);
					//注册人单位
					String danwei=jsonObject2.getString("registrantorganization");
					if(danwei.equals("")){
						danwei="N/A";
					}
					peopleDanwei.setText(danwei);
					//注册商
					String shang=jsonObject2.getString("sponsoringregistrar");
					if(shang.equals("")){
						shang="N/A";
					}
					registShang.setText(shang);
					//注册日期
					String ritistDate=jsonObject2.getString("registrationdate");
					if(ritistDate.equals("")){
						ritistDate="N/A";
					}
					registDate.setText(ritistDate);
					//注册到期时间
					String limitTime=jsonObject2.getString("expirationdate");
					if(limitTime.equals("")){
						limitTime="N/A";
					}
					regist_limitTime.setText(limitTime);
					//域名dnsdiscp
					String	dnsdiscp=jsonObject2.getString("dnsserver");
					if(dnsdiscp.equals("")){
						dnsdiscp="N/A";
					}
			
					dns.setText(dnsdiscp);
					//邮箱
					String	mails=jsonObject2.getString("registrantemail");
					if(mails.equals("")){
						mails="N/A";
					}
					mail.setText(mails);
					//联系地址
					String	addressMy=jsonObject2.getString("registrantaddress");
					if(addressMy.equals("")){
						addressMy="N/A";
					}
					address.setText(addressMy);
					//联系电话
					String	phones=jsonObject2.getString("registrantphone");
					if(phones.equals("")){
						phones="N/A";
					}
					phone.setText(phones);
					//联系传真
					String	chuan=jsonObject2.getString("registrantfax");
					if(chuan.equals("")){
						chuan="N/A";
					}
					chuanZhen.setText(chuan);
					//全部内容
					allContent=jsonObject2.getString("content");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				// Placed outside the try, so the dialog closes even when parsing stops part way.
				dialog.dismiss();
				
				break;
			case 2://查询失败
				// Both senders of code 2 put a String in obj, which makes this cast hold.
				Toast.makeText(InformationDomain.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				break;
			}
		};
		
	};
	
	/**
	 * 建议域名体检
	 * @param v
	 */
	public void tijianDomain(View v){
		Intent intent=new Intent(InformationDomain.this,ExamDomain.class);
		intent.putExtra("String", "域名体检");
		// The current domain is handed on for checking; finish() removes this screen from the back
		// stack.
		intent.putExtra("examName", myDomain);
		intent.putExtra("flag", "3");
		startActivity(intent);
		finish();
		Toast.makeText(this, "域名体检", Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * 分享域名
	 */
	public void shareDomain(View v){
		View  mview=getLayoutInflater().inflate(R.layout.share_dialog, null);			    
		// Kept in shareDialog so shareToSina and shareToQQ can dismiss it; those two assume it has
		// already been shown.
		shareDialog=new AlertDialog.Builder(InformationDomain.this).setTitle("分享")
                  .setView(mview)			
                  .setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                                  dialog.cancel();
                          }
                  }).show();
		// The share text is saved before a target is chosen, so it is already stored when either
		// share activity starts.
		putShareContent("我刚在@示例公司 的手机应用【移动示例】中查到域名"+myDomain+"的注册信息，详情:http://whois.example/whois/domain/"+myDomain+"。想随时随地查域名、晒资讯？应用安装点这里:http://download.example/m/");
		
	}
	/**
	 * 分享到新浪
	 * @param v
	 */
	public void shareToSina(View v){
		Intent intent=new Intent(InformationDomain.this,ShareMainActivity.class);
		intent.setFlags(2);
		startActivity(intent);
		shareDialog.dismiss();
	}
	
	/**
	 * 分享到腾讯微博
	 * @param v
	 */
	public void shareToQQ(View v){
		Intent intent=new Intent(InformationDomain.this,TencentMBActivity.class);
		intent.setFlags(2);
		startActivity(intent);
		shareDialog.dismiss();
		
	}
	/**
	 * 把分享得内容存放在sharedPreferences中
	 * @param content
	 */
	public void putShareContent(String content){
		
		SharedPreferences sharedPreferences=getSharedPreferences("share_content", MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putString("share_content", content);
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
	}
	

}
