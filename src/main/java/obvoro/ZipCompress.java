/*
 * Writes the input's bytes to a FileOpt opened on the given name and returns a fixed string.
 */
package obvoro;

public class ZipCompress {
	FileOpt fileopt;
	String tmpFileName;
	
	public ZipCompress(String tmpFileName) {
		fileopt = new FileOpt(tmpFileName);
		this.tmpFileName = tmpFileName;
	}
	
	public String compress(String input) {
		fileopt.write(input.getBytes());
		fileopt.flush();
		

		return "not done!";
	}
}
