import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TickerTest {
	@TempDir
	Path dir;

	AppletHost start(String... nameValues) throws Exception {
		return new AppletHost(new ticker(), dir.toUri().toURL(), nameValues);
	}

	@Test
	void showsTextWithLinkAndScrollsLeft() throws Exception {
		AppletHost host = start("Text", "Hello|http://localhost/next.html", "NoLog", "YES",
				"Width", "100", "Height", "30");
		ticker t = (ticker) host.applet;
		assertEquals("Hello", t.m_Text);
		assertEquals("http://localhost/next.html", t.m_URL);
		host.frames(20);
		int left = host.darkSpan()[0];
		assertTrue(left > 0, "text drawn");
		host.frames(10);
		assertEquals(left - 10, host.darkSpan()[0]);
	}
}
