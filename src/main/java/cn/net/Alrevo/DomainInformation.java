/*
 * Shows a five-tab screen under a fixed heading, where each tab hosts NewListActivity started with
 * a different "flag" extra ("updated", "industry", "application", "value", "security"). The tab
 * tags are only identifiers; the visible labels come from createTabView.
 */
package cn.net.Alrevo;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

public class DomainInformation extends TabActivity{
    private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("域名资讯");
	// getTabHost requires the layout set above to contain a TabHost with the ids TabActivity
	// expects.
	TabHost tabHost = getTabHost();

	Intent updated_list = new Intent(this,NewListActivity.class);
	updated_list.putExtra("flag", "updated");

	Intent hangye_list = new Intent(this,NewListActivity.class);
	hangye_list.putExtra("flag", "industry");

	Intent tool_list = new Intent(this,NewListActivity.class);
	tool_list.putExtra("flag", "application");

	Intent jiazhi_list = new Intent(this,NewListActivity.class);
	jiazhi_list.putExtra("flag", "value");

	Intent ser_list = new Intent(this,NewListActivity.class);
	ser_list.putExtra("flag", "security");
	
	// Tabs appear in the order they are added, so "new_list" is the one selected when the screen
	// opens.
	tabHost.addTab(tabHost.newTabSpec("new_list")
					  .setIndicator(createTabView("最新"))
					  .setContent(updated_list));
	tabHost.addTab(tabHost.newTabSpec("hangye_list")
			.setIndicator(createTabView("行业"))
			.setContent(hangye_list));			
		
	tabHost.addTab(tabHost.newTabSpec("tool_list")
			.setIndicator(createTabView("应用"))
			.setContent(tool_list));
	
	tabHost.addTab(tabHost.newTabSpec("jiazhi_list")
			.setIndicator(createTabView("价值"))
			.setContent(jiazhi_list));
	
	tabHost.addTab(tabHost.newTabSpec("safe_list")
			.setIndicator(createTabView("安全"))
			.setContent(ser_list));	
	}
	private View createTabView(String text) {
		// Each call inflates a fresh indicator view, because a view can belong to only one tab.
		// The label color is taken from resources.
		View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tab);
		tv.setText(text);
		tv.setTextColor(getResources().getColor(R.color.gray2));
		return view;
	}
}
