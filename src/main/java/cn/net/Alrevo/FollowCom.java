/*
 * Presents a checklist of domain suffixes and returns the chosen ones to the caller. The boolean
 * "flag" extra (default true) picks either the 20-entry or the 8-entry suffix array, and the same
 * list object is handed to NewAdapter. Selection state lives in checkBoxStatus and ids, which row
 * clicks and the select-all box update, and getView draws each row from that state. selectOK
 * collects the ticked suffixes into an ArrayList under "list", sets RESULT_OK and finishes.
 */
package cn.net.Alrevo;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowCom extends ListActivity{
	private ListView listView;
	private NewAdapter adapter;
	private CheckBox button;
	private ArrayList<String> list;
	private ArrayList<String> list2;
	private boolean flagIsShow = false;
	private int seletPos; // 选中项   
	/**
	 * Maps position to checked state, but only for rows the user or select-all has set. Absent
	 * keys fall back to the defaults used in getView and selectOK.
	 */
	private HashMap<Integer, Boolean> checkBoxStatus;
	/**
	 * Holds checked positions in click order; select-all clears and rebuilds it.
	 */
	private List<Integer> ids;
	private String[] engFollows = {".com",".cn",".mobi",".co",".net",".com.cn",".net.cn",".so",".org",".gov.cn",".org.cn",".tel",".tv",".biz",".cc",".hk",".name",".info",".asia",".me"};
	private String[] chinaFollows = {".com",".net",".tv",".biz",".cc",".公司",".网络",".中国"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_com);
		listView = getListView();
		adapter = new NewAdapter(this);
		button = (CheckBox) findViewById(R.id.ib_select);
		list = new ArrayList<String>();
		list2 = new ArrayList<String>();
		Intent intent = getIntent();
		boolean b = intent.getBooleanExtra("flag", true);
		if(b){
			addString(engFollows);
		}else{
			addString(chinaFollows);
		}
		ids = new ArrayList<Integer>();
		checkBoxStatus = new HashMap<Integer, Boolean>();
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkOrcancelAllbox(button.isChecked());
				Log.v("menu",".." +button.isChecked());
			}
		});
		showListview();
		// Passes the same list reference, so the adapter sees the suffixes added above.
		adapter.addList(list);
	}
	private void showListview() {
		listView.setAdapter(adapter);
	}
	public void addString(String[] s){
		for(int i=0;i<s.length;i++){
			list.add(s[i]);
		}
	}
	/**
	 * 
	 * @param checked是否选择所有的checkbox
	 */
	public void checkOrcancelAllbox(boolean checked){
		int itemCount = listView.getCount();
		CheckBox view;    
		// Both records are reset so every position takes the new state, including rows previously
		// set by hand.
		ids.clear();
		checkBoxStatus.clear(); 
		for (int i = 0; i < itemCount; i++) { 
			View v = listView.getChildAt(i);
			//这是可能刚刚初始化应为第一个可能为空的，之后就不为空了。
			if(v != null){
				view = (CheckBox)v.findViewById(R.id.iv_right2);   
				view.setChecked(checked); 
			}
			// Recorded for every position, including rows with no attached view, so getView draws
			// them correctly when they scroll in.
			checkBoxStatus.put(i, checked);    
			//保存要进行操作某一项的数据，因为存在条目很多的时候，某一项可能没有得到初始化。为空。那么我们会在稍后进行再次进行设置。
			if(checked){   
				ids.add(i);
				
			}   
		}
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		CheckBox view= (CheckBox)v.findViewById(R.id.iv_right2); 
				view.toggle();
				if (view.isChecked()) {    
					ids.add(position); 
					checkBoxStatus.put(position, true);    
				} else {   
					// Integer.valueOf makes this remove the value equal to position, not the
					// element at index position.
					ids.remove(Integer.valueOf(position));  
	                checkBoxStatus.put(position, false);    
				}
	}
	/**
	 * 将check中的后缀提取到list集合
	 * @param view
	 */
	public void selectOK(View view){
		int itemCount = listView.getCount();
		CheckBox cb;    
		// Attached rows are read from their checkboxes, the others by the state getView draws them with.
		for (int i = 0; i < itemCount; i++) { 
			TextView textView = null;
			View v = listView.getChildAt(i - listView.getFirstVisiblePosition());
			//这是可能刚刚初始化应为第一个可能为空的，之后就不为空了。
			if(v != null){
				cb = (CheckBox)v.findViewById(R.id.iv_right2);
				textView = (TextView)v.findViewById(R.id.tv_coms);
				if(cb.isChecked()){
					list2.add(textView.getText().toString());
				}
			}else if(checkBoxStatus.containsKey(i) ? checkBoxStatus.get(i) : (i == 0 || button.isChecked())){
				list2.add(list.get(i));
			}
		}
		Log.v("menu", "查到得后缀＝＝"+list2);
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putStringArrayList("list", list2);
		intent.putExtras(b);  
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * 自定义数据适配器
	 */
	class NewAdapter extends BaseAdapter{
		private boolean flag = false;
		private Context context;
		private List<String> list;
		private LayoutInflater factory;
		public NewAdapter(Context context) {
			super();
			this.context = context;
			list = new ArrayList<String>();
			factory = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			// Returns the position itself rather than the suffix text.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		public void setFlag(boolean flag){
			this.flag=flag;
		}
		
		public void addList(List<String> list){
			this.list=list;
		}

		
		public View getView(final int position, View convertView, ViewGroup parent) {
				// A new row is inflated on each call, so its checkbox is always set from the
				// stored state rather than carried over from an earlier row.
				View view = factory.inflate(R.layout.select_com_item, null);
				TextView textView = (TextView)view.findViewById(R.id.tv_coms);
				CheckBox radioButton = (CheckBox)view.findViewById(R.id.iv_right2);
				textView.setText(list.get(position));
				// Row 0 is drawn checked until the user sets it.
				if (position == 0 && !checkBoxStatus.containsKey(0)) {   
					 Log.v("LM","..position=="+position);
					 radioButton.setChecked(true);
				}else{
				// A stored state wins; otherwise the row follows the select-all box.
				if(checkBoxStatus.containsKey(position)){   
					radioButton.setChecked(checkBoxStatus.get(position));   
				}else{   
					radioButton.setChecked(button.isChecked());   
				}
				}
				return view;
			}
			
	}
}
