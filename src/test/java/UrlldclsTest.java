/*
 * Compiles a small txtsrvr subclass into the temporary folder with the system Java compiler, then
 * loads it through urlldcls from the folder's URL. The loaded instance reports its own class
 * loader's class name, proving urlldcls defined it, and asking for a class file that is absent
 * gives null.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UrlldclsTest {
	@TempDir
	Path dir;

	@Test
	void loadsATextServerFromAUrl() throws Exception {
		Path source = dir.resolve("extsrvr.java");
		Files.write(source, ("public class extsrvr extends txtsrvr {\n"
				+ " public void txtsrvr() {}\n"
				+ " public boolean initText(java.net.URL a, String u, long d, int w) { return true; }\n"
				+ " public void exitText() {}\n"
				+ " public String getText() { return getClass().getClassLoader().getClass().getName(); }\n"
				+ "}\n").getBytes());
		// The test's class path lets the source see txtsrvr; exit code 0 means the class file was
		// written.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-cp", System.getProperty("java.class.path"), "-d", dir.toString(), source.toString()));
		URL base = dir.toUri().toURL();
		Class<?> loaded = new urlldcls(base, "extsrvr.class").loadClass("extsrvr", true);
		assertEquals("urlldcls", ((txtsrvr) loaded.getDeclaredConstructor().newInstance()).getText());
		assertNull(new urlldcls(base, "missing.class").loadClass("missing", true));
	}
}
