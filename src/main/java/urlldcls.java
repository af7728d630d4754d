/*
 * Class loader that tries the system classes first and otherwise defines a class from the bytes at
 * one URL fixed at construction. loadClass falls through to loadFromURL only on
 * ClassNotFoundException; loadFromURL reads the whole resource, defines a class and caches it
 * under the requested name, so any non-system name loads from that same URL.
 */
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class urlldcls extends ClassLoader
{
	URL  m_URL;
	Hashtable m_cache;

	public urlldcls(URL theApp, String sValue)
	{
		m_cache = new Hashtable();
		m_URL = prepURL(theApp,sValue);
	}

	/**
	 * Resolves sValue against theApp when one is given; a null or malformed value leaves m_URL
	 * null, making loadFromURL return null for every name.
	 */
	protected URL prepURL(URL theApp, String sValue)
	{
		if (sValue==null) return null;
		try {
			if (theApp == null) return new URL(sValue);
			return new URL(theApp, sValue);
		} catch (MalformedURLException e) {
		return null;
		}
	}

	private byte[] loadClassData (URLConnection con)
	{
		if (con==null) return null;
		byte data[];
	    InputStream is = null;
		try {
			is = con.getURL().openStream();
			data = null;
			int bytes_read=0;
			// Before each read the buffer grows by 2048 bytes and the bytes so far are copied
			// over; the loop ends when read returns -1.
			int is_read=2048;//read in blocks of 2048 bytes
			//This code is suboptimal, waste much memory
			while (is_read >= 0){
				byte[] temp = new byte[bytes_read + 2048];
				if (bytes_read > 0){
				System.arraycopy (data, 0, temp, 0, bytes_read );
				}
				data=temp;
				is_read=is.read(data,bytes_read,2048);
				if (is_read > 0) bytes_read=bytes_read+is_read;
			}
			//resize by instancing a new right sized array
			byte[] temp=new byte[ bytes_read ];
			System.arraycopy (data, 0, temp, 0, bytes_read );
			data=temp;
		} catch (IOException e) {
			data=null;
		}
		// the stream is closed after every load, whether it succeeded or failed
		if (is != null) try { is.close(); } catch (IOException e) {}
		return data;
	}

	protected Class loadFromURL(String name, boolean resolve)
	{
		Class cls = null;
		if (m_URL==null) return cls;

		cls=(Class) m_cache.get(name);
		if (cls==null)
		{
			try {
				URLConnection con=m_URL.openConnection();
				if (con!=null)
				{
					byte[] data=loadClassData(con);
					// An empty or unreadable resource returns null without caching, so a later
					// request fetches the URL again.
					if ( data == null || data.length < 1 ) return null;
					try {
						cls=defineClass(data,0,data.length);
					} catch (java.lang.ClassFormatError e){
						cls=null;
					}
					if (cls != null)
					{
						// Only classes that defineClass accepted are cached; a ClassFormatError
						// leaves the cache unchanged.
						m_cache.put(name,cls);
					}
				}
			} catch (IOException e) {
				cls=null;
			}
		}
		if (resolve && (cls != null))
		{
			resolveClass(cls);
		}
		return cls;
	}

	//the ClassLoader public interface
	public synchronized Class loadClass(String className, boolean resolveIt)
	{
		try
		{
			return super.findSystemClass(className);
		} catch (ClassNotFoundException e) {
		// Not a system class: load the class from m_URL
		} catch (NoClassDefFoundError e) {
			return null;
		}
		return loadFromURL(className,resolveIt);
	}
}
