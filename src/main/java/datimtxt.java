import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * txtsource: current date/time (example for txtsrvr)
 *
 *  datimtxt
 *  	[+ DATIMTXT_1] -- 'format' for SimpleDateFormat ("EEE, yyyy-MM-dd, HH:mm:ss (zzz)"=default)
 */

public class datimtxt extends txtsrvr {
/**
 * default format for SimpleDateFormat
 */
	static final String defFormat="EEE, yyyy-MM-dd, HH:mm:ss (zzz)";
	protected String format=defFormat;

	public void txtsrvr() {}

	/**
	 * An empty or absent DATIMTXT_1 keeps defFormat, because getParameter returns "" rather than
	 * null.
	 */
	public boolean initText(URL theApp, String UrlValue, long DelayValue, int WidthValue) {
			String PARAText=getParameter("DATIMTXT_1");
			if (PARAText.length()>0) format=PARAText;
			return true;
	}

	public void exitText() {}

	public String getText() {
			// A new formatter is built on every call, so format can change between calls without a
			// stale formatter.
			return new SimpleDateFormat(format).format(new Date());
	}

}
