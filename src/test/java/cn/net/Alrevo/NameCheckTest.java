/*
 * Pins the results of the seven Utils name checks on ten sample names, and the results of
 * Utils.checkNoContent against words stored in the no_contant preferences.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import cn.net.Calnovan.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The name rules the searches and the health check rest on, and the banned words. */
public class NameCheckTest extends AppTest {

	@Test
	public void nameRules() {
		String[] names = { "taobao", "taobao.com", "my-site9.com.cn", "中国", "中国.公司", "a中国.net", "abc.xyz",
				"a_b.com", "中国.cn", "" };
		// per name: checkEnglishDomain, checkChinaDomain, check, check2, check3, checkEnglishDomain2,
		// checkChinaDomain2 (1 = true)
		String[] expected = { "1010000", "1000010", "1000010", "0101100", "0100001", "0100001", "0000000",
				"0000000", "0000000", "0000000" };
		for (int i = 0; i < names.length; i++) {
			String s = names[i];
			boolean[] got = { Utils.checkEnglishDomain(s), Utils.checkChinaDomain(s), Utils.check(s), Utils.check2(s),
					Utils.check3(s), Utils.checkEnglishDomain2(s), Utils.checkChinaDomain2(s) };
			// Each name's seven results become a 7-character bit string in the order of the
			// comment above; e.g. taobao.com gives 1000010, true only for checkEnglishDomain and
			// checkEnglishDomain2.
			String bits = "";
			for (boolean b : got) {
				bits += b ? "1" : "0";
			}
			// The name is the failure message, so a mismatch shows which input broke.
			assertEquals(s, expected[i], bits);
		}
	}

	@Test
	public void bannedWords() {
		SharedPreferences words = RuntimeEnvironment.getApplication().getSharedPreferences("no_contant", 0);
		// With no words stored, nothing counts as banned.
		assertEquals(false, Utils.checkNoContent(words, "gamble.com"));
		words.edit().putString("1", "gamble").putString("2", "赌").commit();
		// A stored word matches anywhere inside the name, not only as a whole label; game.com
		// passes because it does not contain gamble.
		assertEquals(true, Utils.checkNoContent(words, "biggamble88.com"));
		assertEquals(true, Utils.checkNoContent(words, "赌场.com"));
		assertEquals(false, Utils.checkNoContent(words, "game.com"));
	}
}
