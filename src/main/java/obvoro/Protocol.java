/*
 * Contract that HttpProtocol fulfils. init sets the target and a request method builds the text to
 * send. getHeader then reads the reply head, after which getSize reads the stored header, and
 * getLog returns the recorded lines.
 */
package obvoro;

import java.io.InputStream;

public interface Protocol{
	
	public void init(String host, int port, String path_filename);
	public void init(String host, int port, String path_filename, long filesize, long start_at, long end_at);
	public boolean getHeader(InputStream input);
	public long getSize();
	public String getContent(String respondence);
	public String partial_request(long start_at);
	public String init_request();
	public String getHost();
	public int getPort();
	public String getPathFilename();
	public Log getLog();
	
	
	
}
