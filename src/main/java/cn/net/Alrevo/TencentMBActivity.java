package cn.net.Alrevo;

/**
 * 腾讯微博: the same screen as ShareMainActivity with Tencent's service, title and flag.
 */
public class TencentMBActivity extends ShareMainActivity {
	public TencentMBActivity() {
		service = "tencent";
		title = "腾讯微博";
		settings = "qq_weibo_settings";
		settingsKey = "qq_weibo_flag";
	}
}
