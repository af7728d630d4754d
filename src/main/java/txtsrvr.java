/*
 * Base type for text sources: callers store named parameters, call initText, then getText for each
 * text, and exitText when done.
 */
import java.net.URL;
import java.util.Hashtable;

/**
 * abstract base class for text sources
 */

public abstract class txtsrvr {

/** named parameters, keys stored in upper case */
	Hashtable ParameterList=null;

public abstract void txtsrvr();
public abstract boolean initText(URL theApp, String UrlValue, long DelayValue, int WidthValue);
public abstract void exitText();
public abstract String getText();

/**
 * Keys are upper-cased on store and lookup, so parameter names match in any case.
 */
public String putParameter(String theParam, String theValue) {
		if (ParameterList==null)  ParameterList = new Hashtable();
		return (String) ParameterList.put(theParam.toUpperCase(), theValue);
}

/**
 * Yields an empty string, never null, when the name or list is absent.
 */
public String getParameter(String theParam) {
		if (ParameterList==null)  return "";
		String retval=(String) ParameterList.get(theParam.toUpperCase());
		return (retval==null) ? "" : retval;
}

}
