package cn.net.Alrevo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Static screen that only inflates the app_news layout and keeps no state.
 */
public class AppNews extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_news);
	}

}
