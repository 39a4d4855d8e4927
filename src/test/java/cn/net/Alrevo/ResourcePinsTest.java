/*
 * Scans every .java file under src/main/java for R.anim, R.array, R.color, R.drawable, R.id,
 * R.layout and R.string references. For each one, it checks that the constant's value in the app's
 * R class resolves in the packed resources to that same type and name. A mismatch fails with the
 * file and the matched text.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Each R constant the code uses names, in the packed resources, the resource R.java says. */
public class ResourcePinsTest extends AppTest {

	@Test
	public void everyUsedConstantIsPinned() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		// The lookbehind rejects a preceding word character or dot, so android.R.id.x or fooR.id.x
		// are skipped and only bare R references match.
		Pattern use = Pattern.compile("(?<![\\w.])R\\.(anim|array|color|drawable|id|layout|string)\\.(\\w+)");
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				Matcher m = use.matcher(new String(Files.readAllBytes(file), "UTF-8"));
				while (m.find()) {
					// The nested class R$type is loaded by name and its static field is read by
					// reflection; a reference to a constant R lacks throws NoSuchFieldException.
					int id = R.class.getClassLoader().loadClass("cn.net.Alrevo.R$" + m.group(1))
							.getField(m.group(2)).getInt(null);
					assertEquals(file + ": " + m.group(), "cn.net.Alrevo:" + m.group(1) + "/" + m.group(2),
							resources.getResourceName(id));
				}
			}
		}
	}
}
