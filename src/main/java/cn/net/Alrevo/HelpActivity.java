package cn.net.Alrevo;

import android.app.Activity;
import android.os.Bundle;

/**
 * 新手指南. The guide text is in the help_menu layout, so nothing is looked up here.
 */
public class HelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_menu);
	}
}
