/*
 * Shows the text passed in the intent's "all_content" extra; nothing else is read or returned to
 * the caller.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/* whois全部信息，放在ScrollView中滚动显示 */
public class ShowDomainContent extends Activity {
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_domain_content);
		textView = (TextView) findViewById(R.id.tv_domain_content);
		textView.setText(getIntent().getStringExtra("all_content"));
	}
}
