/*
 * Shows a fixed list of six settings entries and opens the screen for the tapped row. The adapter
 * reads the activity's list field, so list is filled before setAdapter runs. startIntent maps each
 * row position to its screen in the same order the labels are added.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Settings extends Activity {
	private ListView listView;
	private List<String> list;
	private NewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting);

		listView = (ListView) findViewById(R.id.lv_setting_list);
		// The adapter is built before list exists; that works because it reads list only when the
		// ListView asks for rows, after the lines below.
		adapter = new NewAdapter(this);
		list = new ArrayList<String>();
		list.add("我的收藏");
		list.add("历史记录");
		list.add("新手指南");
		list.add("版本信息");
		list.add("意见反馈");
		list.add("微博绑定设置");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				startIntent(position);
			}
		});
	}

	/**
	 * Positions follow the order of list, so 0 is the first label and 5 the last; row 5 also sends
	 * the extra "settings" = "weibo".
	 */
	public void startIntent(int position) {
		Intent intent = null;
		switch (position) {
		case 0:
			intent = new Intent(Settings.this, MyStore.class);
			break;
		case 1:
			intent = new Intent(Settings.this, HistoryRecord.class);
			break;
		case 2:
			intent = new Intent(Settings.this, HelpActivity.class);
			break;
		case 3:
			intent = new Intent(Settings.this, AppNews.class);
			break;
		case 4:
			intent = new Intent(Settings.this, PeopleRequest.class);
			break;
		case 5:
			intent = new Intent(Settings.this, MessageSend.class);
			intent.putExtra("settings", "weibo");
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	class NewAdapter extends BaseAdapter {

		private LayoutInflater factory;
		private Context context;

		public NewAdapter(Context context) {
			this.context = context;
			factory = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row view is inflated on every call.
			View view = factory.inflate(R.layout.setting_item, null);
			TextView textView = (TextView) view
					.findViewById(R.id.tv_setting_name);
			ImageView imageview = (ImageView) view.findViewById(R.id.iv_right3);
			textView.setText(list.get(position));
			// Hides the right-hand arrow only for the row at position 6.
			if (position == 6) {
				imageview.setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}
}
