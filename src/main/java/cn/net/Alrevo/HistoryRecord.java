/*
 * Shows the stored search history in a list and lets the user delete all of it. onCreate reads the
 * rows from HelperDao as string maps, hands that list to the inner adapter and binds the adapter
 * to the ListView. deleteHistory asks for confirmation first; then it clears the database and the
 * adapter's list together and refreshes the view. Each row is drawn from the map keys "history",
 * "option" and "time".
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.Obvevo.HelperDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryRecord extends Activity {
	private ListView listView;//历史记录listView
	private HelperDao dao;//操作Dao
	/**
	 * Shared by onCreate and the delete dialog, so both act on the same backing list.
	 */
	private NewAdapter newAdapter;	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_record);
		listView=(ListView)findViewById(R.id.lv_history_record);
		newAdapter=new NewAdapter(HistoryRecord.this);
		dao=new HelperDao(this);
		
		// addList keeps this exact list object, so a later deleteItem clears this same list.
		List<Map<String, String>> list=dao.querySearchHistory();
		Log.v("LM3", "list==="+list);
		newAdapter.addList(list);
		listView.setAdapter(newAdapter);//将适配器和listView绑定
	}
	
	/**
	 * 删除历史记录监听
	 * @param v
	 */
	public void deleteHistory(View v){
		// Nothing is deleted until the user presses the positive button of this dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(HistoryRecord.this);
		  builder.setMessage("全部删除");
		     
		  builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The database rows go first; the returned count is only logged.
					int num=dao.deleteAllHistorys();//删除数据库
					// Clearing the list and then notifying is what makes the ListView drop its
					// rows. Without notifyDataSetChanged it would keep showing entries the
					// database no longer has.
					newAdapter.deleteItem();//删除适配器中的数据
					newAdapter.notifyDataSetChanged();
					Log.v("LM3", "删除得条目=="+num);
					Toast.makeText(HistoryRecord.this, "删除成功", Toast.LENGTH_SHORT).show();
				}
			});
		  builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog; the data is untouched.
				dialog.dismiss();
				
				
			}
		});
		  builder.create().show();
		
	}
	/**
	 * 显示结果内容适配器
	 */
	class NewAdapter extends BaseAdapter{
		private List<Map<String, String>> list;
		private LayoutInflater factory;
		private Context context;
		public NewAdapter(Context context){
			this.context=context;
			// Starts empty, so getCount returns 0 until addList supplies the query result.
			list=new ArrayList<Map<String,String>>();
			factory=LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index, not the row map; row data is read from list directly in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * 更新数据
		 * @param myList
		 */
		public void addList(List<Map<String,String>> myList){
			// The reference is stored as is, not copied, so the caller and the adapter share one
			// list.
			list=myList;
		}
		/**
		 * 删除里面的数据
		 */
		public void deleteItem(){
			list.clear();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, replacing whatever convertView was passed
			// in.
			convertView=factory.inflate(R.layout.history_item, null);
			TextView domainName=(TextView)convertView.findViewById(R.id.tv_TextView001);
			TextView options=(TextView)convertView.findViewById(R.id.tv_TextView002);
			TextView optionTime=(TextView)convertView.findViewById(R.id.tv_TextView003);
			
			// Each row map must hold the three keys read below.
			Map<String,String> map=list.get(position);
			domainName.setText(map.get("history"));
			options.setText(map.get("option"));
			optionTime.setText(map.get("time"));
		
			return convertView;
		}
		
	}
}
