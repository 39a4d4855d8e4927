/*
 * Shows the favourite domains stored in the local database as a list. Each row shows the domain
 * and has two buttons. The delete button removes the domain from the database and from the list.
 * The look button opens InformationDomain for that domain, unless the row's "state" is "0", in
 * which case it shows a toast.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.Obvevo.HelperDao;
import cn.net.Calnovan.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 我的收藏 */
public class MyStore extends Activity {
	private ListView listView;
	private NewAdapter mAdapter;
	private HelperDao dao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_store);
		listView = (ListView) findViewById(R.id.lv_store_result);
		dao = new HelperDao(this);
		mAdapter = new NewAdapter(this);
		// Rows are read once, at creation, and each one is a map read by the keys "domain" and
		// "state".
		List<Map<String, String>> list = dao.getAllDomains();
		Log.v("LM3", "查库得到＝＝"+list);
		mAdapter.addList(list);
		listView.setAdapter(mAdapter);
		
	}
	class NewAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, String>> list;
		private LayoutInflater factory;
		public NewAdapter(Context context) {
			this.context = context;
			list = new ArrayList<Map<String, String>> ();
			factory = LayoutInflater.from(context);
		}
		public int getCount() {
			Log.v("LM3", "查库得到list。size()＝＝"+list.size());
			return list.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Replaces the adapter's list reference rather than appending, so the empty ArrayList made
		 * in the constructor is discarded.
		 */
		public void addList(List<Map<String, String>> myList) {
			this.list = myList;
		}
		public void deleteItem(int position) {
			list.remove(position);
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each row's
			// listeners capture that row's own position and map.
			View view = factory.inflate(R.layout.my_store_item, null);
			TextView tv_domain = (TextView) view.findViewById(R.id.tv_mystore);
			final Button bt_delete = (Button) view.findViewById(R.id.bt_deletestore);
			Button bt_look = (Button) view.findViewById(R.id.bt_look);
			final Map<String, String> map = list.get(position);
			tv_domain.setText(map.get("domain"));
			bt_delete.setOnClickListener(new View.OnClickListener() {
				/** 删除我的收藏*/
				public void onClick(View v) {
					// The database row is removed first, then the list entry by position, then the
					// list is redrawn. Because the redraw calls getView again, the remaining rows
					// capture their shifted positions.
					dao.deleteDomain(map.get("domain"));
					deleteItem(position);
					mAdapter.notifyDataSetChanged();
					Utils.showMessage(MyStore.this, "删除成功！");
				}
			});
			bt_look.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only the exact state "0" gets the toast; any other value opens the details
					// screen with the domain as the "domain" extra.
					if (map.get("state").equals("0")) {
						Toast.makeText(MyStore.this, "此域名未注册，暂无详情!", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(MyStore.this, InformationDomain.class);
						intent.putExtra("domain", map.get("domain"));
						startActivity(intent);
					}
				}
			});
			return view;
		}
	}
}
