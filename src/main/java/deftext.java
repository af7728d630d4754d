/*
 * Hands out a fixed list of messages built into the class, one per getText call in list order,
 * starting over after the last; txtsrvr() and initText both reset the position to the start.
 */
import java.net.URL;

/**
 * txtsource: compiled-in default text (example for txtsrvr)
 */

public class deftext extends txtsrvr {

/** array of text strings that will be displayed */
protected String[] messages = {
			  "--> Note to the webmaster: no text specified for displaying! <--"
			, "Insert a 'PARAM' entry into your HTML code as in the following example: <param name=\"Text\" value=\"text to display...\">"
			, "As an alternative, you could modify the deftext.class file (deftext.java), which is the default text server for the 'ticker.class' applet."
			, "You may download the source code for free from our home  page: http://www.ticker-maker.example|_blank|http://www.ticker-maker.example/download"
		};

	/**
	 * Must equal the length of messages; getText wraps icur back to 1 once it passes this count.
	 */
	protected static int imax=4;

	protected int icur;

	public void txtsrvr() {
		initText(null, null, 0, 0);
	}

	public boolean initText(URL theApp, String UrlValue, long DelayValue, int WidthValue) {
		icur = 0;
		return true;
	}

	public void exitText() {}

	/**
	 * icur is raised before use, so after a reset to 0 the calls return messages 0, 1, 2, 3, then
	 * 0 again.
	 */
	public String getText() {
			icur++;
			if (icur>imax) {
				icur=1;
			}
		return messages[icur-1];
	}
}
