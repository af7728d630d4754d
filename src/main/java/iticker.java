/*
 * Scrolls a line of text horizontally across the applet, drawing each frame into an offscreen
 * image with a bevelled border, an optional layered shadow and a highlight colour while the mouse
 * is over it. init reads the HTML parameters into the m_ fields, may load a text provider class by
 * name and takes the first line from it. A background thread calls repaint at the frame rate. Each
 * update redraws the buffer and moves the text one step; once the text passes its end position,
 * the next line is fetched and a page delay is scheduled. A line written as text|link carries its
 * own link, which a mouse click opens.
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

/**
 * Serves as both the applet and the Runnable of its own animation thread, so fields set by init
 * are read later by the painting and thread paths.
 */
public class iticker extends Applet implements Runnable {

   /**
    * Null while no animation runs, so start creates one thread and stop clears the reference
    * again.
    */
   Thread m_tickerThread = null;

	// define default starttime values of member vars
	protected int m_Rate = 40; /* frames per sec */
	protected int m_Spacing = 1; /* px per frame */
	protected int m_PDelay = 1000; /* sleep time in ms at page / text end */
	protected int m_BStyle = 1; /* 0: none, 1: raised, 2: sunken */
	protected int m_BThickness = 2; /* px */
	/**
	 * If this stays null and no BorderColor parameter is given, init uses the background colour
	 * instead.
	 */
	protected Color m_BColor = null; /* medium frame color */
	protected int m_BMargin = 2; /* px */
	protected Color m_BGColor = null; /* background color */
	protected Color m_TColor = null; /* text color, defaults to the inverse of m_BGColor */
	protected Color m_THColor = new Color( 0xff0000); /* HyperLinks */
	protected String m_TFont; /* Font name */
	protected int m_TStyle; /* 0: normal, 1: bold, 2: italic, 3: bold italic */
	protected int m_TSize; /* size of font */
	protected String m_DTClass = ""; /* name of default text provider server          API */
	protected String m_Text = ""; /* at run time: text currently being displayed API */
	protected String m_URL = "http://www.ticker.example"; /* at run time: currently being linked to */
	/**
	 * Set only from the URL parameter; extractURL falls back to it when a line has no link of its
	 * own.
	 */
	protected String m_URLfromParam = ""; /* e.g. if not present for a particular line */
	protected int m_Direction = 0; /* 0: text shift right to left, 1: opposite */
	protected int m_ShadeDist = 4; /* px distance to right and down from text */
	protected int m_ShadeWidth = 0; /* shadow width in px, 0: no shadow */
	protected String m_TFile = null; /* at run time: text file name */

	/* Intensity percentages for calcColor: */

	public final static int lightest = 100, light = 80, mid = 60, dark = 40, darkest = 20;

	/* String keys for HTML parameters */

	private final String	PARAM_Rate			= "Rate",
							PARAM_Spacing		= "Spacing",
							PARAM_PDelay		= "PageDelay",
							PARAM_BStyle		= "BorderStyle",
							PARAM_BThickness	= "BorderThickness",
							PARAM_BColor		= "BorderColor",
							PARAM_BMargin		= "BorderMargin",
							PARAM_BGColor		= "BackgroundColor",
							PARAM_TColor		= "TextColor",
							PARAM_THColor		= "HighlightColor",
							PARAM_TFont			= "TextFont",
							PARAM_TStyle		= "TextStyle",
							PARAM_TSize			= "TextSize",
							PARAM_DTClass		= "TextServer",
							PARAM_Text			= "Text",
							PARAM_TextFile		= "TextFile",
							PARAM_URL			= "URL",
							PARAM_Width			= "Width",
							PARAM_Height		= "Height",
							PARAM_Direction		= "Direction",
							PARAM_ShadowDist	= "ShadowDistance",
							PARAM_ShadowWidth	= "ShadowWidth";

	private String 		sTextFromFileClass;
	private String 		sDefaultTextClass,
																			sDefaultText = "";

	/**
	 * True while lines come from a provider object. It is cleared by an explicit Text parameter
	 * (unless a TextFile follows), by a failed provider load, or by a false result from the file
	 * provider's initText.
	 */
	private boolean 	m_bDynLoadServer = true;

	/**
	 * ResizeImage recreates the offscreen buffer, its size and its Graphics together whenever the
	 * applet bounds change; update draws into m_g before copying the buffer to the screen.
	 */
	private Image		m_image;
	private Dimension   m_dimImage;
	private Graphics 	m_g;
	/**
	 * Current x of the text, and a baseline correction equal to minus the font's maximum descent;
	 * both are set by setStartAndEndPos.
	 */
	private int	    	m_nHOffset,
				    	m_nVOffset;
	private int	    	m_nStartPos;	// start offset of iTicker message,
						// 0 means the first letter begins at left corner,
						// increment will shift the letter to the right.
	private int			m_nEndPos;		// end offset of iTicker message.
	/**
	 * Signed reach of the shadow: the distance plus the width, moved away from zero, or 0 when
	 * there is no shadow. It widens the scroll range on the side the shadow spills over.
	 */
	private int			m_nShade		=	0;
	private Color		m_BLight,
						m_BDark;
	/**
	 * -1 or 1; PaintData multiplies it by m_Spacing to move the text each frame.
	 */
	private int			m_Step 			= -1;
	private Rectangle	m_origBounds;
	private Rectangle	m_textBounds;
	/**
	 * Pause in ms that the thread sleeps once before the next frame; AdjustHOffset sets it to
	 * m_PDelay when a new line begins.
	 */
	private int			m_Wait			= 0;
	private Font		m_Font			= null;
	private boolean		m_bMouseOver	= false;
	private int			m_nTmp;
	private Class		TextServerClass = null;
	/**
	 * Provider object, present only while m_bDynLoadServer is true; init, AdjustHOffset and
	 * destroy all call it under that flag.
	 */
	private txtsrvr		TextServer		= null;
	private boolean		firsttime 		= true;

	/**
	 * Parallel to colorobject: the name at index i stands for the colour at the same index, and
	 * fromString matches names without regard to case.
	 */
	protected static String colorname[] =
		{"black", "blue", "cyan", "darkgray", "gray", "green",
		 "lightgray", "magenta", "orange", "pink", "red",
		 "white", "yellow"};

	protected static Color colorobject[] =
		{Color.black, Color.blue, Color.cyan, Color.darkGray,
		 Color.gray, Color.green, Color.lightGray, Color.magenta,
		 Color.orange, Color.pink, Color.red, Color.white,
		 Color.yellow};

	static int ncolorinfo = colorobject.length;

	public void finalize(){
	}

	/**
	 * Returns the fixed info text that applet viewers display.
	 */
	public String getAppletInfo() {

		return	"Name: TICKER Applet (iticker.class)" + "\r\n" +
				"Author: Jane Doe" + "\r\n" +
				"Copyright (c) 1997-1999, Example Software";
	}

	/**
	 * Each row gives name, type and description; the names match the PARAM_ keys that init reads.
	 */
	public String[][] getParameterInfo() {

		String[][] info =
		{
			// Item, Type, Description

			{ "Rate",			"int",		"Scroll rate" },
			{ "Spacing",		"int", 	"Spacing / step width in pixels" },
			{ "PageDelay",		"int", 	"Delay at page / text end" },
			{ "BorderStyle",	"int", 	"Border style (0-none, 1-raised, 2-lowered)" },
			{ "BorderThickness","int", 	"Border thickness" },
			{ "BorderColor",	"color","Border (medium) color (RGB or name)" },
			{ "BorderMargin",	"int", 	"Border margin versus text" },
			{ "BackgroundColor","color","Background color (RGB or name)" },
			{ "TextColor",		"color","Text color (RGB or name)" },
			{ "HighlightColor",	"color","Highlight color for hyperlinks (RGB or name)" },
			{ "TextFont",		"string","Text font" },
			{ "TextStyle",		"int", 	"Text style (0-plain, 1-bold, 2-italics, 3-bold+italics)" },
			{ "TextSize",		"int", 	"Text size" },
			{ "TextServer",		"string","Name of text server class to use instead of DEFTEXT.CLASS" },
			{ "Text",			"string","Line of text to display" },
			{ "TextFile",		"string","Name of a file of text lines to display" },
			{ "URL",            "string","Hyperlink URL" },
			{ "Width",			"int", 	"Window width" },
			{ "Height",			"int", 	"Window height" },
			{ "Direction",		"int", 	"Scroll direction; 0-left, 1-right" },
			{ "ShadowDistance",	"int", 	"Distance of shadow from text [in pixels]" },
			{ "ShadowWidth",	"int", 	"Shadow width [in pixels], 0(null) = no shadow" }
		};

		return info;
	}

	/**
	 * "text|link" splits at the first bar. An empty or missing link part falls back to the URL
	 * parameter.
	 */
	public void extractURL( final String fulltext ) {

		// A null argument leaves the current text and link unchanged.
		if ( fulltext == null ) return;

		int anchor = fulltext.indexOf( "|" );

		if ( anchor > -1 ) {

			// Example: "News|x" gives the text "News" and the link "x"; "News|" gives an empty
			// link, which is then replaced by the URL parameter.
			m_URL	 = fulltext.substring( anchor + 1 );
			m_Text = fulltext.substring( 0, anchor );

		} else {

			m_URL = "";
			m_Text = fulltext;
		}

		if ( m_URL.length() < 1 )
			m_URL = m_URLfromParam;

		// Updates the status bar so a hovering user sees the new line's link.
		if ( m_bMouseOver )
			showStatus( m_URL );
	}

	/**
	 * Replaces the displayed line, splits off its link and asks for a repaint; start and end
	 * positions are not recomputed here.
	 */
	public void newText ( String text ) {

		m_Text = text;

		extractURL ( m_Text );

		repaint();
	}

	/**
	 * Tries the string as hex RGB first and then as one of the colour names; anything else, null
	 * included, returns the fallback. Example: "00ff00" gives green, and "Orange" matches by name.
	 */
	protected Color fromString( String s , Color colorObject2ReturnIfFail ) {

		try {

			Integer integer = Integer.valueOf( s, 16 ); // base 16, Radix

			return new Color( integer.intValue() );

		} catch ( NumberFormatException exception ) {
		}

		if ( s == null ) return colorObject2ReturnIfFail;

		for ( int i = 0; i < ncolorinfo; i++ )
			if ( colorname[i].equalsIgnoreCase( s ) )
				return colorobject[i];

		return colorObject2ReturnIfFail;
	}

	/**
	 * Scales the color so its strongest component is raised by 100 (capped at 255), then applies
	 * the percentage, clamped to 20..100. Example: (100,50,0) with percent=40 is first scaled to
	 * (200,100,0) and then becomes (80,40,0).
	 */
	protected Color calcColor( Color  colorObject , int percent) {

		int nRed = colorObject.getRed();
		int nBlue = colorObject.getBlue();
		int nGreen = colorObject.getGreen();
		// Strongest of the three components; the scaling below is relative to it.
		int nIntensity = nBlue <= nRed ? nRed : nBlue;
		if ( nGreen > nIntensity )
			nIntensity = nGreen;

		// scale the components so that the strongest one is brightened by 100 (max 255)
		int nMax = nIntensity;
		if ( nMax < 1 ) nMax = 1;  // black stays black

		nIntensity += 100;
		if ( nIntensity > 255 )
			nIntensity = 255;

		nRed	= nRed * nIntensity / nMax;
		nBlue	= nBlue * nIntensity / nMax;
		nGreen	= nGreen * nIntensity / nMax;

		nIntensity = percent <= lightest ? percent < darkest ? darkest : percent : lightest;

		nGreen	= nGreen * nIntensity / 100;
		nBlue	= nBlue * nIntensity / 100;
		nRed	= nRed * nIntensity / 100;

		return new Color( nRed, nGreen, nBlue );
	}

	/**
	 * Computes where the current line starts and where it counts as gone, from its pixel width,
	 * the text area width, the margin, the shadow reach and the direction, then resets the offset
	 * to the start. It reads m_textBounds, so AdjustTextRect must have run first.
	 */
	public void setStartAndEndPos(){

		if ( m_Text == null ) return;

		// Uses the component's current font, which is why init sets the configured font before
		// calling this.
		FontMetrics fontMetrics = getFontMetrics( getFont() );
		m_nVOffset = -fontMetrics.getMaxDescent();

		// Holds the text width negated, plus 6 px of slack, so adding it to an x gives the
		// position at which the text ends there.
		int textLength = -fontMetrics.stringWidth( m_Text ) - 6;

		// Text wider than the usable width forces a step of 1, so the branch for spacing below 1
		// only ever handles text that fits.
		if ( -textLength > m_textBounds.width - m_BMargin * 2 ) m_Spacing = 1;

		// With spacing below 1 the text is placed once, at the left margin for direction 0 or
		// right-aligned for direction 1, and the end position is the right edge of the area.
		if ( m_Spacing < 1 ) {

			m_nStartPos 	= m_Direction == 0 ? m_BMargin * 2: m_textBounds.width -
							  m_BMargin + textLength;
			// Moves the text away from the side the shadow spills over: right by a leftward
			// shadow's reach for direction 0, left by the shadow's reach for direction 1.
			m_nStartPos		-= m_Direction == 0 ? ( m_nShade > 0 ? 0 : m_nShade ) :
							   Math.abs( m_nShade );
			m_nEndPos		= m_textBounds.width + m_BMargin * 2;

		} else {

			// Example: box 200 wide, margin 2, text 100 px wide, no shade. textLength is -106,
			// leftPos is -104 and rightPos is 204. Direction 0 starts at 204 and steps by -1 until
			// x < -104, when the text has left on the left side.
			int leftPos 	= textLength + m_BMargin;
			int rightPos 	= m_textBounds.width + m_BMargin * 2;
			// Widens the range by the shadow's reach on its side, so the shadow has also left the
			// box before the line counts as finished.
			leftPos			= leftPos - ( m_nShade > 0 ? m_nShade : 0 );
			rightPos		= rightPos - ( m_nShade < 0 ? m_nShade : 0 );
			m_Step 			= m_Direction == 0 ? -1 : 1;
			m_nEndPos 		= m_Direction == 0 ? leftPos : rightPos;
			m_nStartPos 	= m_Direction == 0 ? rightPos : leftPos;
		}

		m_nHOffset = m_nStartPos;
	}

	/**
	 * The order of steps matters. Colours come before the border shades derived from them, URL
	 * before any text is split, the provider is loaded and asked for its first line, then bounds,
	 * text rectangle and font are set, and positions are computed last.
	 */
	public void init(){

		super.init();

		setLayout( null );
		addNotify();
		// Default size until the later resize, which uses getBounds adjusted by Width and Height.
		resize( 430, 270 );
		setFont( new Font("Dialog", Font.BOLD, 12 ) );
		setForeground( new Color( 0x000000 ) );
		setBackground( new Color( 0xffffff ) );

		// Seeds the font name, size and style from the Dialog bold 12 default, so TextFont,
		// TextStyle and TextSize can each override just one part.
		m_Font = getFont();
		if ( m_Font != null ) {

			m_TFont = m_Font.getName();
			m_TSize = m_Font.getSize();
			m_TStyle = m_Font.getStyle();
		}

		String rate = getParameter( PARAM_Rate );
		if ( rate != null )
			m_Rate = Integer.parseInt( rate );

		String spacing = getParameter( PARAM_Spacing );
		if ( spacing != null )
			m_Spacing = Integer.parseInt( spacing );

		String pageDelay = getParameter( PARAM_PDelay );
		if ( pageDelay != null )
			m_PDelay = Integer.parseInt( pageDelay );

		String borderStyle = getParameter( PARAM_BStyle );
		if ( borderStyle != null )
			m_BStyle = Integer.parseInt( borderStyle );

		// Clamps the border style to the range 0..2.
		if ( m_BStyle > 2 )
			m_BStyle = 2;

		if ( m_BStyle < 0 )
			m_BStyle = 0;

		String borderThickness = getParameter( PARAM_BThickness );
		if ( borderThickness != null )
			m_BThickness = Integer.parseInt( borderThickness );

		if ( m_BGColor == null )
			m_BGColor = getBackground();

		// XOR with 0xffffff inverts each RGB channel; for example, a white background gives black
		// text.
		if ( m_TColor == null )
			m_TColor = new Color( m_BGColor.getRGB() ^ 0xffffff );

		String borderColor = getParameter( PARAM_BColor );
		if ( borderColor == null && m_BColor == null )
		    m_BColor = m_BGColor;
		else
			m_BColor = fromString( borderColor, m_BColor );

		// A flat border uses one colour for both edges when there is no thickness or no style.
		if ( m_BThickness == 0 || m_BStyle == 0 ) {

			m_BLight = m_BColor;
			m_BDark = m_BColor;

		} else {

			// Style 1 paints the top and left edges in the 40% shade and the bottom and right
			// edges in the 80% shade; style 2 swaps them.
			if ( m_BStyle == 1 ) {

				m_BLight = calcColor( m_BColor, dark );
				m_BDark = calcColor( m_BColor, light );

			} else {

				m_BLight = calcColor( m_BColor, light );
				m_BDark = calcColor( m_BColor, dark );
			}
		}

		String borderMargin = getParameter( PARAM_BMargin );
		if ( borderMargin != null )
			m_BMargin = Integer.parseInt( borderMargin );

		m_BGColor 	= fromString( getParameter( PARAM_BGColor ), m_BGColor );
		m_TColor 	= fromString( getParameter( PARAM_TColor ), m_TColor );
		m_THColor 	= fromString( getParameter( PARAM_THColor ), m_THColor );

		String textFont = getParameter( PARAM_TFont );
		if ( textFont != null )
			m_TFont = textFont;

		String textStyle = getParameter( PARAM_TStyle );
		if ( textStyle != null ) {

			// Bit 1 adds bold and bit 2 adds italic. Since Font.BOLD is 1 and Font.ITALIC is 2,
			// the value 3 gives bold italic, and higher bits are ignored.
			m_nTmp = Integer.parseInt( textStyle );
			m_TStyle = Font.PLAIN;

			if ( ( m_nTmp & 1 ) == 1 )
				m_TStyle++;

			if ( ( m_nTmp & 2 ) == 2 )
				m_TStyle += 2;
		}

		String textSize = getParameter( PARAM_TSize );
		if ( textSize != null )
			m_TSize = Integer.parseInt( textSize );

		String textServer = getParameter( PARAM_DTClass );
		if ( textServer != null )
			m_DTClass = textServer;

		// Read before Text or the provider's text is parsed, so extractURL can fall back to it.
		String url = getParameter( PARAM_URL );
		if ( url != null ) {
			m_URL = url;
			m_URLfromParam = url;
		}

		String text = getParameter( PARAM_Text );
		// An explicit Text turns the provider off; newText splits off its link.
		if ( text != null ) {

			m_Text = text;
			m_bDynLoadServer = false;
			newText ( m_Text );
		}

		String textFile = getParameter( PARAM_TextFile );
		if ( textFile != null ) {

			m_TFile = textFile;

			// A TextFile name longer than one character turns the provider back on, with fildtxt
			// as its class unless TextServer names another one, so TextFile takes precedence over
			// Text.
			if ( m_TFile.length() > 1 ) {

				if ( m_DTClass.length() < 1 )
					m_DTClass = "fildtxt";

				m_bDynLoadServer = true;
			}
		}

		// With neither Text nor TextFile, the provider class defaults to deftext.
		if ( m_bDynLoadServer && m_DTClass.length() < 1 )
			m_DTClass = "deftext";

		if ( m_bDynLoadServer ) {

			try {

				// Loads the provider by class name; this needs a public no-argument constructor.
				// Any failure below turns the provider off and shows the error as the ticker text.
				TextServerClass = Class.forName ( m_DTClass );
				TextServer = ( txtsrvr ) TextServerClass.newInstance();

				// Passes parameters named <class>_1 through <class>_9 to the provider under their
				// full names, for example deftext_1; missing ones are skipped.
				for ( int index = 1; index < 10; index++ ) {

					String paramName = m_DTClass + "_" + index;

					String param = getParameter( paramName );

					if ( param != null )
						TextServer.putParameter( paramName, param );
				}

			} catch ( ClassNotFoundException classnotfoundexception ) {

				m_bDynLoadServer = false;
				m_Text = classnotfoundexception + " Couldn't find class " + m_DTClass;

			} catch ( InstantiationException instantiationException ) {

				m_bDynLoadServer = false;
				m_Text = instantiationException + " Couldn't instantiate class " + m_DTClass;

			} catch ( IllegalAccessException illegalaccessexception ) {

				m_bDynLoadServer = false;
				m_Text = illegalaccessexception + " Couldn't access class " + m_DTClass + " due to security reasons.";

			} catch ( NoSuchMethodError noSuchMethodError ) {

				m_bDynLoadServer = false;
				m_Text = noSuchMethodError + " A class method (probably the constructor) was not found in class " + m_DTClass;
			}
		}

		// Only the fildtxt provider receives the document base and file name, and a false result
		// from it turns the provider off and keeps the previous text. Other providers are
		// initialised with nulls, and their result is ignored.
		if ( m_bDynLoadServer )
			if ( m_DTClass.equalsIgnoreCase( "fildtxt" ) ) {

				m_bDynLoadServer =
					TextServer.initText( getDocumentBase() , m_TFile, 0L, 0);
			}
			else
				TextServer.initText( null, null, 0L, 0 );

		if ( m_bDynLoadServer ) {

			m_Text = TextServer.getText();
			extractURL( m_Text );
		}

		String direction = getParameter( PARAM_Direction );
		if ( direction != null )
			m_Direction = Integer.parseInt( direction ) % 2;

		m_origBounds = getBounds();

		String shadowDistance = getParameter( PARAM_ShadowDist );
		if ( shadowDistance != null )
			m_ShadeDist = Integer.parseInt( shadowDistance );

		String shadowWidth = getParameter( PARAM_ShadowWidth );
		if ( shadowWidth != null )
			m_ShadeWidth = Integer.parseInt( shadowWidth );

		if ( m_ShadeWidth < 0 )
			m_ShadeWidth = 0;

		// Example: distance 4 with width 2 gives 6, distance -4 with width 2 gives -6, and width 0
		// gives 0.
		m_nShade = m_ShadeWidth > 0 ? m_ShadeDist < 0 ? m_ShadeDist - m_ShadeWidth :
				   m_ShadeDist + m_ShadeWidth : 0;

		String width = getParameter( PARAM_Width );
		if ( width != null )
			m_origBounds.width = Integer.parseInt( width );

		String height = getParameter( PARAM_Height );
		if ( height != null )
			m_origBounds.height = Integer.parseInt( height );

		// Applies Width and Height, then fits the text rectangle to that size before the font and
		// positions are computed.
		resize( m_origBounds.width, m_origBounds.height );
		AdjustTextRect();

		if ( m_Font != null ) {

			m_Font = new Font( m_TFont, m_TStyle, m_TSize );
			setFont( m_Font );
		}

		// Needs both the final font and the text rectangle set above.
		setStartAndEndPos();
	}

	/**
	 * Lets the provider release its resources, but only while it is still in use.
	 */
	public void destroy() {
		if ( m_bDynLoadServer )
			TextServer.exitText();
	}

	/**
	 * Copies the finished offscreen frame; nothing is drawn until the first update has built the
	 * buffer.
	 */
	public void paint( Graphics graphics ) {

		if ( m_image == null ) return;

		graphics.drawImage( m_image, 0, 0, null );
	}

	/**
	 * Overridden so the screen is not cleared before painting, which avoids flicker. Each call
	 * renders one frame and moves the text one step, so the scroll speed follows the number of
	 * repaints.
	 */
	public void update( Graphics graphics ) {

		// Must run before m_g is used, since it creates the buffer on first use and recreates it
		// after a resize.
		ResizeImage();

		if ( m_BGColor != null )
			m_g.setColor( m_BGColor );

		m_g.fillRect( 0, 0, m_origBounds.width, m_origBounds.height );
		PaintFrame( m_g );
		PaintData( m_g );
		paint( graphics );
	}

	/**
	 * Draws the bevel: top and left bands in m_BLight, then bottom and right lines in m_BDark.
	 * Each dark line starts one pixel further in, so the dark and light bands meet on a diagonal.
	 */
	private void PaintFrame( Graphics g ) {

		if ( m_BThickness < 1 )
			return;

		if ( m_origBounds.width < 2 || m_origBounds.height < 2 )
			return;

		g.setColor( m_BLight );
		g.fillRect( 0, 0, m_origBounds.width, m_BThickness );
		g.fillRect( 0, 0, m_BThickness, m_origBounds.height );
		g.setColor( m_BDark );

		for ( int i = 0; i < m_BThickness; i++ )
			g.drawLine(	i, m_origBounds.height - 1 - i, m_origBounds.width - 1,
					   	m_origBounds.height - 1 - i );

		for ( int i = 0; i < m_BThickness; i++ )
			g.drawLine(	m_origBounds.width - 1 - i, m_origBounds.y + i, m_origBounds.width - 1 - i,
					   	m_origBounds.height - 1 );
	}

	/**
	 * Once the offset has moved past m_nEndPos in the current step direction, fetches the next
	 * line, schedules the page delay and recomputes the start and end positions.
	 */
	private void AdjustHOffset() {

		boolean pastEnd = false;

		if ( m_Step < 0 )
			pastEnd = m_nHOffset < m_nEndPos;
		else
			pastEnd = m_nHOffset > m_nEndPos;

		if ( pastEnd ) {

			if ( m_bDynLoadServer ) {

				m_Text = TextServer.getText();
				extractURL( m_Text );
			}

			// A null line gets no page delay. The file provider's initText is called again with
			// the same file, and an empty string is shown meanwhile. Without a provider, the same
			// line starts again after the delay.
			if ( m_Text == null ) {

				if ( m_bDynLoadServer && m_DTClass.equalsIgnoreCase( "fildtxt" ) )
					TextServer.initText( getDocumentBase(), m_TFile , 0L, 0 );

				m_Text = "";

			} else
				m_Wait = m_PDelay;

			setStartAndEndPos();
		}
	}

	/**
	 * Shrinks the border and drops the margin when the bounds are too small for them, then insets
	 * the text rectangle by thickness plus margin on every side. Example: 430x270 with thickness 2
	 * and margin 2 gives a 422x262 area at (4,4).
	 */
	private void AdjustTextRect() {

		int doubleBThickness = m_BThickness * 2;
		int thickPlusMargins = doubleBThickness + m_BMargin * 2;

		if ( m_textBounds == null )
			m_textBounds = new Rectangle( m_origBounds.x, m_origBounds.y, m_origBounds.width, m_origBounds.height );

		// When the width is less than two border widths, each side's border takes half the width
		// and the margin is dropped.
		if ( m_origBounds.width < doubleBThickness ) {

			m_BThickness = m_origBounds.width / 2;
			m_BMargin = 0;

		} else

		if ( m_origBounds.width < thickPlusMargins )
			m_BMargin = 0;

		if ( m_origBounds.height < doubleBThickness ) {

			m_BThickness = m_origBounds.height / 2;
			m_BMargin = 0;

		} else

		if ( m_origBounds.height < thickPlusMargins )
			m_BMargin = 0;

		int inset = m_BThickness + m_BMargin;
		int doubleInset = inset * 2;
		m_textBounds.x = inset;
		m_textBounds.y = inset;
		m_textBounds.width = m_origBounds.width - doubleInset;
		m_textBounds.height = m_origBounds.height - doubleInset;
	}

	/**
	 * Draws the shadow layers, then the text in the link or normal colour. It then advances the
	 * offset by spacing times step, and AdjustHOffset moves on to the next line once the text has
	 * passed its end.
	 */
	private synchronized void PaintData( Graphics g ) {

		g.clipRect( m_textBounds.x, m_textBounds.y, m_textBounds.width, m_textBounds.height );
		int currShade = Math.abs( m_nShade );
		// Centres the text vertically, leaving room for the shadow, with m_nVOffset lifting the
		// baseline. Example: area height 262, size 12, no shadow and descent 3 give (262-12)/2 - 3
		// + 12 = 134 below the top of the area.
		int yPos = ( m_textBounds.height - m_TSize - currShade ) / 2 + m_nVOffset + m_TSize;

		if ( m_ShadeWidth > 0 ) {

			int nRed = m_BGColor.getRed();
			int nBlue = m_BGColor.getBlue();
			int nGreen = m_BGColor.getGreen();
			int nStep = nRed;
			if ( nBlue > nStep )
				nStep = nBlue;
			if ( nGreen > nStep )
				nStep = nGreen;

			// shadow darkens from the background color, layer by layer
			nStep = m_ShadeWidth > 1? nStep / ( 6 * m_ShadeWidth ) : nStep / ( 4 * m_ShadeWidth );
			int layer = m_ShadeWidth;

			// Outer layers are drawn first. Each inner layer is darker by a step that grows 15%
			// per layer, and each layer above 1 is smeared over a grid of offsets (2·layer+1)
			// wide; the innermost layer is a single draw at the shadow offset.
			for ( ; layer > 0; layer-- ) {

				nRed	= nRed > nStep ? nRed - nStep : 0;
				nBlue	= nBlue > nStep ? nBlue - nStep : 0;
				nGreen	= nGreen > nStep ? nGreen - nStep : 0;
				g.setColor( new Color( nRed, nGreen, nBlue ) );
				nStep 	= (int)( nStep * 1.15 );

				if ( layer > 1 )
					for ( int dx = layer; dx >= -layer; dx-- )
						for ( int dy = layer; dy >= -layer; dy-- )
							g.drawString( m_Text, m_nHOffset + m_ShadeDist + dx, m_textBounds.y + yPos + m_ShadeDist + dy );
				else
					g.drawString( m_Text, m_nHOffset + m_ShadeDist, m_textBounds.y + yPos + m_ShadeDist );
			}
		}

		// While the mouse hovers over a line that has a link, the text uses the highlight colour.
		if ( m_bMouseOver && m_URL.length() > 0 ) {

			if ( m_THColor != null )
				g.setColor( m_THColor );

		} else

		if ( m_TColor != null )
			g.setColor( m_TColor );

		g.drawString( m_Text, m_nHOffset, m_textBounds.y + yPos );

		// Direction 1 with spacing below 1 keeps the text still.
		if ( m_Direction < 1 || m_Spacing > 0 )
			m_nHOffset += m_Spacing * m_Step;

		g.clipRect( m_origBounds.x, m_origBounds.y, m_origBounds.width, m_origBounds.height );
		AdjustHOffset();
	}

	/**
	 * Starts an animation thread only if none is running.
	 */
	public void start() {

		if ( m_tickerThread == null ) {

			m_tickerThread = new Thread( this );
			m_tickerThread.start();
		}
	}

	/**
	 * Ends the animation thread and clears the reference so that start can create a new one.
	 */
	public void stop() {

		m_tickerThread.stop();
		m_tickerThread = null;
	}

	public void run() {

		if ( m_Rate <= 0 )
			m_Rate = 12;

		// A rate of 0 or less has already fallen back to 12 frames per second; rates above 1000
		// sleep 1 ms. Example: rate 40 gives 25 ms per frame.
		int sleepTime = m_Rate < 1001 ? 1000 / m_Rate : 1;

		if ( m_Text != null )		// Kick-start the display
			repaint();

		while ( true ) {

			try {

				// A pending page delay is slept once and then cleared before the next frame.
				if ( m_Wait > 0 ) {

					Thread.sleep( m_Wait );
					m_Wait = 0;
				}

				if ( m_Text != null )
					repaint();

				Thread.sleep( sleepTime );

			} catch ( InterruptedException interruptedexception ) {

				stop();
			}
		}
	}

	/**
	 * Sets the hover flag so PaintData uses the highlight colour, and shows the link in the status
	 * bar.
	 */
	public boolean mouseEnter( Event event, int x, int y ) {

		m_bMouseOver = true;

		if ( m_URL.length() > 0 ) {
			showStatus( m_URL );
		}

		return true;
	}

	public boolean mouseExit( Event event, int x, int y ) {

		m_bMouseOver = false;

		if ( m_URL.length() > 0 ) {

			showStatus( "" );
		}

		return true;
	}

	/**
	 * Opens the current line's link in the same frame; a string that is not an absolute URL, such
	 * as a bare file name, throws MalformedURLException and is ignored.
	 */
	public boolean mouseDown( Event event, int x, int y ) {

		URL  url;

		try {

			if ( m_URL != null ) {

				url = new URL( m_URL );
				getAppletContext().showDocument( url, "_self" );
			}

		} catch ( MalformedURLException malformedurlexception ) {
		}

		return true;
	}

	/**
	 * Returns at once while the applet size matches the buffer. Otherwise it recomputes the text
	 * rectangle and positions, which restarts the current line, and allocates a new buffer and
	 * Graphics of the new size.
	 */
	private void ResizeImage() {

		m_origBounds = getBounds();

		if ( m_dimImage != null )
			if ( m_dimImage.width == m_origBounds.width && m_dimImage.height == m_origBounds.height )
				return;

		AdjustTextRect();
		setStartAndEndPos();
		AdjustHOffset();
		m_dimImage = new Dimension( m_origBounds.width, m_origBounds.height );
		m_image = createImage( m_origBounds.width, m_origBounds.height );
		m_g = m_image.getGraphics();
	}
}
