/*
 * Runs two other main methods and checks what they print. It captures System.out into a buffer and
 * restores it in a finally, even if main throws.
 */
package obvoro;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class OtherStartsTest {

	private String output(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void tmpPrintsHelloWorldThroughTheDeflateRoundTrip() {
		assertEquals("Hello World", output(() -> tmp.main(new String[0])).trim());
	}

	@Test
	public void testfileblockPrintsTheBlockMapThroughTzip() {
		String[] lines = output(() -> testfileblock.main(new String[0])).split("\n");
		assertTrue(lines[0].startsWith("101010"));
		// The block map is 4940 characters long, and Tzip decodes the second line back to the
		// first.
		assertEquals(4940, lines[0].trim().length());
		assertEquals(lines[0], Tzip.decode(lines[1].trim()));
	}
}
