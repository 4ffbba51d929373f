/*
 * Declares an empty public class with only a no-argument constructor.
 */
package obvoro;

public class test {

	public test() {
	}

}
