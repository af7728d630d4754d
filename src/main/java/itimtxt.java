import java.net.URL;
import java.util.Date;

/**
 * txtsource: Swatch Internet Time (beats)
 *
 * itimtxt
 *	[+ ITIMTXT_1] -- "SHOWDECIMALS" to show fractions of a beat
 */

public class itimtxt  extends txtsrvr {
    private Date ToDate;
    private String sError = null;
	private boolean ShowDecimals = false;
	private String ds = "Wed, 23 Dec 1998 ";

	public void txtsrvr() {}

	public boolean initText(URL theApp, String UrlValue, long DelayValue, int WidthValue) {
			// Any other value, or no value, leaves whole beats only.
			if (getParameter("ITIMTXT_1").equalsIgnoreCase("SHOWDECIMALS")) ShowDecimals=true;
			return true;
	}

	public void exitText() {}

	/**
	 * Rounds the offset in minutes to the nearest half hour, away from zero at the midpoint: 75
	 * becomes 90, and -75 becomes -90.
	 */
	private static long adjustedTimezoneOffset(Date theDate) {
		long TimeZoneOffsetDelta=15; // round to the nearest
		long TimeZoneOffsetMin=30;   // half hour
		long adj = theDate.getTimezoneOffset();
		adj = adj + ((adj >= 0) ? TimeZoneOffsetDelta : -TimeZoneOffsetDelta);
		adj = (adj / TimeZoneOffsetMin) * TimeZoneOffsetMin;
		return adj;
	}

	public String getText() {

		if (sError!=null) return sError;

		ToDate = new Date();

		// Example: 12:00:00 with offset -60 gives 43200-3600+90000=129600 s, divided by 86.4 is
		// 1500, mod 1000 is @500.
		double value
			= (ToDate.getSeconds()
			+ ToDate.getMinutes() * 60
			+ ToDate.getHours() * 3600
			+ adjustedTimezoneOffset(ToDate) * 60
			+ 90000 // UTC+1 plus one day, keeps the sum positive
			)
			/ 86.4 % 1000; // one beat = 86.4 seconds
		String s = "@";
		if (ShowDecimals) {
			s += value;
		} else {
			// Truncates toward zero rather than rounding.
			s += (int) value;
		}
		return s;
	}
}
