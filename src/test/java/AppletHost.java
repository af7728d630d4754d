import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Test applet host: hands an applet its parameters, page.html in the given folder as document
 * base and the folder as code base, starts it in a displayable Frame, and records what the
 * applet asks of its context.
 */
class AppletHost implements AppletStub, AppletContext {
	final Map<String, String> params = new HashMap<>();
	final URL base;
	final URL page;
	final Applet applet;
	final BufferedImage screen;
	String status;
	URL shown;
	String target;

	AppletHost(Applet applet, URL base, String... nameValues) throws Exception {
		this.applet = applet;
		this.base = base;
		page = new URL(base, "page.html");
		for (int i = 0; i < nameValues.length; i += 2)
			params.put(nameValues[i].toLowerCase(), nameValues[i + 1]);
		applet.setStub(this);
		Frame frame = new Frame();
		frame.add(applet);
		// addNotify makes the applet displayable without showing a window, so init can use its
		// peer.
		frame.addNotify();
		onEdt(applet::init);
		// The screen is sized after init, taking the applet's size at that point. A zero width or
		// height makes BufferedImage throw.
		screen = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB);
	}

	static void onEdt(Runnable r) throws Exception {
		try {
			EventQueue.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			// Unwraps the exception so a test sees the applet's own exception, not the EDT
			// wrapper.
			throw (Exception) e.getCause();
		}
	}

	/** Paints n frames into the screen image, as the host's repaints do. */
	void frames(int n) throws Exception {
		onEdt(() -> {
			for (int i = 0; i < n; i++)
				applet.update(screen.getGraphics());
		});
	}

	/** Dispatches a mouse event to the applet, as the host's event thread does. */
	void mouse(int id) throws Exception {
		onEdt(() -> applet.dispatchEvent(new MouseEvent(applet, id, 0, 0, 5, 5, 1, false)));
	}

	/** Paints ten frames; the text's left (side 0) or right (side 1) edge moves the given way at each. */
	void assertScrolls(int side, int way) throws Exception {
		int edge = darkSpan()[side];
		for (int frame = 0; frame < 10; frame++) {
			frames(1);
			int next = darkSpan()[side];
			// Fails if the edge is missing (-1) or did not move strictly the given way between two
			// frames.
			assertTrue(edge > 0 && next > 0 && (next - edge) * way > 0, next + " after " + edge);
			edge = next;
		}
	}

	/** Leftmost and rightmost column with a dark pixel inside the border, or -1s. */
	int[] darkSpan() {
		int[] span = {-1, -1};
		// Skips a 4-pixel border. "Dark" means each RGB channel is below 0x40, so 0x3f3f3f counts
		// and 0x404040 does not.
		for (int x = 4; x < screen.getWidth() - 4; x++)
			for (int y = 4; y < screen.getHeight() - 4; y++)
				if ((screen.getRGB(x, y) & 0xc0c0c0) == 0) {
					if (span[0] < 0) span[0] = x;
					span[1] = x;
				}
		return span;
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return page; }
	public URL getCodeBase() { return base; }
	public String getParameter(String name) { return params.get(name.toLowerCase()); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}

	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
	/**
	 * The single-argument form counts as "_self", so tests can assert the target either way.
	 */
	public void showDocument(URL url) { showDocument(url, "_self"); }
	public void showDocument(URL url, String target) { shown = url; this.target = target; }
	public void showStatus(String status) { this.status = status; }
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
