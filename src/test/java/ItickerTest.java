/*
 * Drives the iticker applet through AppletHost, which feeds it named parameters, hosts it in a
 * Frame with a temporary folder as code base, and records the document and target it asks to show.
 * Each test starts a fresh applet, then paints frames or dispatches a mouse press and checks the
 * parsed text, the border and text pixels, the link it opens, and which way the text scrolls.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItickerTest {
	@TempDir
	Path dir;

	AppletHost start(String... nameValues) throws Exception {
		return new AppletHost(new iticker(), dir.toUri().toURL(), nameValues);
	}

	@Test
	void blackBorderFramesTheText() throws Exception {
		AppletHost host = start("BorderColor", "black", "Text", "c", "Width", "60", "Height", "30");
		assertEquals("c", ((iticker) host.applet).m_Text);
		host.frames(30);
		// Corners and edge midpoints of the 60 by 30 box must be pure black after 30 frames.
		for (int[] xy : new int[][] {{0, 0}, {1, 15}, {59, 29}, {58, 15}, {30, 1}, {30, 28}})
			assertEquals(0, host.screen.getRGB(xy[0], xy[1]) & 0xffffff, "border at " + xy[0] + "," + xy[1]);
		assertTrue(host.darkSpan()[0] > 0, "text drawn");
	}

	@Test
	void linkOpensInTheAppletsOwnFrame() throws Exception {
		// Text after the bar is the link, so the applet keeps only "b" as its text.
		AppletHost host = start("Text", "b|http://localhost/z");
		assertEquals("b", ((iticker) host.applet).m_Text);
		host.mouse(MouseEvent.MOUSE_PRESSED);
		assertEquals("http://localhost/z", host.shown.toString());
		assertEquals("_self", host.target);

		// A link inside the text wins over the URL parameter, which is used only when the text
		// carries none.
		host = start("Text", "b|http://localhost/z", "URL", "http://localhost/p");
		host.mouse(MouseEvent.MOUSE_PRESSED);
		assertEquals("http://localhost/z", host.shown.toString());
		host = start("Text", "b", "URL", "http://localhost/p");
		host.mouse(MouseEvent.MOUSE_PRESSED);
		assertEquals("http://localhost/p", host.shown.toString());
	}

	@Test
	void directionOneScrollsRight() throws Exception {
		AppletHost host = start("Text", "b", "Direction", "1", "Width", "100", "Height", "30");
		// Twenty frames first, so the text is already inside the box when its right edge is
		// tracked.
		host.frames(20);
		host.assertScrolls(1, 1);
	}

	@Test
	void staticTextWiderThanTheBoxScrolls() throws Exception {
		AppletHost host = start("Text", "Hello world", "Spacing", "0", "Width", "40", "NoLog", "YES");
		host.frames(10);
		host.assertScrolls(0, -1);
	}
}
