/*
 * Drives the ticker applet through AppletHost and checks what its text sources produce: plain text
 * with target and link, lines of a text file, the default messages, date, beat and date-range
 * servers, and the error texts for bad input. The next helper paints frames until the shown text
 * changes, which lets a test step through messages in order. Tests that depend on the zone swap
 * the JVM default zone only for their body, and the logging test runs a local HTTP server standing
 * in as the log script.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.event.MouseEvent;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.Year;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TickerTest {
	@TempDir
	Path dir;

	AppletHost start(String... nameValues) throws Exception {
		return new AppletHost(new ticker(), dir.toUri().toURL(), nameValues);
	}

	String text(String... nameValues) throws Exception {
		return ((ticker) start(nameValues).applet).m_Text;
	}

	/** Paints frames until the text has scrolled out and the next one is in, and returns that. */
	static String next(AppletHost host) throws Exception {
		ticker t = (ticker) host.applet;
		String before = t.m_Text;
		AppletHost.onEdt(() -> {
			// The != is a reference comparison, so the loop stops as soon as m_Text holds another
			// String object, even one with equal content; the 5000-frame cap ends it if the text
			// never changes.
			for (int i = 0; i < 5000 && t.m_Text == before; i++)
				t.update(host.screen.getGraphics());
		});
		return t.m_Text;
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so test bodies can call start and
	 * text directly.
	 */
	interface Check { void run() throws Exception; }

	/**
	 * The default zone is JVM-wide, so it is restored in finally; a failing assertion would
	 * otherwise leave later tests running in the changed zone.
	 */
	static void withTimeZone(String id, Check test) throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone(id));
		try {
			test.run();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void showsTextWithLinkAndScrollsLeft() throws Exception {
		AppletHost host = start("Text", "Hello|http://localhost/next.html", "NoLog", "YES",
				"Width", "100", "Height", "30");
		ticker t = (ticker) host.applet;
		assertEquals("Hello", t.m_Text);
		assertEquals("http://localhost/next.html", t.m_URL);
		host.frames(10);
		host.assertScrolls(0, -1);
	}

	@Test
	void staticTextWiderThanTheBoxScrolls() throws Exception {
		AppletHost host = start("Text", "Hello world", "Spacing", "0", "Width", "40", "NoLog", "YES");
		host.frames(10);
		host.assertScrolls(0, -1);
	}

	@Test
	void linkShowsInTheStatusLineAndOpensInItsTarget() throws Exception {
		// Three bar-separated parts give text, target and link; entering shows the link in the
		// status line and exiting clears it to an empty string.
		AppletHost host = start("Text", "a|_blank|http://localhost/x");
		assertEquals("a", ((ticker) host.applet).m_Text);
		host.mouse(MouseEvent.MOUSE_ENTERED);
		assertEquals("http://localhost/x", host.status);
		host.mouse(MouseEvent.MOUSE_PRESSED);
		assertEquals("http://localhost/x", host.shown.toString());
		assertEquals("_blank", host.target);
		host.mouse(MouseEvent.MOUSE_EXITED);
		assertEquals("", host.status);

		host = start("Text", "a|http://localhost/y", "Target", "_top");
		host.mouse(MouseEvent.MOUSE_PRESSED);
		assertEquals("http://localhost/y", host.shown.toString());
		assertEquals("_top", host.target);

		// A target and link in the text win over the Target and URL parameters.
		host = start("Text", "a|_blank|http://localhost/x", "URL", "http://localhost/p", "Target", "_top");
		host.mouse(MouseEvent.MOUSE_PRESSED);
		assertEquals("http://localhost/x", host.shown.toString());
		assertEquals("_blank", host.target);
	}

	@Test
	void textFileLinesComeInTurnAndStartAgain() throws Exception {
		// After the two lines comes an empty text, then the file starts again at its first line.
		Files.write(dir.resolve("lines.txt"), "one\ntwo|http://localhost/2\n".getBytes());
		AppletHost host = start("TextFile", "lines.txt", "Width", "60");
		ticker t = (ticker) host.applet;
		assertEquals("one", t.m_Text);
		assertEquals("two", next(host));
		assertEquals("http://localhost/2", t.m_URL);
		assertEquals("", next(host));
		assertEquals("one", next(host));
	}

	@Test
	void missingTextFileShowsTheError() throws Exception {
		try {
			assertEquals("*** ERROR: IO-Error reading input stream", text("TextFile", "missing.txt"));
		} finally {
			// Puts fildtxt's static DebugText back to EmptyString whether or not the assertion
			// passed, so state shared through that static field does not reach later tests.
			fildtxt.DebugText = fildtxt.EmptyString;
		}
	}

	@Test
	void textFileWithABadUrlShowsTheError() throws Exception {
		try {
			String shown = text("TextFile", "foo:bar");
			assertTrue(shown.startsWith("***ERROR: bad URL ("), shown);
		} finally {
			fildtxt.DebugText = fildtxt.EmptyString;
		}
	}

	@Test
	void defaultTextServerShowsItsMessagesInTurn() throws Exception {
		AppletHost host = start("Width", "60");
		ticker t = (ticker) host.applet;
		String[] messages = new deftext().messages;
		assertEquals(messages[0], t.m_Text);
		assertEquals(messages[1], next(host));
		assertEquals(messages[2], next(host));
		// The fourth message carries a bar, so only the part before it is shown and its target
		// becomes _blank.
		assertEquals(messages[3].substring(0, messages[3].indexOf('|')), next(host));
		assertEquals("_blank", t.m_Target);
		assertEquals(messages[0], next(host));
	}

	@Test
	void datimtxtFormatsTheDate() throws Exception {
		assertEquals(String.valueOf(Year.now().getValue()),
				text("TextServer", "datimtxt", "datimtxt_1", "yyyy"));
	}

	@Test
	void itimtxtShowsBeatsInAnyTimeZone() throws Exception {
		withTimeZone("Asia/Kolkata", () -> {
			String beats = text("TextServer", "itimtxt");
			// Beats count a day of 86400 seconds at UTC+1 in units of 86.4 seconds; for example at
			// 23:00:00 UTC (82800 + 3600) % 86400 = 0 gives @0, and running in Kolkata shows the
			// default zone does not shift it.
			double expected = (Instant.now().getEpochSecond() + 3600) % 86400 / 86.4;
			assertTrue(beats.matches("@\\d{1,3}"), beats);
			// Adding 1000 before the modulo keeps the check valid across midnight: expected 0.2
			// with shown 999 gives (0.2 - 999 + 1000) % 1000 = 1.2, under the 1.5 beat tolerance.
			assertTrue((expected - Integer.parseInt(beats.substring(1)) + 1000) % 1000 < 1.5, beats);
			String decimals = text("TextServer", "itimtxt", "itimtxt_1", "SHOWDECIMALS");
			assertTrue(decimals.matches("@\\d{1,3}\\.\\d+"), decimals);
		});
	}

	@Test
	void y2kdtxtShowsTheRangeAndTheTimeBetween() throws Exception {
		withTimeZone("America/St_Johns", () -> {
			// St. John's in January is UTC-3:30, so both dates carry the -0330 offset, and the 2
			// days 2.5 hours between them read as 2 Tage, 02:30 Stunden.
			assertEquals("2000-01-01 00:00:00 (UCT-0330) .. 2000-01-03 02:30:00 (UCT-0330)"
					+ " -> 2 Tage, 02:30 Stunden", text("TextServer", "y2kdtxt",
					"y2kdtxt_1", "1 Jan 2000 00:00:00", "y2kdtxt_2", "3 Jan 2000 02:30:00"));
			// An unparseable from-date names its parameter and value in the error instead of a
			// range.
			assertEquals("ERROR: PARAM NAME=Y2KDTXT_1 (=FromDate) VALUE=no date"
					+ " (probably you specified a date before 1970-01-01)",
					text("TextServer", "y2kdtxt", "y2kdtxt_1", "no date"));
		});
	}

	@Test
	void unknownTextServerIsNamed() throws Exception {
		String shown = text("TextServer", "nosuch");
		assertTrue(shown.endsWith("Couldn't find class nosuch"), shown);
	}

	@Test
	void logsEachStartToTheLogScriptUnlessNoLog() throws Exception {
		List<String> logged = new CopyOnWriteArrayList<>();
		// Port 0 lets the system pick a free port; the handler records the method and the decoded
		// query of each request.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/log.cgi", exchange -> {
			logged.add(exchange.getRequestMethod() + " " + URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			// logger.cfg in the code base points the log script at this local server.
			Files.write(dir.resolve("logger.cfg"), ("LOGSCRIPT=http://127.0.0.1:"
					+ server.getAddress().getPort() + "/log.cgi\n").getBytes());
			// The folder's URI path ends in a slash, so page.html joins it directly, matching the
			// document base the host gives.
			String path = "file://" + dir.toUri().getPath();
			AppletHost host = start();
			// Checked right after start returns, so the request must already have been made by
			// then.
			assertEquals(List.of("GET TEXT=Document: " + path + "page.html  Code: " + path + "  Text: "
					+ host.applet.getAppletInfo() + " - Srvr deftext"), logged);
			start("NoLog", "YES");
			// A second applet started with NoLog=YES adds no request.
			assertEquals(1, logged.size());
		} finally {
			server.stop(0);
		}
	}
}
