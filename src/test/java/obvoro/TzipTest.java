/*
 * Checks that Tzip.decode gives back what Tzip.encode took, for a long map and for short and empty
 * ones.
 */
package obvoro;

import static org.junit.Assert.*;

import org.junit.Test;

public class TzipTest {

	@Test
	public void aBlockMapComesBackFromItsCode() {
		String map = "";
		// 5000 characters: 1 at every multiple of 3 and at every index above 4000, 0 elsewhere.
		for(int i = 0; i < 5000; i++) map += (i % 3 == 0 || i > 4000) ? "1" : "0";
		String code = Tzip.encode(map);
		// The code is groups of digits joined by t.
		assertTrue(code.matches("[0-9]+(t[0-9]+)*"));
		assertEquals(map, Tzip.decode(code));
		assertEquals("000", Tzip.decode(Tzip.encode("000")));
		assertEquals("0", Tzip.decode(Tzip.encode("0")));
		assertEquals("", Tzip.decode(Tzip.encode("")));
	}
}
