/*
 * Each get call opens a Download to the stored host and port, connects with argument 3000, reads
 * the content, closes, and returns the text.
 */
package obvoro;

public class GetQuery {
	Protocol protocol = new HttpProtocol();
	private String host;
	private int port;
	
	public GetQuery(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	public String get(String URI_Query)
	{
		Download aQuery = new Download(host, port, URI_Query, protocol);
		aQuery.buildConnection(3000);

		String parser_str = aQuery.getContent();
		aQuery.close();

		return parser_str;
	}

	public void setProtocol(Protocol protocol)
	{
		this.protocol = protocol;
	}
}
