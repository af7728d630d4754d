/*
 * Shows one line of text scrolling sideways inside an optional bevelled border, with an optional
 * blurred shadow and a hyperlink opened on click. init reads the applet parameters into the m_
 * fields and takes the text either from the Text parameter or from a txtsrvr class loaded by name.
 * It then computes the border colours, the inner text rectangle and the start and end positions of
 * one scroll pass. A background thread calls repaint at the chosen rate, and update draws into an
 * off-screen image, where PaintData moves the text one step and, at the end of a pass, fetches the
 * next line and sets a pause. Each line may take the form "text|url" or "text|target|url" to carry
 * its own link.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;

/////////////////////////////////////////////////////////////////////
//                A scrolling banner, ticker or marquee                //
/////////////////////////////////////////////////////////////////////
//
//                                                                         
//  HTML APPLET parameters:                                              
//                                                                         
//  Rate ......... Scroll rate                                           
//  Spacing ...... Spacing in pixels                                     
//  PageDelay .... Delay at page end                                     
//                                                                         
//  BorderStyle .. Border style (0-null, 1-raised, 2-lowered)            
//  BorderThickness .. Border thickness                                  
//  BorderColor .. Border (medium) color (RGB or string)                 
//  BorderMargin . Border margin                                         
//                                                                         
//  BackgroundColor .. Background color (RGB or string)                  
//  TextColor .... Text color (RGB or string)                            
//  HighlightColor .. Highlight color (RGB or string)                    
//  TextStyle .... Text style (0-plain,1-bold,2-italics,3-bold+italics)   
//  TextFont ..... Font name                                             
//  TextSize ..... Text size                                             
//  TextServer ... Custom text server class name                         
//                                                                         
//  Text ......... Text string to display                                
//  TextFile ..... Name of file with text lines                          
//  URL .......... URL to jump to                                        
//  Target ....... document target                                       
//                                                                         
//  Width ........ Width                                                 
//  Height ....... Height                                                
//  Direction .... Scroll direction (0-left, 1-right)                    
//  ShadowDistance Distance of shadow from text [in pixels]              
//  ShadowWidth .. Shadow width [in pixels], 0(null) = no shadow         
//  NoLog ........ Logging suppressed if YES/ON                          
//                                                                         
/////////////////////////////////////////////////////////////////////

public class ticker extends Applet implements Runnable {
   /**
    * Created by start only while null and cleared by stop, so a stopped applet can be started
    * again.
    */
   Thread m_tickerThread = null;
   /**
    * Frames per second; run turns it into a sleep of 1000 / m_Rate milliseconds, e.g. 40 gives 25
    * ms.
    */
   protected int m_Rate = 40; 
   /**
    * Pixels moved per frame; setStartAndEndPos forces it to 1 when the text is wider than the text
    * area.
    */
   protected int m_Spacing = 1;
   /**
    * Milliseconds copied into m_Wait when a new pass begins with non-null text.
    */
   protected int m_PDelay = 1000; 
   /**
    * Clamped to 0..2 in init, where 0 draws the frame in the border colour itself.
    */
   protected int m_BStyle = 1;
   protected int m_BThickness = 2;
   protected Color m_BColor = null;
   protected int m_BMargin = 2;
   protected Color m_BGColor = null; 
   protected Color m_TColor = null;
   /**
    * Used instead of m_TColor while the pointer is over a line that has a link.
    */
   protected Color m_THColor = new Color(0xff0000);

   protected String m_TFont;
   protected int m_TStyle;
   protected int m_TSize;
   /**
    * Class name passed to Class.forName; init sets it to "fildtxt" for a TextFile and to "deftext"
    * when nothing else chose one.
    */
   protected String m_DTClass = "";
   protected String m_Text = "";
   protected String m_URL = "";
   /**
    * Kept apart from m_URL because extractURL overwrites m_URL for every line and falls back to
    * this value.
    */
   protected String m_URLfromParam = "";
   /**
    * 0 scrolls to the left, 1 to the right.
    */
   protected int m_Direction = 0;

   protected int m_ShadeDist = 4;
   protected int m_ShadeWidth = 0;

   protected String m_TFile = null;
   protected String m_Target = "_self";
   /**
    * Fallback target for lines that carry no target of their own.
    */
   protected String m_TargetfromParam = "_self";
   protected boolean m_bNoLog = false; 
   protected logger lg = null;

   /**
    * Percentages handed to calcColor; lightest and darkest are also its clamp limits.
    */
   public static final int lightest = 100;
   public static final int light = 80;
   public static final int mid = 60;
   public static final int dark = 40;
   public static final int darkest = 20;

   private String PARAM_Rate;
   private String PARAM_Spacing;
   private String PARAM_PDelay;
   private String PARAM_BStyle;
   private String PARAM_BThickness;
   private String PARAM_BColor;
   private String PARAM_BMargin;
   private String PARAM_BGColor;
   private String PARAM_TColor;
   private String PARAM_THColor;
   private String PARAM_TFont;
   private String PARAM_TStyle;
   private String PARAM_TSize;
   private String PARAM_DTClass;
   private String PARAM_Text;
   private String PARAM_TextFile;
   private String PARAM_URL;
   private String PARAM_Target;
   private String PARAM_Width;
   private String PARAM_Height;
   private String PARAM_Direction;
   private String PARAM_ShadowDist;
   private String PARAM_ShadowWidth;
   private String PARAM_NoLog;

   private String sTextFromFileClass;
   private String sDefaultTextClass;
   private String sLogTextClass;
   private String sDefaultText = "";
    
	/**
	 * True while lines come from a loaded text server; a Text parameter or any load failure clears
	 * it, after which m_Text stays fixed.
	 */
	private boolean m_bDynLoadServer = true;

   /**
    * Off-screen buffer, its size and its Graphics, recreated together by ResizeImage when the
    * applet size changes.
    */
   private Image m_image;
   private Dimension m_dimImage;
   private Graphics m_g;
   /**
    * Current x of the text, moved by PaintData each frame and reset to m_nStartPos by
    * setStartAndEndPos.
    */
   private int m_nHOffset;
   /**
    * Negative maximum descent of the font, added when placing the baseline.
    */
   private int m_nVOffset;
   private int m_nStartPos;
   private int m_nEndPos;
   /**
    * Signed total shadow reach (distance plus width, taking the sign of the distance); 0 when
    * there is no shadow.
    */
   private int m_nShade = 0;
   private Color m_BLight;
   private Color m_BDark;
   /**
    * -1 moves the text left and +1 right; only the spaced mode of setStartAndEndPos sets it.
    */
   private int m_Step = -1;
   private Rectangle m_origBounds;  // image(applet) rect 
   private Rectangle m_textBounds;  // text rect
   /**
    * Set at the start of a pass, slept off and reset to 0 by run.
    */
   private int m_Wait = 0;      // Pause at page end
   private Font m_Font = null;	// current font
	/**
	 * Set by mouseEnter and mouseExit; picks the highlight colour and whether extractURL updates
	 * the status line.
	 */
	private boolean m_bMouseOver = false;
	private int m_nTmp;
	private Class TextServerClass = null;
	private txtsrvr TextServer = null;
	private boolean firsttime = true;	

   /**
    * Parallel to colorobject: the name at index i selects the colour at the same index in
    * fromString.
    */
   protected static String colorname[] = {"black", "blue", "cyan", "darkgray",
									"gray", "green", "lightgray", "magenta",
									"orange",  "pink", "red", "white", "yellow"};
   protected static Color colorobject[] = {Color.black,  Color.blue,  Color.cyan, 
									Color.darkGray, Color.gray, Color.green, 
									Color.lightGray, Color.magenta, Color.orange,
									Color.pink, Color.red, Color.white,	Color.yellow};
   static int ncolorinfo = colorobject.length;  // number of colors
   /**
    * Passed as the file name to the first initText call and shown in place of a null line.
    */
   static String emptyString = "";

   public void finalize() {
   }   

   /**
    * Also written to the log at the end of init.
    */
   public String getAppletInfo() {
      return "TICKER 2.6 - by Alex Sample - Copyright (C) 1997-2002, Sample Soft";
   }

   /**
    * Lists the parameters init reads, with type and meaning, for the host to display.
    */
   public String[][] getParameterInfo() {
      String[][] info = {
       {"Rate", "int", "Scroll rate"},
       {"Spacing", "int", "Spacing / step width in pixels"},
       {"PageDelay", "int", "Delay at page / text end"},
       {"BorderStyle", "int", "Border style (0-none, 1-raised, 2-lowered)"},
       {"BorderThickness", "int", "Border thickness"},
       {"BorderColor", "color", "Border (medium) color (RGB or name)"},
       {"BorderMargin", "int", "Border margin versus text"},
       {"BackgroundColor", "color", "Background color (RGB or name)"},
       {"TextColor", "color", "Text color (RGB or name)"},
       {"HighlightColor", "color", "Highlight color for hyperlinks (RGB or name)"},
       {"TextFont", "string", "Text font"},
       {"TextStyle", "int", "Text style (0-plain, 1-bold, 2-italics, 3-bold+italics)"},
       {"TextSize", "int", "Text size"},
       {"TextServer", "string", "Name of text server class to use instead of DEFTEXT.CLASS"},
       {"Text", "string", "Line of text to display"},
       {"TextFile", "string", "Name of a file of text lines to display"},
       {"URL", "string", "Hyperlink URL"},
       {"Target", "string", "Document target"},
       {"Width", "int", "Window width"},
       {"Height", "int", "Window height"},
       {"Direction", "int", "Scroll direction; 0-left, 1-right"},
       {"ShadowDistance", "int", "Distance of shadow from text [in pixels]"},
       {"ShadowWidth", "int", "Shadow width [in pixels], 0(null) = no shadow"},
       {"NoLog", "string", "Logging suppressed if YES/ON"},
       };
      return info;
   }


/**
 * Splits a raw line at '|' into text, optional target and URL; e.g. "A|B|C" gives text "A", target
 * "B", URL "C", while "A|C" gives text "A" and URL "C". A null line changes nothing.
 */
public  void extractURL(String fulltext)
{
	int anchor;
	int ctrl_ofs;

	if(fulltext == null) 
		return;

	// Cleared first so that a line without a target part falls back to the Target parameter.
	m_Target = "";
	// Only the first '|' ends the text; the remainder holds the link part.
	anchor = fulltext.indexOf("|");	
	if(anchor > -1)
	{
		m_Text = fulltext.substring(0, anchor);
		m_URL = fulltext.substring(anchor + 1);
		ctrl_ofs = m_URL.indexOf("|");
		if (ctrl_ofs > -1)
		{
			m_Target = m_URL.substring(0, ctrl_ofs);
			m_URL = m_URL.substring(ctrl_ofs + 1);
		}
	}
	else
	{
		m_Text = fulltext; 
		m_URL = "";
	}
	// An empty link part keeps the URL and Target parameters in effect for this line.
	if (m_URL.length() < 1) m_URL = m_URLfromParam;
	if (m_Target.length() < 1) m_Target = m_TargetfromParam;
	// mouseEnter fires only once, so the status line is refreshed here when the line changes under
	// the pointer.
	if(m_bMouseOver)
		showStatus(m_URL);
}	

/**
 * Replaces the displayed line; extractURL strips the link parts so that m_Text holds only the
 * visible text before the redraw.
 */
public void newText(String NewText)
{
	m_Text = NewText;
	extractURL(m_Text);
	repaint();	
}

/**
 * Tries the value first as hexadecimal RGB, e.g. "ff8800" gives 0xff8800. A value that fails to
 * parse, including null, is matched case-insensitively against colorname. Anything unmatched
 * returns defaultcolor.
 */
protected Color fromString(String newcolor, Color defaultcolor)
{
  try{
        Integer colval = Integer.valueOf(newcolor, 16);
        return new Color(colval.intValue());
  }
  catch (NumberFormatException e) {
	  if(newcolor != null)
		 for(int ind = 0; ind < ncolorinfo; ind++) {
			if((colorname[ind]).equalsIgnoreCase(newcolor)) {
				return colorobject[ind];
			}
		 }
  }
  return defaultcolor;
}

/**
 * Derives a shade of the border colour for the bevel; init calls it with dark (40) and light (80).
 */
protected Color calcColor(Color col, int percent)
{
	int red, blue, green;
	int max, res;

	red = col.getRed(); blue = col.getBlue(); green = col.getGreen();
	// Scale so the brightest channel becomes max+100 (capped at 255), then take the given
	// percentage, clamped to 20..100. Example: (100,50,0) gives res 200, so (200,100,0); at 40
	// percent that becomes (80,40,0).
	max = (blue > red) ? ((blue > green) ? blue :  green) : ((red > green) ? red :  green);
	res = 100 + max;  
	if(res > 255) res = 255;
	if(max < 1) max = 1;  // black stays black
	red = red * res / max; blue = blue * res / max; green = green * res / max;
	if (percent > lightest) percent = lightest;  else  if(percent < darkest) percent = darkest;
	red = red * percent / 100; green = green * percent / 100; blue = blue * percent / 100;
	return new Color(red, green, blue);
}

/**
 * Measures the current text with the applet font and sets the x where a pass starts and ends, then
 * restarts the pass. Spacing below 1 gives a fixed start, and otherwise the text enters fully
 * outside one edge and leaves fully outside the other.
 */
public void setStartAndEndPos()
{
   if(m_Text == null) return;

	FontMetrics fm = getFontMetrics(getFont());
	m_nVOffset = -fm.getMaxDescent();
	// Negative width, 6 pixels wider than the text, so that later arithmetic adds it directly as a
	// left edge.
	int nStringWidth = -fm.stringWidth(m_Text) - 6; // Offset for clear left endstop
	// Text wider than the inner area cannot be placed at a fixed start, so spacing is forced to 1
	// and the text scrolls.
	if (-nStringWidth > (m_textBounds.width - m_BMargin * 2))
	{  // to long -> no start offset anymore
		m_Spacing = 1;
	}
	
	// Direction 0 starts at twice the margin and direction 1 right-aligns the text; the shadow
	// reach moves the start left, for direction 0 only when the reach is negative.
	if(m_Spacing < 1)
	{  // only clip the visible area and increase it by margin
		m_nStartPos = (m_Direction == 0) ? (m_BMargin * 2)
			: (m_textBounds.width - m_BMargin + nStringWidth) ;
		m_nStartPos -= (m_Direction == 0) ? ((m_nShade > 0) ? 0 : m_nShade)
			: Math.abs(m_nShade);
		m_nEndPos = m_textBounds.width + m_BMargin*2;
	}
	else
	{
		// Example: text width 100, area width 200, margin 2, no shadow, direction 0: nStringWidth
		// is -106, so the pass starts at 204 and ends at -104, moving with step -1.
		int nLeftPos = nStringWidth + m_BMargin;
		int nRightPos = m_textBounds.width + m_BMargin * 2;
		int nNegShade = nLeftPos - ((m_nShade > 0) ? m_nShade : 0); // 0 for dist >= 0
		int nPosShade = nRightPos - ((m_nShade < 0) ? m_nShade : 0); // 0 for dist < 0
		m_Step = (m_Direction == 0) ? -1 : 1;

		m_nEndPos = (m_Direction == 0) ? nNegShade : nPosShade;
		m_nStartPos = (m_Direction == 0) ? nPosShade : nNegShade;
	}
	// Each recomputation restarts the pass from the new start position.
	m_nHOffset = m_nStartPos;
}

public void init() {
   int ind;

   super.init();
   setLayout(null);
   addNotify();
   // A default size is set before getBounds is read further down, where the Width and Height
   // parameters can replace it.
   resize(430, 270);
   setForeground(new Color(0));
   setBackground(new Color(0xffffff));
   // Font name, size and style default to the applet's current font, so missing text parameters
   // keep it.
   m_Font = getFont();  
   if(m_Font != null) 
   {
   	m_TFont = m_Font.getName();
   	m_TSize = m_Font.getSize();
	m_TStyle = m_Font.getStyle();
   }

   String  param;
   // Numeric parameters go through Integer.parseInt, which throws on a non-numeric value, and this
   // stops init.
   if( (param = getParameter( "Rate" )) != null )
	m_Rate = Integer.parseInt(param);
   if( (param = getParameter( "Spacing" )) != null )
   {
	m_Spacing = Integer.parseInt(param);
   }
   if( (param = getParameter( "PageDelay" )) != null )
	m_PDelay = Integer.parseInt(param);
   if( (param = getParameter( "BorderStyle" )) != null )
	m_BStyle = Integer.parseInt(param);
   if(m_BStyle > 2) m_BStyle = 2;
   if(m_BStyle < 0) m_BStyle = 0;
   if( (param = getParameter( "BorderThickness" )) != null )
	m_BThickness = Integer.parseInt(param);

   // The text colour defaults to the RGB inverse of the background, e.g. white gives black; it is
   // computed before BackgroundColor is read.
   if(m_BGColor == null) m_BGColor = getBackground();
   if(m_TColor == null) m_TColor = new Color(m_BGColor.getRGB() ^ 0xffffff);

   // With no BorderColor parameter the frame takes the background colour and so blends in.
   if( ( (param = getParameter("BorderColor")) == null ) &&
				 ( m_BColor == null)  )
       m_BColor = m_BGColor; // no frame
   else
		 m_BColor = fromString(param, m_BColor);	
   // PaintFrame draws m_BLight on the top and left and m_BDark on the bottom and right; style 1
   // gives the top and left the 40% shade and style 2 the 80% shade.
   if( (m_BThickness == 0) || (m_BStyle == 0) ) // no frame
   {
	 m_BLight = m_BColor;  
     m_BDark = m_BColor;
   }
	else if(m_BStyle == 1) // raised frame
   {
     m_BLight = calcColor(m_BColor, dark);
     m_BDark = calcColor(m_BColor, light);
   }
   else
   { // lowered frame
     m_BLight = calcColor(m_BColor, light);
     m_BDark = calcColor(m_BColor, dark);
   }

   if( (param = getParameter( "BorderMargin" )) != null )
	m_BMargin = Integer.parseInt(param);

   // Missing or unknown values keep the colours computed above.
   m_BGColor = fromString(getParameter("BackgroundColor"), m_BGColor);
   m_TColor = fromString(getParameter("TextColor"), m_TColor);
   m_THColor = fromString(getParameter("HighlightColor"), m_THColor);

   if( (param = getParameter( "TextFont" )) != null )
	m_TFont = param;
   // Bit 1 adds 1 (Font.BOLD) and bit 2 adds 2 (Font.ITALIC) to Font.PLAIN, so 3 gives bold
   // italics.
   if( (param = getParameter( "TextStyle" )) != null )
   {
	m_nTmp = Integer.parseInt(param);
	m_TStyle = Font.PLAIN;
	if( (m_nTmp & 1) == 1) m_TStyle++;
	if( (m_nTmp & 2) == 2) m_TStyle += 2;
   }
   if( (param = getParameter( "TextSize" )) != null )
	m_TSize = Integer.parseInt(param);
   if( (param = getParameter( "TextServer" )) != null )
   	m_DTClass = param;

	// Read before Text or the server text is parsed, so extractURL can fall back to these values.
	if( (param = getParameter( "URL" )) != null ) {
	  m_URL = param;
	  m_URLfromParam = param;
	}
	if( (param = getParameter( "Target" )) != null ) {
	  m_Target = param;
	  m_TargetfromParam = param;
	}

   // A fixed line disables the text server; newText also splits off its link parts.
   if( (param = getParameter( "Text" )) != null ) {
    	m_Text = param;
		m_bDynLoadServer = false;
		newText(m_Text);
   }

  	// A TextFile name longer than one character turns the server back on, so it overrides a Text
  	// parameter.
  	if( (param = getParameter( "TextFile" )) != null ) {
    	m_TFile = param;
    	if(m_TFile.length() > 1) {
			if(m_DTClass.length() < 1) m_DTClass = "fildtxt";
			m_bDynLoadServer = true;
    	}
   }

	// When neither Text nor TextFile chose a source, the default server class is used.
	if(m_bDynLoadServer && (m_DTClass.length() < 1)) m_DTClass = "deftext";
	if(m_bDynLoadServer) {
    	try {
			  // The class needs a public no-argument constructor and must implement txtsrvr.
			  // Parameters named <class>_1 to <class>_9 are handed to it, and each failure
			  // disables the server and puts the error message in m_Text.
			  TextServerClass = Class.forName(m_DTClass);
			  TextServer = (txtsrvr)TextServerClass.newInstance();
			  for(ind = 1; ind < 10; ind++)
			  {
				String paramname = m_DTClass + '_' + ind;
				if( (param = getParameter(paramname)) != null )
					TextServer.putParameter(paramname, param);
			  }
	     	}
    		catch (ClassNotFoundException cnfe) {
				m_bDynLoadServer = false;
				m_Text = cnfe + " Couldn't find class " + m_DTClass;
    		}
    		catch (InstantiationException ie) {
				m_bDynLoadServer = false;
				m_Text = ie + " Couldn't instantiate class " + m_DTClass;
    		}
    		catch (IllegalAccessException iae) {
				m_bDynLoadServer = false;
				m_Text = iae + " Couldn't access class " + m_DTClass + " due to security reasons.";
    		}
    		catch (NoSuchMethodError nsme) {
				m_bDynLoadServer = false;
				m_Text = nsme +" A class method (probably the constructor) was not found in class " + m_DTClass;
    		}
	}
	URL lTFURL = null;
   	if(m_bDynLoadServer) {
		// TextFile is tried as an absolute URL and then relative to the document base; if both
		// fail, null is passed. The result of initText decides whether the server stays in use.
		if(m_DTClass.equalsIgnoreCase("fildtxt")) {
			try {
				lTFURL = new URL(m_TFile);
				}
			catch (MalformedURLException exc1) { 
				try {lTFURL = new URL(getDocumentBase(), m_TFile); }
				catch (MalformedURLException exc2) {}
				}
			m_bDynLoadServer = TextServer.initText(lTFURL, emptyString, 0, 0);   				
		}
		else
		{
			// Other servers get no location, and their result is not checked.
			TextServer.initText(null, null, 0, 0);
   		}
	}

	// The first line is fetched now so that positions can be computed before the first frame.
	if(m_bDynLoadServer) {
		m_Text = TextServer.getText();
		extractURL(m_Text);
	}

	// Stored modulo 2, so 2 behaves like 0 and 3 like 1.
	if( (param = getParameter( "Direction" )) != null )
	 m_Direction = Integer.parseInt(param) % 2;

   // Taken after the earlier resize; the Width and Height parameters then replace its size.
   m_origBounds = this.getBounds();

   if( (param = getParameter( "ShadowDistance" )) != null )
	m_ShadeDist = Integer.parseInt(param);
   if( (param = getParameter( "ShadowWidth" )) != null )
	m_ShadeWidth = Integer.parseInt(param);
   // Example: distance 4 and width 2 give m_nShade 6, distance -4 and width 2 give -6, and width 0
   // gives 0.
   if(m_ShadeWidth < 0) m_ShadeWidth = 0;
   m_nShade = (m_ShadeWidth > 0) ?  ((m_ShadeDist < 0) ? m_ShadeDist - m_ShadeWidth
	: m_ShadeDist + m_ShadeWidth) : 0;

   if( (param = getParameter("Width")) != null )
	m_origBounds.width = Integer.parseInt(param);
   if( (param = getParameter("Height")) != null )
	m_origBounds.height = Integer.parseInt(param);

   // AdjustTextRect needs the final bounds, and the font must be set before setStartAndEndPos
   // measures it through getFont.
   resize(m_origBounds.width, m_origBounds.height);
   AdjustTextRect();

   m_Font = new Font(m_TFont, m_TStyle, m_TSize);
   setFont(m_Font);
   setStartAndEndPos();

   if( (param = getParameter( "NoLog" )) != null )
	m_bNoLog = param.equalsIgnoreCase("ON") ||  param.equalsIgnoreCase("YES");

   if(!m_bNoLog)
	{
	URL pageURL = getDocumentBase();
	// The page name is built from protocol, host and path, without the port.
	String pageName = pageURL.getProtocol() + "://" +  pageURL.getHost() + pageURL.getFile();
	URL appletURL = getCodeBase();
	// logger reads logger.cfg from here, so the code base keeps its port
	String appletName = appletURL.getProtocol() + "://" +  appletURL.getHost()
		+ (appletURL.getPort() < 0 ? "" : ":" + appletURL.getPort()) + appletURL.getFile();
     // Skipped entirely when NoLog is YES or ON; the log entry names the text server class when
     // one was set.
     lg = new logger();
	if(lg != null)
	{
 	 lg.initLog(appletName, pageName);
	 lg.doLog(getAppletInfo() + ((m_DTClass.length() > 0) ? " - Srvr " + m_DTClass : ""));
	}
	}
}


/**
 * Calls exitText only while the server is still in use.
 */
public void destroy() {
	if(m_bDynLoadServer) 
	{
	  TextServer.exitText();
	}
}


/**
 * Draws nothing until update has created the off-screen image.
 */
public void paint(Graphics g) {
   if(m_image == null)
      return;
   g.drawImage(m_image, 0, 0, null);
} // paint

/**
 * Builds each frame off-screen and copies it in one drawImage; the order matters because PaintData
 * also advances the scroll position.
 */
public void update(Graphics g) {
   ResizeImage();
   if(m_BGColor != null) 
     m_g.setColor(m_BGColor);
   m_g.fillRect(0, 0, m_origBounds.width, m_origBounds.height);
   PaintFrame(m_g);
   PaintData(m_g);
   paint(g);
}

/**
 * Fills the top and left bands with m_BLight, then draws m_BDark lines for the bottom and right,
 * one per pixel of thickness. Each bottom line starts one pixel further right, giving a diagonal
 * corner at the bottom left.
 */
private void PaintFrame(Graphics g) {
	if(m_BThickness < 1)
		return;

	if((m_origBounds.width < 2) || (m_origBounds.height < 2)) return;
   g.setColor(m_BLight);  		// LIGHT COLOR
   g.fillRect(0, 0, m_origBounds.width, m_BThickness);
   g.fillRect(0, 0, m_BThickness, m_origBounds.height);
   g.setColor(m_BDark);  		// DARK COLOR  
   for(int nLp = 0; nLp < m_BThickness; nLp++)
      	g.drawLine(nLp, m_origBounds.height - 1 - nLp, m_origBounds.width - 1,
        	m_origBounds.height - 1 - nLp);
   for(int nLp = 0; nLp < m_BThickness; nLp++)
      	g.drawLine(m_origBounds.width - 1 - nLp, m_origBounds.y + nLp, m_origBounds.width - 1 - nLp,
		m_origBounds.height - 1 );
}

/**
 * Ends a pass once the offset has moved past m_nEndPos in the direction of m_Step; e.g. with step
 * -1 and end -104, offset -105 ends it.
 */
private void AdjustHOffset()
{
	boolean newstartcond;

	if(m_Step < 0) 
		newstartcond = (m_nHOffset < m_nEndPos);
	else
		newstartcond = (m_nHOffset > m_nEndPos);

	if(newstartcond)
	{
		// The server's next line replaces the text; a fixed Text simply restarts after the pause.
		if(m_bDynLoadServer) {
			m_Text = TextServer.getText();
			extractURL(m_Text);
		}
		// A null line makes the file server call initText again with the document base and file
		// name, and shows nothing for this pass; only a non-null line triggers the page delay.
		if(m_Text == null) 
		{ 
			if(m_bDynLoadServer && (m_DTClass.equalsIgnoreCase("fildtxt"))) {
				TextServer.initText(getDocumentBase(), m_TFile, 0, 0);
			}
				m_Text = emptyString;
		}
		else
			m_Wait = m_PDelay;
		
 	    setStartAndEndPos();
	}
}

/**
 * Shrinks the applet rectangle by border thickness plus margin on each side; e.g. 200x40 with
 * thickness 2 and margin 2 gives a 192x32 area at (4,4).
 */
private void AdjustTextRect()
{
	int ndoublebthickness = m_BThickness * 2;
	int ndoubleminbmarginbthickness = ndoublebthickness + 2 * m_BMargin;
        
	if(m_textBounds == null)
		m_textBounds = new Rectangle(m_origBounds.x, m_origBounds.y,
					m_origBounds.width, m_origBounds.height);

	// When the border alone does not fit, its thickness becomes half the size and the margin is
	// dropped; when only the margin does not fit, just the margin is dropped.
	if(m_origBounds.width < ndoublebthickness)
	{ 
		m_BThickness = m_origBounds.width  / 2;
		m_BMargin = 0;
	}
	else if(m_origBounds.width < ndoubleminbmarginbthickness)
				m_BMargin = 0;
	if(m_origBounds.height < ndoublebthickness)
	{ 
		m_BThickness = m_origBounds.height  / 2;
		m_BMargin = 0;
	}
	else if(m_origBounds.height < ndoubleminbmarginbthickness)
				m_BMargin = 0;
                
        m_textBounds.x = m_BThickness + m_BMargin;
        m_textBounds.y = m_BThickness + m_BMargin;
        m_textBounds.width = m_origBounds.width  - 2 * m_textBounds.x;
        m_textBounds.height = m_origBounds.height  - 2 * m_textBounds.y;
}

/**
 * Draws the shadow rings and then the text at m_nHOffset clipped to the text area, advances the
 * offset, and checks for the end of the pass.
 */
private synchronized void PaintData(Graphics g) {
    	
	g.clipRect(m_textBounds.x, m_textBounds.y, m_textBounds.width, m_textBounds.height);

    	int ncurrshade = Math.abs(m_nShade);
    	int ntextheight = m_TSize ;
    	// Centres a box of text size plus shadow reach, then drops to the baseline; e.g. area
    	// height 32, size 12, no shadow, descent 3 gives (32-12)/2 - 3 + 12 = 19.
    	int nvpos = (m_textBounds.height - ntextheight -
				ncurrshade ) / 2  + m_nVOffset + ntextheight;

    	if(m_ShadeWidth > 0)
    	{
		int nred = m_BGColor.getRed(), ngreen = m_BGColor.getGreen(), nblue = m_BGColor.getBlue();
		int ncol, nstep, nind;
		ncol = nred;
		if(nblue > ncol) ncol = nblue;
		if(ngreen > ncol) ncol = ngreen;
		// The darkening step scales with the brightest background channel: width 1 uses a quarter
		// of it and wider shadows use 1/(6*width). Example: white with width 2 gives step 21, so
		// ring 2 is drawn at 234 and ring 1, after the step grows to 24, at 210.
		nstep = (m_ShadeWidth > 1) ? (ncol / (m_ShadeWidth * 6)) 
			: (ncol / (m_ShadeWidth * 4));
		nind = m_ShadeWidth;
		while (nind > 0) {
			// darken step by step from the outer to the inner shadow ring
			nred = (nred > nstep) ? nred - nstep : 0;
			nblue = (nblue > nstep) ? nblue - nstep : 0;
			ngreen = (ngreen > nstep) ? ngreen - nstep : 0;
			g.setColor(new Color(nred,ngreen,nblue));
			nstep = (int)(nstep * 1.15);
		    if(nind > 1)
		    {	// smoother use of shade width
				int nvert, nhor;
				// Rings wider than 1 draw the text at every offset in a square of side 2n+1, e.g.
				// 25 times for n = 2, which blurs the shadow.
				for(nvert = nind; nvert >= (-nind); nvert--) 
					for(nhor = nind; nhor >= (-nind); nhor--)
						g.drawString(m_Text, m_nHOffset + m_ShadeDist + nhor, 
							m_textBounds.y + nvpos + m_ShadeDist + nvert);
		    }
		    else
				g.drawString(m_Text, m_nHOffset+m_ShadeDist, 
					m_textBounds.y + nvpos + m_ShadeDist);
		    nind--; 
		}
	}   	

   	// The highlight applies only when the pointer is over the applet and a link exists; a null
   	// colour leaves the current colour in place.
   	if((m_bMouseOver) && (m_URL.length() > 0))
   	 	{
   	 	if(m_THColor != null)
			g.setColor(m_THColor);
		}
   	else
   	 	{
   	 	if(m_TColor != null)
			g.setColor(m_TColor);
		}

	g.drawString(m_Text, m_nHOffset, m_textBounds.y + nvpos);
	// Right-scrolling text with Spacing below 1 stays where it is; otherwise the offset moves
	// Spacing pixels times m_Step.
	if((m_Direction < 1) || (m_Spacing > 0))
		m_nHOffset += m_Spacing * m_Step;
	g.clipRect(m_origBounds.x, m_origBounds.y, m_origBounds.width, m_origBounds.height);
	// Checked after every move so that the next line is fetched as soon as the text leaves the
	// area.
	AdjustHOffset();
}

public void start() {
	if (m_tickerThread == null) {
		m_tickerThread = new Thread(this);
		m_tickerThread.start();
	}
}

/**
 * Also called by run when its sleep is interrupted.
 */
public void stop() {
	m_tickerThread.stop();
	m_tickerThread = null;
}

public void run() {
   int nsleep;

   // A rate of 0 or below becomes 12 frames per second, and a rate above 1000 sleeps 1 ms.
   if(m_Rate <= 0) m_Rate = 12;
   nsleep  = (m_Rate < 1001) ? (1000 / m_Rate) : 1;
   if(m_Text != null)
	{
	   repaint();
	}
   
	while (true) {
		try {
			// The page-end pause runs before the next repaint, so a new line stays at its start
			// position for m_PDelay ms.
			if(m_Wait > 0)
			{ 
				Thread.sleep(m_Wait);
				m_Wait = 0;
				}
			// repaint only queues a redraw; update does the drawing and moving on the AWT thread.
			if(m_Text != null)
				repaint();
			Thread.sleep(nsleep);
		}
		catch (InterruptedException e) {
			stop();
		}
	}
}

/**
 * Shows the current link in the status line; PaintData switches to the highlight colour on the
 * next frame.
 */
public boolean mouseEnter(Event evt, int x, int y) {
	m_bMouseOver = true;
   if(m_URL.length() > 0) 
		showStatus(m_URL);
	return true;
}

/**
 * The status line is cleared only if a link was shown.
 */
public boolean mouseExit(Event evt, int x, int y) {
	m_bMouseOver = false;
   if(m_URL.length() > 0) 
		showStatus("");
	return true;
}

/**
 * Opens the current line's link in its target frame; an empty or malformed URL makes new URL
 * throw, and the click is ignored.
 */
public boolean mouseDown(Event evt, int x, int y)   {
      try {
      URL dest = null;
      if(m_URL != null)
       {
        dest = new URL(m_URL); 
  		  getAppletContext().showDocument(dest, m_Target);
        }
      }
      catch (MalformedURLException e) { }
      return true;
}

/**
 * Reads the bounds on every update, and only on the first call or a size change rebuilds the text
 * area, positions and buffer. This restarts the current pass.
 */
private void ResizeImage() {
   m_origBounds = getBounds();
   if(m_dimImage == null || m_dimImage.width != m_origBounds.width ||   
	m_dimImage.height != m_origBounds.height) 
    	{
		AdjustTextRect();
		setStartAndEndPos();
		AdjustHOffset();	
		m_dimImage = new Dimension(m_origBounds.width, m_origBounds.height);
		m_image = createImage(m_origBounds.width, m_origBounds.height);
		m_g = m_image.getGraphics();
    	}
   }
}
