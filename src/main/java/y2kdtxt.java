/*
 * Builds a German line showing a date or date range with four-digit years, then the days, hours
 * and minutes between two instants. initText parses Y2KDTXT_1 as the start and Y2KDTXT_2 as the
 * end; getText puts the current time in for a missing side, uses 2000-01-01 as the end when
 * neither is set, orders the pair, and formats the difference. A parse error saved by initText is
 * returned by every later getText.
 */
import java.net.URL;
import java.util.Date;

/**
 * txtsource: display dates with 4 digit years and the time elapsed between them
 */

public class y2kdtxt extends txtsrvr {
	static final int SecondsPerMinute = 60;
	static final int MinutesPerHour = 60;
	static final int MinutesPerDay = MinutesPerHour * 24;
	static final int MinutesPerWeek = MinutesPerDay * 7;
	static final int BaseYear = 1900;
	static final String empty = "";
	static final String zero = "0";
	static final String colon = ":";
	static final String hyphen = "-";
	static final String blank = " ";

    private Date ToDate;
    private Date FromDate;
    private Date FixToDate = null;
    private Date FixFromDate = null;

	private boolean bY2KDefault = false;
	private int yToDate;
	private int yFromDate;

	private boolean lyToDate;
	private boolean lyFromDate;

	private long deltaToDate;
	private long deltaFromDate;

	private String sError = null;

	private boolean isMSIE401=false;


	private long deltaTZO = 0;
	/**
	 * getTimezoneOffset gives UTC minus local in minutes; adding 15 away from zero and truncating
	 * to a multiple of 30 rounds to the nearest half hour, e.g. 330 -> 345 -> 330, 100 -> 115 ->
	 * 90, -60 -> -75 -> -60.
	 */
	private static long adjustedTimezoneOffset(Date theDate) {
		long TimeZoneOffsetDelta=15; // round to the nearest
		long TimeZoneOffsetMin=30;   // half hour
		long adj = theDate.getTimezoneOffset();
		adj = adj + ((adj >= 0) ? TimeZoneOffsetDelta : -TimeZoneOffsetDelta);
		adj = (adj / TimeZoneOffsetMin) * TimeZoneOffsetMin;
		return adj;
	}

	public void txtsrvr() {}

	private static String DateParameterError(String paramName, String paramValue) {
		return (
			"ERROR: PARAM NAME="+paramName
			+" VALUE="+paramValue
			+ " (probably you specified a date before 1970-01-01)"
		);
	}

	public boolean initText(URL theApp, String UrlValue, long DelayValue, int WidthValue) {

		bY2KDefault = false;
		String PARAText=getParameter("Y2KDTXT_1");
		if (PARAText.length()>0) {
			try	{
				// Date(String) throws IllegalArgumentException on text it cannot parse; when both
				// parameters fail, the ToDate message overwrites the FromDate one.
				FixFromDate = new Date(PARAText);
			} catch (IllegalArgumentException e) {
				sError= DateParameterError("Y2KDTXT_1 (=FromDate)",PARAText);
			}
		}
		PARAText=getParameter("Y2KDTXT_2");
		if (PARAText.length()>0) {
			try	{
				FixToDate = new Date(PARAText);
			} catch (IllegalArgumentException e) {
				sError= DateParameterError("Y2KDTXT_2 (=ToDate)",PARAText);
			}
		}
		return true;
	}

	public void exitText() {}

	private static String DateString(Date theDate) {
		int AYear = theDate.getYear() + BaseYear;
		byte AMonth = (byte) (theDate.getMonth() + 1);
		byte ADay = (byte) theDate.getDate();
		return (
		  (   AYear
	    	+ hyphen
		  	+ (AMonth < 10 ? zero : empty)
		  	+ AMonth
		    + hyphen
		  	+ (ADay < 10 ? zero : empty)
		    + ADay
		  )
		);
	}

	private static String TimeString(Date theDate) {
		byte AHours   = (byte) theDate.getHours();
		byte AMinutes = (byte) theDate.getMinutes();
		byte ASeconds = (byte) theDate.getSeconds();
		return (
		  (   (AHours   < 10 ? zero : empty)+ AHours
		    +                  colon
		    + (AMinutes < 10 ? zero : empty)+ AMinutes
		    +                  colon
		    + (ASeconds < 10 ? zero : empty)+ ASeconds
		  )
		);
	}

	private static String UCTTimeString(Date theDate) {
		byte AHours;
		byte AMinutes;
		String AParenOpen;
		String APlusMinus;
		String AParenClose="";
		// Negated so zones east of UTC come out positive, e.g. UTC+5:30 gives 330 and the suffix
		// "(UCT+0530)".
		int tzOffsetMinutes = (int) (-adjustedTimezoneOffset(theDate));
		if (tzOffsetMinutes==0) return (TimeString(theDate)+" (UCT)");
		AParenOpen = " (";
		AParenClose = ")";
		APlusMinus = (tzOffsetMinutes != 0) ?
			(tzOffsetMinutes < 0) ? "-" : "+" : empty;
		AHours = (byte) Math.abs(tzOffsetMinutes/MinutesPerHour);
		// Rounds the minute part to tens after adding 1, e.g. 29 -> 30 and 30 -> 30; the next two
		// lines carry 60 minutes into the hours.
		AMinutes = (byte) ((((Math.abs(tzOffsetMinutes)%MinutesPerHour)+1)/10)*10);
		AHours   = (byte) ( AHours   + AMinutes/MinutesPerHour);
		AMinutes = (byte) ( AMinutes % MinutesPerHour);
		return (
			  	 TimeString(theDate)
		         + AParenOpen+"UCT"
		         + APlusMinus
		         + (AHours   < 10 ? zero : empty)+ AHours
		         + (AMinutes < 10 ? zero : empty)+ AMinutes
		         + AParenClose
		);
	}

	private static String NormalizeDateTime(Date theDate,
		boolean insertUCTOffset)
	{
		return (
				DateString(theDate)
				 + blank
				 + (insertUCTOffset ? UCTTimeString(theDate):TimeString(theDate))
				);
	}

	public String getText() {
		int ASecondsTot = 0;
		int AMinutesTot = 0;
		int ADaysTot    = 0;
		int AWeeksTot   = 0;
		int AHoursTot   = 0;
		int AMinutesRem = 0;
		long DeltaSecs  = 0;
		boolean bRange  = false;

		if (sError!=null) return sError;

		if (FixFromDate==null && FixToDate==null) { // display since
			// Year 100 plus 1900 and month 0 give 2000-01-01 00:00 local time; the field keeps
			// this value, so later calls reuse it.
			FixToDate      = new Date(100,0,1,0,0,0);  // Y2K switch Jan. 1
			bY2KDefault = true;
		}

		if (FixToDate==null) // show Now if no 2nd parameter
			ToDate = new Date();
		else ToDate=FixToDate;

		if (FixFromDate==null) // show Now if no 1st parameter
			FromDate = new Date();
		else FromDate=FixFromDate;

		// The Fix fields are swapped with the dates, so the side later shown as "Seit" or "Bis"
		// stays with the fixed date, and the swapped order is kept for later calls.
		if (ToDate.before(FromDate)) {
			Date tmp=FromDate;
			FromDate=ToDate;
			ToDate=tmp;
			tmp=FixFromDate;
			FixFromDate=FixToDate;
			FixToDate=tmp;
		}

		bRange = (FixFromDate != null) && (FixToDate != null);

		if (this.isMSIE401)	{
			deltaTZO =  bRange ?
			  0
			 : adjustedTimezoneOffset(ToDate) - adjustedTimezoneOffset(FromDate);
			deltaTZO = deltaTZO * SecondsPerMinute;
			}
		else deltaTZO = 0;

		// Whole seconds between the ordered dates, never negative; e.g. 90061 s gives 1501
		// minutes, then 1 day, 1 hour and 1 minute, shown as "1 Tag, 01:01 Stunde".
		DeltaSecs =  ((ToDate.getTime() - FromDate.getTime()) / 1000) - deltaTZO;
		AMinutesTot = (int) (DeltaSecs / SecondsPerMinute);
		// Both dates fixed shows the range with zone offsets; otherwise only the fixed side is
		// shown, as "Seit" for a start or "Bis" for an end.
		String outval = (bRange ?
		     NormalizeDateTime(FromDate,true)
		       + " .. "
		       + NormalizeDateTime(ToDate,true)
           : (FixFromDate!=null ?
		       "Seit "+NormalizeDateTime(FromDate,false)
	        : "Bis "+NormalizeDateTime(ToDate,false) )
				);

		outval += " -> ";
		ASecondsTot = (int) (DeltaSecs % SecondsPerMinute);

		ADaysTot = AMinutesTot / MinutesPerDay;
		AMinutesTot = AMinutesTot % MinutesPerDay;
		AHoursTot = AMinutesTot / MinutesPerHour;
		AMinutesTot = AMinutesTot % MinutesPerHour;
		AMinutesRem = AMinutesTot;
		if (AWeeksTot > 0) { // show weeks
			outval += AWeeksTot + " Woche"
			+ (AWeeksTot == 1 ? empty : "n") + ", ";
		}

		if (ADaysTot > 0) { // show days
			outval += ADaysTot + " Tag"
				+ (ADaysTot == 1 ? empty : "e") + ", ";
		}

		if (AHoursTot > 0) { // show hours and minutes
				outval += (AHoursTot < 10 ? zero : empty)
				+ AHoursTot + colon
				+ (AMinutesRem < 10 ? zero : empty)
				+ AMinutesRem + " Stunde"
		        + (AHoursTot == 1 ? empty : "n") ;

		} else {
			// Under one hour only minutes are shown, so an equal pair yields "00 Minuten".
			outval += (AMinutesRem < 10 ? zero : empty)
			+ AMinutesRem + " Minute"
			+ (AMinutesRem == 1 ? empty : "n");
		}

		return outval;
	}

}
