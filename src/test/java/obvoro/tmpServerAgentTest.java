/*
 * Checks that the agent, once started, answers a partial HTTP request on port 32581 for byte 1234
 * onward of a 10000-byte file with a readable header, the remaining size and exactly those bytes.
 */
package obvoro;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;

public class tmpServerAgentTest {

	@Test
	public void servesTheFileFromTheRequestedByteToItsEnd() throws Exception {
		byte[] data = new byte[10000];
		for(int i = 0; i < data.length; i++) data[i] = (byte)(i * 7);
		File file = new File("agent-test.bin");
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		tmpServerAgent agent = new tmpServerAgent();
		agent.start();
		try {
			HttpProtocol protocol = new HttpProtocol();
			protocol.init("localhost", 32581, "/some/folder/agent-test.bin");
			Socket socket = new Socket("localhost", 32581);
			socket.getOutputStream().write((protocol.partial_request(1234) + "\n").getBytes());
			InputStream in = socket.getInputStream();
			assertTrue(protocol.getHeader(in));
			// The reported size is what remains after the offset: 10000 - 1234 = 8766 bytes.
			assertEquals(data.length - 1234, protocol.getSize());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			socket.close();
			assertArrayEquals(Arrays.copyOfRange(data, 1234, data.length), body.toByteArray());
		} finally {
			// Runs even when an assertion fails, so the agent is closed and the test file removed
			// before the next run.
			agent.close();
			file.delete();
		}
	}
}
