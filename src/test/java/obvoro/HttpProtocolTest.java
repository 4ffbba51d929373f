/*
 * Checks HttpProtocol's reading of a response header, its extraction of the body text, and the
 * partial request it builds and logs.
 */
package obvoro;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class HttpProtocolTest {
	HttpProtocol protocol = new HttpProtocol();

	@Test
	public void theHeaderIsReadUpToTheEmptyLineAndGivesTheSize() throws Exception {
		InputStream in = new ByteArrayInputStream("HTTP/1.1 206 Partial Content\r\nContent-Length: 1499000\r\n\r\nBODY".getBytes());
		// getHeader consumes the stream only up to the empty line, so the body is left unread.
		assertTrue(protocol.getHeader(in));
		assertEquals(1499000, protocol.getSize());
		assertEquals("BODY", new String(in.readAllBytes()));
		assertTrue(protocol.getHeader(new ByteArrayInputStream("HTTP/1.1 200 OK\r\n\r\n".getBytes())));
		// A header with no Content-Length gives a size of -1.
		assertEquals(-1, protocol.getSize());
	}

	@Test
	public void theContentIsTheFirstBodyLineOfFiveCharactersOrMore() {
		assertEquals("uid=3", protocol.getContent("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nuid=3"));
		// The empty line and the two-character "ok" are passed over; "peers:" is the first line
		// with five characters or more.
		assertEquals("peers:", protocol.getContent("HTTP/1.1 200 OK\r\n\r\n\nok\npeers:\n"));
	}

	@Test
	public void aPartialRequestAsksForTheRestFromItsByteAndIsLogged() {
		protocol.init("files.example", 80, "/a/file.bin");
		String request = protocol.partial_request(524288);
		assertTrue(request.startsWith("GET /a/file.bin HTTP/1.1\nHost: files.example\n"));
		// Request lines end in a bare newline, and the range is open-ended from byte 524288.
		assertTrue(request.contains("\nRange: bytes=524288-\n"));
		assertEquals("GET /a/file.bin HTTP/1.1\n", protocol.getLog().log(0));
		assertEquals(protocol.getLog().REQUEST, protocol.getLog().getStatus(0));
	}
}
