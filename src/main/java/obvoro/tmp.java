/*
 * Round-trips "Hello World" through Deflater as text. The compressed bytes are written as
 * colon-separated numbers, parsed back into bytes, inflated and printed.
 */
package obvoro;

import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class tmp {
	public static void main(String args[]) {
		try {
			String inputString = "Hello World";
			byte[] input = inputString.getBytes();
			byte[] output=new byte[inputString.length()*2];
			
			Deflater compresser = new Deflater();
			compresser.setInput(input);
			compresser.finish();
			int compressedDataLength = compresser.deflate(output);

			String cpData = "";
			for(int i=0; i<compressedDataLength-1; i++) {
				// Adding 128 shifts a signed byte from -128..127 into 0..255; for example, byte -1
				// is written as 127.
				cpData += (128+output[i])+":";
			}
			// The last number is appended without a trailing colon, so split(":") yields exactly
			// compressedDataLength parts.
			cpData += (128+output[compressedDataLength-1]);
			
			String inputCompressData[] = cpData.split(":");
			
			byte inputCompressBytes[] = new byte[inputCompressData.length];
			for(int i=0; i<inputCompressData.length; i++) {
				// Subtracting 128 restores the original signed byte, so 127 becomes -1 again.
				inputCompressBytes[i] = (byte)(Integer.parseInt(inputCompressData[i])-128);
			}
			
			
			Inflater decompresser = new Inflater();
			decompresser.setInput(inputCompressBytes, 0, compressedDataLength);
			byte[] result = new byte[100];
			int resultLength = decompresser.inflate(result);
			decompresser.end();
			
			String outputString = new String(result, 0, resultLength, "UTF-8");
			System.out.println(outputString);
		} catch(Exception e) {}
	}
	
}
