/*
 * Builds HTTP/1.1 GET request text for one host and path and parses the response that comes back.
 * init stores the target; init_request or partial_request produce the request text; getHeader
 * reads the response head into vHeader, which getSize then searches for the Content-Length value.
 * The request builders and getHeader record each line they write or read in the shared Log, tagged
 * REQUEST or RESPONSE with a timestamp.
 */
package obvoro;

import java.io.InputStream;
import java.util.Vector;

public class HttpProtocol implements Protocol{
	
	private String host;
	private String path_filename;
	private int port;
	private Protocol protocol;
	private long filesize;
	private long start_at;
	private long end_at;
	
	private Log log = new Log();
	/**
	 * Lines of the latest response head, filled by getHeader and read by getSize.
	 */
	private Vector vHeader = new Vector();
	
	public void init(String host, int port, String path_filename)
	{
		this.host = host;
		this.port = port;
		this.path_filename = path_filename;
	}
	
	public void init(String host, int port, String path_filename, long filesize, long start_at, long end_at)
	{
		this.host = host;
		this.port = port;
		this.path_filename = path_filename;
		this.filesize = filesize;
		this.start_at = start_at;
		this.end_at = end_at;
	}
	
	public long getSize()
	{
		// Returns -1 when no stored line starts with Content-Length in any letter case, as happens
		// before getHeader has run. The number is read from index 15 on, just after the colon in
		// 'Content-Length: 1234'.
		for(int i = 0;i<vHeader.size();i++)
		{
			String oneLine = (String)vHeader.elementAt(i);
			if(oneLine.length() > 14 && "content-length".compareTo(oneLine.substring(0,14).toLowerCase())==0)
			{
				return Long.parseLong((oneLine.substring(15)).trim());
			}
		}
		return -1;
	}
	
	public boolean getHeader(InputStream input)
	{
		byte buffer[] = new byte[1];
		int len;
		String headerStr = "";
		String oneLine = "";
		int buffer_size = 999;//nil value
		vHeader.removeAllElements();
		try
		{
			while(buffer_size>0)
			{
				buffer_size = input.read(buffer);
				headerStr = headerStr+new String(buffer);
				len = headerStr.length();
				// Each '\n' closes one header line. Only the '\n' is stripped, so a CRLF line
				// keeps its '\r'. The trim below then lets a lone '\r' count as the blank line
				// that ends the head, and the body stays unread in the stream.
				if(len >=1 && "\n".compareTo(headerStr.substring(len-1,len)) ==0 )
				{
					oneLine = headerStr.substring(0,len-1);
					vHeader.add(oneLine);
					log.add(log.RESPONSE, System.currentTimeMillis(), oneLine);
					if(oneLine.toLowerCase().trim().compareTo("") == 0)
						return true;
					headerStr = "";
					oneLine = "";
				}
			}
		}catch(Exception e){e.printStackTrace();return false;}
		return false; // the stream ended before the empty line
	}
	
	/** get the content of message respondence.
	*	@param	respondence		response from server.
	*	@return	the content of message respondence.
	*/
	public String getContent(String respondence)
	{
		int start_pos = 0;
		String aryStr[] = respondence.split("\n");
		
		for(int i = 0; i< aryStr.length;i++){
			// Looks for the line that is just '\r', the blank separator of a CRLF reply. For
			// 'HTTP/1.1 200 OK\r\n\r\nhello' followed by a NUL and more bytes, start_pos becomes
			// 1. The skip loop then moves it to 2, and cutting at the NUL returns 'hello'.
			if(aryStr[i].compareTo("\r") == 0)
			{
				start_pos = i;
				break;
			}
		}
		
		// skip lines shorter than 5 characters to avoid an empty content
		while(start_pos < aryStr.length - 1 && aryStr[start_pos].length() < 5) start_pos++;
		String aryStr2[] = aryStr[start_pos].split(new Character('\000').toString());
		return ((aryStr2.length>0)?(aryStr2[0]):"")+"";
	}
	
	/** build a partial request starting at the given byte offset.
	*	@return	a request-string.
	*/
	public String partial_request(long start_at)
	{
		String get,hosting,accept,range,pragma,cache,connection;
		// Uses the start_at parameter, not the field of that name. A value of 1000 gives 'Range:
		// bytes=1000-', which asks for every byte from there on.
		get = "GET "+path_filename+" HTTP/1.1\n";
		hosting = "Host: "+host+"\n";
		accept = "Accept: */*\n";
		range = "Range: bytes="+start_at+"-"+"\n";
		pragma = "Pragma: no-cache\n";
		cache = "Cache-Control: no-cache\n";
		connection = "Connection: close\n";
		String reqStr = get+hosting+accept+range+pragma+cache+connection;
		log.add(log.REQUEST, System.currentTimeMillis(), get);
		log.add(log.REQUEST, System.currentTimeMillis(), hosting);
		log.add(log.REQUEST, System.currentTimeMillis(), accept);
		log.add(log.REQUEST, System.currentTimeMillis(), range);
		log.add(log.REQUEST, System.currentTimeMillis(), pragma);
		log.add(log.REQUEST, System.currentTimeMillis(), cache);
		log.add(log.REQUEST, System.currentTimeMillis(), connection);
		log.add(log.REQUEST, System.currentTimeMillis(), "");
		return reqStr;
	}
	
	public String init_request()
	{
		String get,hosting,accept,range,pragma,cache,connection;
		get = "GET "+path_filename+" HTTP/1.1\n";
		hosting = "Host: "+host+"\n";
		accept = "Accept: */*\n";
		range = "Range: bytes=0-\n";
		pragma = "Pragma: no-cache\n";
		cache = "Cache-Control: no-cache\n";
		connection = "Connection: close\n";
		String reqStr = get+hosting+accept+range+pragma+cache+connection;
		log.add(log.REQUEST, System.currentTimeMillis(), get);
		log.add(log.REQUEST, System.currentTimeMillis(), hosting);
		log.add(log.REQUEST, System.currentTimeMillis(), accept);
		log.add(log.REQUEST, System.currentTimeMillis(), range);
		log.add(log.REQUEST, System.currentTimeMillis(), pragma);
		log.add(log.REQUEST, System.currentTimeMillis(), cache);
		log.add(log.REQUEST, System.currentTimeMillis(), connection);
		log.add(log.REQUEST, System.currentTimeMillis(), "");
		return reqStr;
	}
	
	public String getHost()
	{
		return host;
	}
	
	public int getPort()
	{
		return port;
	}
	
	public String getPathFilename()
	{
		return path_filename;
	}
	
	public Log getLog()
	{
		return log;
	}
}
