/*
 * Shows a domain's DNS records in an expandable list with five groups (A, CNAME, TXT, MX and NS)
 * and lets the user add, edit or delete records. Each request runs on its own worker thread and
 * reports back through the handler by message code. When the records load, the handler puts the
 * five lists into child and then starts the DNS-server check, which sets flag. The add, edit and
 * delete actions consult flag first. The selection indices groupPos and childPos are set by the
 * child-click listener and read later by the edit and delete paths.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExplainDomain2 extends Activity{
	/**
	 * Record quota from the server's "maxcount". The add icon in each group header compares it
	 * with the combined size of the five record lists.
	 */
	private int maxCount;
	private HelperDao dao;
	/**
	 * groupPos and childPos hold the group and child of the last click. lookRecord, requestdelProt
	 * and handler case 2 all index child with them.
	 */
	private int groupPos;
	private int childPos;
	private String domain;
	/**
	 * DNS server string returned by getDns. It stays null until requestWhois succeeds, so dnsSet
	 * may pass null before then.
	 */
	private String dns;
	private String domain2;
	private ExpandableListView expandableListView;
	private TreeViewAdapter adapter;
	private List<String> group;
	/**
	 * Holds the five record lists in the same order as group (A, CNAME, TXT, MX, NS). The adapter
	 * indexes child by group position, so both orders must match.
	 */
	private List<List<Map<String, String>>> child;
	/**
	 * Filled on the worker thread and placed into child only by handler case 1 on the main thread.
	 */
	private List<Map<String, String>> list1;
	private List<Map<String, String>> list2;
	private List<Map<String, String>> list3;
	private List<Map<String, String>> list4;
	private List<Map<String, String>> list5;
	private TextView textView;
	private ProgressDialog dialog;
	private ProgressDialog dialog2;
	private String corder;
	/**
	 * Bottom panel (rl_bottom) of the most recently clicked row, shown or hidden by the
	 * child-click listener.
	 */
	private RelativeLayout layout;
	/**
	 * Starts at -1 so that the first click, whose position is at least 0, never matches it.
	 */
	private int currentpos = -1;
	/**
	 * Whether records may be managed. It starts true and is recomputed by requestWhois from the
	 * first DNS server. Add, edit and delete check it and otherwise open showDNSsetDialog.
	 */
	private boolean flag = true;
	private boolean isExpend = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explain_domain_two);
		// Must run before the list is styled below, because it looks up expandableListView and
		// textView.
		initializeData();
		expandableListView.setCacheColorHint(Color.TRANSPARENT);
		expandableListView.setDividerHeight(0);	
		domain = getIntent().getStringExtra("input");
		textView.setText(domain);
		// Every opening of the screen adds this domain to the history through dao, stamped with
		// the current time.
		dao.addHistory(domain, "域名解析", Utils.getCurrentTime());
		// This loading dialog is dismissed only by handler case 3 (load failed) or case 4 (DNS
		// check finished), so it covers both chained requests.
		dialog = new ProgressDialog(this);
		dialog.setMessage("数据加载中...");
		dialog.show();
		// The list has no adapter until handler case 1 sets one after this background request.
		requstPort();
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {	
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				groupPos = groupPosition;
				corder = group.get(groupPosition);
				// Returning false keeps the list's default expand and collapse behaviour.
				return false;
			}
		});
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				
				groupPos = groupPosition;

				corder = group.get(groupPosition);
				Log.v("LM", "onChildClick--childPosition="+childPosition+"...childPos=="+childPos);
				// Clicking the same child position again hides the panel, then the else branch
				// shows it again in the clicked row. Clicking another position hides the old panel
				// and shows the new row's. Only child positions are compared, never groups.
				if(childPos == childPosition&&layout != null){
					layout.setVisibility(View.GONE);
				}
				if(currentpos != childPosition&&layout != null){
					layout.setVisibility(View.GONE);
					layout = (RelativeLayout) v.findViewById(R.id.rl_bottom);
					layout.setVisibility(View.VISIBLE);
				} else {
					layout = (RelativeLayout) v.findViewById(R.id.rl_bottom);
					layout.setVisibility(View.VISIBLE);
				}
				// childPos and currentpos always end up equal after a click.
				childPos = childPosition;
				currentpos = childPosition;
				// Returning false leaves the list's default child-click handling in place.
				return false;
			}
		});
		
		
	}

	private void initializeData() {
		dao = new HelperDao(this);
		expandableListView = (ExpandableListView) findViewById(R.id.ExpandableListView1);
		textView = (TextView) findViewById(R.id.tv_show_donmain);
		// The adapter reads group and child directly when it is attached in case 1, so creating it
		// before they are filled is harmless.
		adapter = new TreeViewAdapter(this);
		group = new ArrayList<String>();
		
		// The labels also act as keys. getChildView and lookRecord compare against "MX记录" to
		// decide whether to show priority, and AddDomain receives the label as "corder".
		group.add("A记录");
		group.add("CNAME记录");
		group.add("TXT记录");
		group.add("MX记录");
		group.add("NS记录");

		child = new ArrayList<List<Map<String, String>>>();
		list1 = new ArrayList<Map<String,String>>();
		list2= new ArrayList<Map<String,String>>();
		list3 = new ArrayList<Map<String,String>>();
		list4= new ArrayList<Map<String,String>>();
		list5 = new ArrayList<Map<String,String>>();
	}

	public void dnsSet(View view){
		Intent intent = new Intent(ExplainDomain2.this, DNSset.class);
		intent.putExtra("domain", domain);
		// dns is whatever requestWhois last stored, which is null if that request has not
		// succeeded.
		intent.putExtra("dns", dns);
		startActivity(intent);
	}
	
	public void  requstPort(){
		Thread thread = new Thread(new Runnable() {
		
			@Override
			public void run() {
				Request request = new Request("http://api.registrar.example/hiapp/json/returnedrecords/", "post");
				try {
					// Envelope: an outer object with version, client, method name and transaction
					// id, and an inner "data" object with domain and session. It is sent as the
					// single form value "req". requestWhois, requestdelProt and requesDNSset build
					// the same shape.
					JSONObject jsonObject = new JSONObject();
					
					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("domainname", domain);
					jsonObject2.put("session", Utils.getSession(ExplainDomain2.this));
					jsonObject.put("v", "1.0");
					jsonObject.put("client", "android");
					jsonObject.put("method", "returnedrecords");
					jsonObject.put("trid", Utils.getTimeKey(ExplainDomain2.this));
					jsonObject.put("data", jsonObject2);
					request.setKeyValue("req", jsonObject.toString());
					String current = MyHttpConnection.httpSend(request, ExplainDomain2.this);
					JSONObject jsonObject3 = JSonParser.parseJson(current);
					Log.v("menu", "jsonObject3=="+jsonObject3.toString());
					JSONObject jsonObject4 = jsonObject3.getJSONObject("results");
					String recode = jsonObject4.getString("recode");
					// maxcount is parsed before recode is checked. A missing or non-numeric value
					// throws into the outer catch, which sends case 3.
					maxCount = Integer.parseInt(jsonObject4.getString("maxcount"));
					Log.v("LM", "解析最多的条目数为maxcount=="+maxCount);
					// If recode is not "0", the lists stay empty but case 1 is still sent, so the
					// screen shows five empty groups.
					if(recode.equals("0")){
						// Each record type has its own try. A missing array or a malformed entry
						// abandons only the rest of that type, and entries already added stay in
						// place.
						try {
							JSONArray jsonArray = jsonObject4.getJSONArray("A");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject5 = jsonArray.getJSONObject(i);
								Map<String, String> prop = new HashMap<String, String>();
								String rr =jsonObject5.getString("RR");
								// An empty RR stands for the bare domain. RR "" under domain
								// "example.com" displays "example.com", while RR "www" stays
								// "www".
								if(rr.equals("")){
									rr = domain;
								}
								String ip =jsonObject5.getString("IP");
								String time =jsonObject5.getString("TTL");
								String recodeNo =jsonObject5.getString("recode");
							
								// The TTL is converted by ConnectionUtil.changeSecond before
								// storing. lookRecord later passes this converted string to
								// AddDomain as "time".
								time = ConnectionUtil.changeSecond(time);

								prop.put("domain", rr);
								// "IP" is a shared key. For MX, CNAME and NS it holds the host,
								// and for TXT it holds the text, so the adapter fills one column
								// for every type.
								prop.put("IP", ip);
								prop.put("TTL", time);
								prop.put("recodeNo", recodeNo);
								list1.add(prop);
							}					 
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// MX entries go into list4, the fourth group. Parse order differs from
							// group order; the target list alone decides the group.
							JSONArray jsonArray = jsonObject4.getJSONArray("MX");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject5 = jsonArray.getJSONObject(i);
								Map<String, String> prop = new HashMap<String, String>();
								String rr =jsonObject5.getString("RR");
								if(rr.equals("")){
									rr = domain;
								}
								String ip =jsonObject5.getString("host");
								String time =jsonObject5.getString("TTL");
								String recodeNo =jsonObject5.getString("recode");
								String prio =jsonObject5.getString("Prio");
								prop.put("domain", rr);
								prop.put("IP", ip);
								prop.put("TTL", ConnectionUtil.changeSecond(time));
								// Only MX maps carry "prio", which getChildView and lookRecord
								// read for the MX group only.
								prop.put("prio", prio);
								
								prop.put("recodeNo", recodeNo);
								list4.add(prop);
							}
							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							JSONArray jsonArray = jsonObject4.getJSONArray("CNAME");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject5 = jsonArray.getJSONObject(i);
								Map<String, String> prop = new HashMap<String, String>();
								String rr =jsonObject5.getString("RR");
								if(rr.equals("")){
									rr = domain;
								}
								String ip =jsonObject5.getString("host");
								String time =jsonObject5.getString("TTL");
								String recodeNo =jsonObject5.getString("recode");

								prop.put("domain", rr);
								prop.put("TTL", ConnectionUtil.changeSecond(time));
								prop.put("IP", ip);
								prop.put("recodeNo", recodeNo);
								list2.add(prop);
							}
							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							JSONArray jsonArray = jsonObject4.getJSONArray("TXT");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject5 = jsonArray.getJSONObject(i);
								Map<String, String> prop = new HashMap<String, String>();
								String rr =jsonObject5.getString("RR");
								if(rr.equals("")){
									rr = domain;
								}
								String ip =jsonObject5.getString("Text");
								String time =jsonObject5.getString("TTL");
								String recodeNo =jsonObject5.getString("recode");

								prop.put("domain", rr);
								prop.put("TTL", ConnectionUtil.changeSecond(time));
								prop.put("IP", ip);
								prop.put("recodeNo", recodeNo);
								list3.add(prop);
							}
							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							JSONArray jsonArray = jsonObject4.getJSONArray("NS");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject5 = jsonArray.getJSONObject(i);
								Map<String, String> prop = new HashMap<String, String>();
								String rr =jsonObject5.getString("RR");
								if(rr.equals("")){
									rr = domain;
								}
								String ip =jsonObject5.getString("host");
								String time =jsonObject5.getString("TTL");
								String recodeNo =jsonObject5.getString("recode");
								prop.put("domain", rr);
								prop.put("TTL", ConnectionUtil.changeSecond(time));
								prop.put("IP", ip);
								prop.put("recodeNo", recodeNo);
								list5.add(prop);
							}
							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Case 1 runs on the main thread, where the filled lists are placed into child
					// and shown.
					Message message =handler.obtainMessage(1);
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in sending, parsing or reading "results" reaches here. Case 3
					// shows a timeout toast and closes the loading dialog.
					Message message =handler.obtainMessage(3);
					handler.sendMessage(message);

				}
			}
		});
		thread.start();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. CALCULATION3 carries the group index as text, so "3" appends
		// the new row to child.get(3), the MX list.
		switch(resultCode){
		case Activity.RESULT_OK:
			Bundle bundle = data.getExtras();

			String domain = bundle.getString("CALCULATION");

			String ip =bundle.getString("CALCULATION2");
			String pos = bundle.getString("CALCULATION3");
			String time = bundle.getString("CALCULATION4");
			String prio = bundle.getString("CALCULATION5");

			Map<String,String> map=new HashMap<String, String>();
			map.put("domain",domain);
			map.put("IP",ip);
			map.put("TTL",time);
			map.put("prio", prio);


			child.get(Integer.parseInt(pos)).add(map);
			// The adapter reads child directly, so this refresh makes the appended row appear.
			adapter.notifyDataSetChanged();
			break;
		}
		
	}
	private Handler handler = new Handler() {
		// Created with no Looper argument during construction, so it handles messages on the main
		// thread. Codes: 1 loaded, 2 deleted, 3 load failed, 4 DNS check done, 5 delete failed
		// with text in obj.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Clearing and re-adding keeps child at exactly five lists in group order,
				// including after onResume replaced the list objects.
				child.clear();
				child.add(list1);
				child.add(list2);
				child.add(list3);
				child.add(list4);
				child.add(list5);
				expandableListView.setAdapter(adapter);
				// Expands every group so all records are visible at once.
				for(int i = 0; i < group.size(); i++){
					expandableListView.expandGroup(i);
				}
				Log.v("LM", "获取到数据isExpend=="+isExpend);
				// Chains the DNS-server check. Its case 4 closes the loading dialog, so record
				// loading and the flag check finish behind one dialog.
				requestWhois();
				break;
			case 2:
				// Removes the row at the selection current when the message arrives, matching the
				// record requestdelProt sent to the server.
				child.get(groupPos).remove(childPos);
				adapter.notifyDataSetChanged();
				dialog2.dismiss();
				
				break;
			case 3:
				Toast.makeText(ExplainDomain2.this, "链接请求超时！", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				break;
			case 4:
				dialog.dismiss();
				break;
			case 5://删除失败，列表不动
				Toast.makeText(ExplainDomain2.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				dialog2.dismiss();
				break;
			}

		}
	};
	/**
	 * Reads the outer group and child fields directly rather than holding its own data, so every
	 * change to them needs notifyDataSetChanged.
	 */
	public class TreeViewAdapter extends BaseExpandableListAdapter {
	    private LayoutInflater inflater;
	    public TreeViewAdapter(Context c) {
	      inflater = LayoutInflater.from(c);
	    }

	    @Override
	    public Object getChild(int groupPosition, int childPosition) {
	      return child.get(groupPosition).get(childPosition);
	    }

	    @Override
	    public long getChildId(int groupPosition, int childPosition) {
	      // Ids are plain positions, which is why hasStableIds returns false.
	      return childPosition;
	    }

	    @Override
	    public int getChildrenCount(int groupPosition) {
	      return child.get(groupPosition).size();
	    }

	    @Override
	    public View getChildView(int groupPosition, int childPosition,
	        boolean isLastChild, View convertView, ViewGroup parent) {

	      // Each call inflates a fresh row and ignores convertView, so a row's bottom panel starts
	      // in the layout's default state whenever the list redraws.
	      View myView = inflater.inflate(R.layout.cc2, null);
		      TextView pcName = (TextView) myView.findViewById(R.id.TextView001);
		      TextView ip = (TextView) myView.findViewById(R.id.TextView002);
		      TextView time = (TextView) myView.findViewById(R.id.TextView003);
		      TextView prority = (TextView) myView.findViewById(R.id.TextView004);
		      pcName.setText(child.get(groupPosition).get(childPosition).get("domain"));
		      time.setText(child.get(groupPosition).get(childPosition).get("TTL"));
		      // Priority is filled only for the MX group, found by its label.
		      if(group.get(groupPosition).equals("MX记录")){
		    	  prority.setText(child.get(groupPosition).get(childPosition).get("prio"));
		      }
		      // Values longer than 20 characters are cut. A 28-character TXT value shows its first
		      // 20 characters followed by "...", while a 20-character value shows whole. "IP" must
		      // be non-null here.
		      if(child.get(groupPosition).get(childPosition).get("IP").length()>20){
		    	  ip.setText(child.get(groupPosition).get(childPosition).get("IP").substring(0, 20)+"...");
		      } else {
		    	  ip.setText(child.get(groupPosition).get(childPosition).get("IP"));
		      }

	      return myView;
	    }

	    @Override
	    public Object getGroup(int groupPosition) {
	      return group.get(groupPosition);
	    }

	    @Override
	    public int getGroupCount() {
	      return group.size();
	    }

	    @Override
	    public long getGroupId(int groupPosition) {
	      return groupPosition;
	    }

	    @Override
	    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
		        ViewGroup parent){
		      View myView = inflater.inflate(R.layout.dd, null);
		      myView.setBackgroundResource(R.drawable.jilu_bg);
		      TextView textview = (TextView) myView.findViewById(R.id.TextView01);
		      ImageView imageView = (ImageView) myView.findViewById(R.id.iv_add_domain);
		      // Add icon in each group header. It checks the quota first, then flag.
		      imageView.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					// The quota is reached on equality. With maxCount 10 and list sizes
					// 4+2+1+2+1=10, the limit message appears instead of AddDomain.
					if(maxCount == (list1.size()+list2.size()+list3.size()+list4.size()+list5.size())){
						Utils.showMessage(ExplainDomain2.this, "您的解析条数已经达上限，请联系服务商增加解析条数！");
					} else {
						if(flag){
							Intent intent2 = new Intent(ExplainDomain2.this,AddDomain.class);		
							intent2.putExtra("domain", domain);
							intent2.putExtra("corder", group.get(groupPosition));		
							intent2.putExtra("action", "addRecord");
							// AddDomain receives both the group label and its index for the new
							// record.
							intent2.putExtra("pos", groupPosition);
							startActivity(intent2);
						} else {
							showDNSsetDialog();
						}
					}
					
				}
			});
		      textview.setText(group.get(groupPosition));
		      
		      return myView;
	    }

	    /**
	     * Sizes the given TextView as a 40-pixel-high list row with left-aligned, vertically
	     * centred text indented 36 pixels, then returns that same view with text s.
	     */
	    public TextView getGenericView(String s,TextView textView) {
	      // Layout parameters for the ExpandableListView
	      AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
	          ViewGroup.LayoutParams.MATCH_PARENT, 40);
	    
	      textView.setLayoutParams(lp);
	      // Center the text vertically
	      textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	      // Set the text starting position
	      textView.setPadding(36, 0, 0, 0);
	      textView.setText(s);
	      return textView;
	    }

	    @Override
	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	      return true;
	    }

	    @Override
	    public boolean hasStableIds() {
	      return false;
	    }

	  }

	public void lookRecord(View view){	
		// Without the provider's DNS (flag false), editing is replaced by the prompt to change
		// DNS.
		if(flag){
			Intent intent = new Intent(ExplainDomain2.this, AddDomain.class);
			String prio ="";
			// Reads the row chosen by the last child click through groupPos and childPos.
			Map<String, String> prop=child.get(groupPos).get(childPos);
			// Only MX records send a priority; every other type sends an empty string.
			if(group.get(groupPos).equals("MX记录")){
				prio = prop.get("prio");
			}
			domain2 = prop.get("domain");
			String ip =prop.get("IP");
			String time =prop.get("TTL");
			intent.putExtra("action", "editRecord");
			intent.putExtra("hostName", domain2);
			intent.putExtra("domain", domain);
			intent.putExtra("ip", ip);
			intent.putExtra("time", time);
			intent.putExtra("prio", prio);
			intent.putExtra("corder", group.get(groupPos));
			// recodeNo is the server's record number, which AddDomain needs to edit the existing
			// record.
			intent.putExtra("recodeNo", child.get(groupPos).get(childPos).get("recodeNo"));
			startActivity(intent);
			Log.v("LM3", "haoma=="+child.get(groupPos).get(childPos).get("recodeNo"));
		} else {
			showDNSsetDialog();
		}

	}
	
	public void requestWhois() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Request request = new Request("http://api.registrar.example/hiapp/json/getdns/", "post");
				JSONObject json = new JSONObject();
				JSONObject json2 = new JSONObject();
				try {

					json2.put("domain", domain);
					json2.put("session", Utils.getSession(ExplainDomain2.this));
					json.put("v", "1.0");
					json.put("client", "android");
					json.put("method", "getDns");
					json.put("trid", Utils.getTimeKey(ExplainDomain2.this)+1);
					json.put("data", json2);
					request.setKeyValue("req", json.toString());

					String current = MyHttpConnection.httpSend(request, ExplainDomain2.this);

					JSONObject json3 = JSonParser.parseJson(current);
					JSONObject json4 = json3.getJSONObject("results");

					String codeString = json4.getString("recode");
					// When recode is not "0" or the request throws, flag keeps its previous value,
					// which is true at first.
					if (codeString.equals("0")) {
						JSONObject object = json4.getJSONObject("data");
						object.getString("domain");
						dns = object.getString("dns");
						// An empty dns ends with flag false. The no-comma branch below gives the
						// same result, since indexOf returns -1 and substring(0) is the empty
						// string.
						if(dns.equals("")){
							flag = false;
						}
						// Records can only be managed when the first DNS server belongs to the provider
						if(dns.contains(",")){
							// Trace: "ns1.host.tld,ns2.host.tld" splits to s[0] = "ns1.host.tld".
							// The text after its first dot, "host.tld", is compared with the
							// provider's domain. A server name without a dot is compared whole.
							String[] s = dns.split(",");
							Log.v("LM3", "getdns=="+dns+"......"+s[0].substring(s[0].indexOf(".")+1));
							if(s[0].substring(s[0].indexOf(".")+1).equals("registrar.example")){
								flag = true;
							} else {
								flag = false;
							}
						} else {
							if(dns.substring(dns.indexOf(".")+1).equals("registrar.example")){
								flag = true;
							} else {
								flag = false;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				//失败时也关闭加载框
				Message message = handler.obtainMessage(4);
				handler.sendMessage(message);
			}
		});
		thread.start();

	}
	//删除记录
	public void deleteRecord(View view){
		// Deletion needs the provider's DNS as well; otherwise the DNS prompt is shown.
		if(flag){
		 new AlertDialog.Builder(this)
         .setTitle("退出")
         .setMessage("您确认要删除此记录吗？")
         .setPositiveButton("确定", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 //删除此记录   
						dialog2 = new ProgressDialog(ExplainDomain2.this);
						dialog2.setMessage("删除中...");
						dialog2.show();
						requestdelProt();
             }
         })
         .setNegativeButton("取消", null)
         .create()
         .show();			
	
		} else {
			showDNSsetDialog();
		}
}
	public void requestdelProt() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Request request = new Request("http://api.registrar.example/hiapp/json/advancedSet/", "post");
				JSONObject json = new JSONObject();
				JSONObject json2 = new JSONObject();
				try {

					json2.put("status", "2");

					json2.put("domain", domain);

					// Sends the server record number of the currently selected row.
					json2.put("record",child.get(groupPos).get(childPos).get("recodeNo"));
					json2.put("session", Utils.getSession(ExplainDomain2.this));
					Log.v("LM3", "    记录号=="+child.get(groupPos).get(childPos).get("recodeNo"));
					json.put("v", "1.0");
					json.put("client", "android");
					json.put("method", "advancedSet");
					json.put("trid", Utils.getTimeKey(ExplainDomain2.this));
					json.put("data", json2);
					request.setKeyValue("req", json.toString());

					String current = MyHttpConnection.httpSend(request, ExplainDomain2.this);
					
					JSONObject json3 = JSonParser.parseJson(current);
					JSONObject json4 = json3.getJSONObject("results");
						
					String codeString = json4.getString("recode");
					// On success, case 2 removes the row locally. Otherwise case 5 shows the
					// server's info text and leaves the list unchanged.
					if (codeString.equals("0")) {
						String info = json4.getString("info");
			
						Log.v("LM3", "info="+info);
					
						Message message = handler.obtainMessage(2);
						handler.sendMessage(message);
					} else {
						Message message = handler.obtainMessage(5, json4.getString("info"));
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Both exception paths also send case 5, so dialog2 is always dismissed.
					handler.sendMessage(handler.obtainMessage(5, "链接请求超时！"));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(5, "链接请求超时！"));
				}
			}
		});
		thread.start();

	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Another screen sets the "request" preference to ask for a reload when this activity
		// resumes.
		SharedPreferences sharedPes =getSharedPreferences("request",MODE_PRIVATE);
		boolean request = sharedPes.getBoolean("request", false);
		if(request){
			
			//显示中的列表不动，新数据装进新列表，到UI线程再换上
			list1 = new ArrayList<Map<String,String>>();
			list2 = new ArrayList<Map<String,String>>();
			list3 = new ArrayList<Map<String,String>>();
			list4 = new ArrayList<Map<String,String>>();
			list5 = new ArrayList<Map<String,String>>();
			dialog = new ProgressDialog(this);
			dialog.setMessage("数据加载中...");
			dialog.show();
			// The preference is cleared with commit before reloading, so each set triggers one
			// reload only.
			SharedPreferences.Editor edit = sharedPes.edit();
			edit.putBoolean("request", false);
			edit.commit();
			
			requstPort();
		}
	}
	
public void showDNSsetDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("域名须使用示例网的DNS才能进行解析设置");
		builder.setMessage("您想立刻修改为示例网的DNS吗?");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the DNS settings with an empty dns rather than the current value.
				Intent intent = new Intent(ExplainDomain2.this, DNSset.class);
				intent.putExtra("domain", domain);
				intent.putExtra("dns", "");
				startActivity(intent);
				
			
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		builder.create().show();
	}

/**
 * Sends the given DNS setting for this domain. On success, only a toast on the UI thread follows.
 * Nothing is sent to the handler, and failures are only printed.
 */
public void requesDNSset(final String dns){
	Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
			Request request = new Request("http://api.registrar.example/hiapp/json/dnsSet/", "post");
			JSONObject json = new JSONObject();
			JSONObject json2 = new JSONObject();
			try {

				json2.put("dns", dns);
				json2.put("session", Utils.getSession(ExplainDomain2.this));
				json2.put("domain", domain);
				Log.v("LM3", "    记录号=="+child.get(groupPos).get(childPos).get("recodeNo"));
				json.put("v", "1.0");
				json.put("client", "android");
				json.put("method", "dnsSet");
				json.put("trid", Utils.getTimeKey(ExplainDomain2.this));
				json.put("data", json2);
				request.setKeyValue("req", json.toString());

				String current = MyHttpConnection.httpSend(request, ExplainDomain2.this);
				
				JSONObject json3 = JSonParser.parseJson(current);
				JSONObject json4 = json3.getJSONObject("results");
					
				String codeString = json4.getString("recode");
				if (codeString.equals("0")) {
					String info = json4.getString("info");
					// Toasts must be shown on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ExplainDomain2.this, "设置成功!", Toast.LENGTH_SHORT).show();
						}
					});
					Log.v("LM3", "requesDNSset===info="+info);
				
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});
	thread.start();
	
}
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event)  
	    {  
	    	boolean handled;
	        // 是否触发按键为back键  
	        if (keyCode == KeyEvent.KEYCODE_BACK)  
	        {  
	        	// For the back key, super is not called. The confirmation dialog decides whether
	        	// to leave.
	        	handled = false;
	    	       new AlertDialog.Builder(this)
	               .setMessage("您是否确认退出解析管理页面？")
	               .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                   @Override
	                   public void onClick(DialogInterface dialog, int which) {
	                	   finish();
	       				   Intent intent = new Intent(ExplainDomain2.this, MainActivity.class);
	    					// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
	    					// MainActivity in the task instead of stacking a new copy on top.
	    					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	    					startActivity(intent);
	                   }
	               })
	               .setNegativeButton("取消", null)
	               .create()
	               .show();	
	        } else {
	        	// Every key other than back keeps the default Activity handling.
	        	handled = super.onKeyDown(keyCode, event);
	        }
	        return handled;  
	    } 
}
