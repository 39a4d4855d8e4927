/*
 * Shows a two-row settings list for binding two share accounts, with each row backed by one
 * boolean in its own SharedPreferences file. NewAdapter reads the flags through
 * getSinaWeiboSetting and getQQWeiboSetting to label each row's button. A click on that button
 * either clears the flag or starts the binding activity. onResume calls notifyDataSetChanged so
 * that the rows are rebuilt and re-read the flags after the user returns from a binding activity.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageSend extends Activity {

	private NewAdapter adapter;
	private ListView listView;
	private TextView title;
	private String mDeviceID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_send);
		// Reads the device's ANDROID_ID, which is only logged.
		mDeviceID = android.provider.Settings.Secure.getString(getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		Log.v("menu", "手机的id==" + mDeviceID);
		listView = (ListView) findViewById(R.id.lv_message_option);
		title = (TextView) findViewById(R.id.settingtitle);
		setTitle();
		adapter = new NewAdapter(this);
		listView.setAdapter(adapter);

	}

	/**
	 * The "settings" extra must be present, since equals is called on it; only the value weibo
	 * changes the title text.
	 */
	public void setTitle() {
		String action = getIntent().getStringExtra("settings");
		if (action.equals("weibo")) {
			title.setText("微薄绑定设置");
		}
	}

	public void putSinaWeiboSetting(boolean flag) {
		SharedPreferences preferences = getSharedPreferences(
				"sina_weibo_settings", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("sina_weibo_flag", flag);
		editor.commit();
	}

	public void putQQWeiboSetting(boolean flag) {
		SharedPreferences preferences = getSharedPreferences(
				"qq_weibo_settings", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("qq_weibo_flag", flag);
		editor.commit();
	}

	/**
	 * Returns true when nothing has been stored yet, so an unset flag shows the row as bound.
	 */
	public boolean getSinaWeiboSetting() {
		SharedPreferences preferences = getSharedPreferences(
				"sina_weibo_settings", Activity.MODE_PRIVATE);
		return preferences.getBoolean("sina_weibo_flag", true);
	}

	public boolean getQQWeiboSetting() {
		SharedPreferences preferences = getSharedPreferences(
				"qq_weibo_settings", Activity.MODE_PRIVATE);
		return preferences.getBoolean("qq_weibo_flag", true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	class NewAdapter extends BaseAdapter {
		private List<Map<String, String>> list;
		private LayoutInflater factory;
		private Context context;

		public NewAdapter(Context context) {
			this.context = context;
			list = new ArrayList<Map<String, String>>();
			factory = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Fixed at two rows: position 0 is the first account and any other position is the
			// second.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void addList(List<Map<String, String>> myList) {
			list = myList;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView, so each rebuild
			// reads the current preference values.
			View v = factory.inflate(R.layout.message_option_item, null);
			final TextView textView = (TextView) v
					.findViewById(R.id.tv_optionNews);
			final Button button = (Button) v.findViewById(R.id.bt_onOroff);
			if (position == 0) {
				textView.setText("新浪微博绑定设置");
				if (!getSinaWeiboSetting()) {
					button.setText("未绑定");
				} else {
					button.setText("已绑定");
				}
			} else {
				textView.setText("腾讯微博绑定设置");
				if (!getQQWeiboSetting()) {
					button.setText("未绑定");
				} else {
					button.setText("已绑定");
				}
			}
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					// The button label doubles as state. The bound label means the stored flag is
					// cleared and the label changed at once. Otherwise the binding activity is
					// started, and the flag is not changed here.
					if (button.getText().toString().equals("已绑定")) {
						button.setText("未绑定");
						// The row is identified by comparing its label text with the strings set
						// above, so changing one of them requires changing both.
						if (textView.getText().toString()
								.equals("新浪微博绑定设置")) {
							putSinaWeiboSetting(false);
							Toast.makeText(MessageSend.this, "未绑定",
									Toast.LENGTH_SHORT).show();
						} else if (textView.getText().toString()
								.equals("腾讯微博绑定设置")) {
							putQQWeiboSetting(false);
							Toast.makeText(MessageSend.this, "未绑定",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						if (textView.getText().toString()
								.equals("新浪微博绑定设置")) {
							Intent intent = new Intent(MessageSend.this,
									ShareMainActivity.class);
							// Passes flag value 1 to the binding activities; LookNews passes 2 to
							// the same ones.
							intent.setFlags(1);
							startActivity(intent);
						} else if (textView.getText().toString()
								.equals("腾讯微博绑定设置")) {
							Intent intent = new Intent(MessageSend.this,
									TencentMBActivity.class);
							intent.setFlags(1);
							startActivity(intent);
						}
					}
				}
			});
			return v;
		}
	}
}
