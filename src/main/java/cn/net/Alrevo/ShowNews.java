/*
 * Shows the strings passed in the "list" extra, using the platform's one-line list item, under a
 * title picked from the "action" extra.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/* 域名体检：显示一项检测结果的列表 */
public class ShowNews extends Activity {
	private TextView title;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_news);
		title = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.lv_news);
		// action names the ExamDomain button that was pressed
		String action = getIntent().getStringExtra("action");
		// The list is shown in the order given; nothing here sorts or filters it.
		ArrayList<String> list = getIntent().getStringArrayListExtra("list");
		if (action.equals("lookWhois")) {
			title.setText("whois信息");
		} else if (action.equals("lookDNS")) {
			title.setText("DNS信息");
		} else if (action.equals("lookHttp")) {
			title.setText("网站信息");
		} else if (action.equals("lookUnRegistDomain")) {
			// Any other action leaves the title as the layout defines it, and the list is shown
			// either way.
			title.setText("未注册域名");
		}
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list));
	}
}
