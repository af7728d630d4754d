import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * txtsource: text file
 */

public class fildtxt extends txtsrvr {

/** Streams and connection variables */
protected InputStream is = null;
protected DataInputStream di = null;

/** Miscellaneous strings */
 static String EmptyString = "";
 static String DebugText = EmptyString;


public void txtsrvr() {}

/** close stream and null out references */
private void closeStrm() {
		if (di != null) {
			try {
				di.close();
				di=null;
			} catch (IOException e) {}
		}
		if (is != null) {
			try {
				is.close();
				is=null;
			} catch (IOException e) {}
		}
}

public boolean initText(URL theApp, String UrlValue, long DelayValue, int WidthValue) {

	// Any stream left from an earlier initText is closed first, and its error dropped.
	closeStrm();
	DebugText=EmptyString;

	// With no URL, di stays null and getText reports the missing source.
	if (UrlValue==null) return true;

	try {
		if (theApp!=null && theApp.getProtocol()=="") {
			UrlValue="http://"
					+theApp.getHost()+"/"+":"+theApp.getPort()+"/"
					+theApp.getFile()+"#"+theApp.getRef()
					;
		}
		is = (new URL(theApp,UrlValue)).openStream();
		di = new DataInputStream(is);
	} catch (MalformedURLException e) {
		// DebugText is static, so every fildtxt instance returns this error until the next initText.
		DebugText="***ERROR: bad URL ("
					+(theApp==null ? UrlValue : theApp.getProtocol()+"://"
					+theApp.getHost()+":"+theApp.getPort()+"/"
					+theApp.getFile()+"#"+theApp.getRef())
					+")"
					;
	} catch (IOException e) {
		DebugText="*** ERROR: IO-Error reading input stream";
	}

	return true;
}

public void exitText() {
	closeStrm();
}

public String getText() {
	// Reference comparison: any assignment of a new string marks an error, even one with equal
	// content.
	if (DebugText!=EmptyString) return DebugText;

	if (di != null) {
		try {
			// Returns null once the stream is exhausted.
			return di.readLine();
		} catch (IOException e) {
			return "*** ERROR: IO-Error reading text file ***";
		}
	}
	return "*** ERROR: No input stream available. You probably didn't specify a TextFile source ***";
}

}
