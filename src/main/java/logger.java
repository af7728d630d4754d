import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.StringTokenizer;

// Logging for applets: the text is sent as a query to a script on the server.
// The applet reads the file <codebase>logger.cfg with lines of the form
//   LOGSCRIPT=<url of the logging script>
//   MAXLOGSIZE=<number>

/**
    A Logging Class for Applets
  * <p> Title:logger </p>
  * public Methods:
  *     void initLog(String cb,String db)  (reads the configuration, call before doLog())
  *     void doLog(String logString)     (sends a log line to the logging script)
  * 
**/
public class logger {
	protected String m_LogHost = "";
	protected String m_LogFName = "";
	protected String m_LogFExt = "";
	protected String m_LogFile = "";
	protected int m_LogPort = 0;
	protected String m_LogProto = "";
	protected String m_CfgURL = "";
	protected String m_LogURL = ""; // script which will really log the data
        
	protected Integer m_MaxLog;
        protected boolean m_LogActive;
        protected InputStream is; // closed by doClose()
        protected DataInputStream di; // closed by doClose()
        protected String m_codBase;
        protected String m_docBase;
        
	private StringTokenizer st;
	private URL xURL;
        
        private static String emptyString= "";
        private static String stcMaxLog= "32768";
        
// resets the fields to their defaults
public logger() {
        m_codBase 
                =
        m_docBase
                =
                "";
        m_LogActive = false;
	m_MaxLog  = new Integer(stcMaxLog);
	is = null;
	di= null;
}



//--------------------------- Public Methods ------------------------------
/**
  * Reads logger.cfg from the directory of the codebase and activates
  * logging if a LOGSCRIPT entry was found.
**/
    
public void initLog(String cb, String db) {
	String tmp_LogHost = "";
	String tmp_CfgURL = "";

	// Without a codebase nothing is set, and doLog() returns at once.
	if(cb == null)  { return; }  // do nothing, return @ once
	
	m_codBase = cb;

	if(db != null) { m_docBase= db; }

	try { xURL = new URL(m_codBase); }
	catch ( MalformedURLException e)   { return; }    // do nothing return @ once
	
	m_LogHost = xURL.getHost();
	m_LogFName = "logger";
	m_LogFExt = ".cfg";
	m_LogFile = xURL.getFile().concat(m_LogFName).concat(m_LogFExt);
	m_LogPort = xURL.getPort();
	m_LogProto = xURL.getProtocol();

	// the config URL keeps the codebase's port, if it names one
	m_CfgURL =  m_LogProto.concat("://").concat(m_LogHost)
		.concat(m_LogPort < 0 ? "" : ":" + m_LogPort).concat(m_LogFile);
	try { xURL = new URL(m_CfgURL); } // change codebase URL to the config file URL
	catch ( MalformedURLException e)   { return; } // do nothing return @ once
	
    // create an InputStream for the configuration file
    try { 
          is = xURL.openStream(); 
          if(is == null) { return; }
          di = new DataInputStream(is);
         }
    catch(MalformedURLException e) { doClose(); return; }
    catch(IOException e) { doClose(); return; }

    // read the KEY=VALUE lines up to the first empty line
    if (di == null ) { return; }
    try {
         String line;
         line = di.readLine();
         // An empty first line means no settings, and logging stays inactive.
         if (line == null || line.length() < 1)  { doClose(); return; }
         do {
             st = new StringTokenizer(line, "=");
             if(st == null) { doClose(); return; }
             // A line without '=' or with nothing after it stops reading and returns before
             // m_LogActive is set, so logging stays off even if LOGSCRIPT was already read.
             if(st.countTokens() < 2) { doClose(); return; }

             String key = st.nextToken();
             // the value is the rest of the line, so it may hold '=' itself
             String value = st.nextToken("").substring(1);
             if(key.equalsIgnoreCase("LOGSCRIPT")) {
               m_LogURL = value;
             } else if(key.equalsIgnoreCase("MAXLOGSIZE")) {
                 try { m_MaxLog = Integer.valueOf(value); }
                 catch (NumberFormatException nfe) { 
                           // An unparsable MAXLOGSIZE falls back to 32768 instead of aborting the
                           // read.
                           m_MaxLog = new Integer(stcMaxLog); }
             }
               // Reading ends at end of file or at the first empty line; later lines are ignored.
               line = di.readLine(); 
         } while  (line != null && line.length() > 0);
    } catch(IOException e) { doClose(); return; } 

	// Logging is enabled only when a non-empty LOGSCRIPT value was read and the whole file parsed
	// without error.
	m_LogActive = (m_LogURL.length() > 0);
	doClose();
	return;
} // initLog()




//--------------------------- Private Methods ---------------------------
    private void doClose()  {
   	// Closing the DataInputStream also closes the stream it wraps; the second close below is then
   	// redundant but harmless.
   	if ( di != null ) {
         	try  {
             		di.close ();
             		di = null;
           	} 
           	catch ( IOException e ) { }
        }
	
	if ( is != null ) {
        	try  {
             		is.close();
             		is = null;
        	}
        	catch ( IOException e ) { }
        }
	return;
    }
//--------------------------------------------------------------------
public void doLog(String logString) 
{
	if (!m_LogActive) return;
	
	// The codebase is part of every log line, so an empty one suppresses logging.
	if(m_codBase.length() < 1) return;

	// the log text, cut to MAXLOGSIZE, goes to the script as the TEXT query parameter
	if (logString.length() > m_MaxLog.intValue()) logString = logString.substring(0, m_MaxLog.intValue());
	String logLine = m_LogURL.concat(m_LogURL.indexOf('?') < 0 ? "?TEXT=" : "&TEXT=").
	concat(URLEncoder.encode("Document: ".
        concat( (m_docBase == null || m_docBase.length() < 1) ? "-?-": m_docBase).
        concat("  Code: ").concat(m_codBase).
        concat("  Text: ").concat(logString)
	));

	// The whole "Document/Code/Text" string is encoded as one query value; spaces become '+'.
	try { xURL = new URL(logLine); }
	catch ( MalformedURLException e)   { return; }    // do nothing return @ once
	
	// opening the stream sends the request; the response is not read
	try { 
           is = new URL( xURL, emptyString ).openStream(); 
	    }
	catch(IOException e) { doClose(); return; }

	// The stream is closed right after opening, so each doLog() call makes one request.
	doClose();
	return;
} // doLog


} // *logger*
