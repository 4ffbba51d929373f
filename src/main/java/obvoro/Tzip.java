package obvoro;

import java.util.zip.Deflater;
import java.util.zip.Inflater;

/** 
 *	ZIP/UNZIP decompress and compress the <String> data,
 *	and then solve the strange characters.
 *	
*/
public class Tzip{
    
    /** compress the <String> data.
    *	transform to binary form <byte>data in JAVA automatically,
    *	compress it and add 128 to every byte so that it is not negative,
    *	and then put 't' between the numbers as markers.
    *	
    *	@param	inputString	the input <String>
    *	@return	the <String> that be compressed and solve the strange characters. 
    *	
    */
	public static String encode(String inputString)
	{
        String cpData = "";
		byte[] input = inputString.getBytes();
		// Only one deflate call is made, so the compressed data must fit in this buffer.
		byte[] output = new byte[input.length * 2 + 16];
		Deflater compresser = new Deflater();
		int i;
		compresser.setInput(input);
		compresser.finish();
		int compressedDataLength = compresser.deflate(output);  
		compresser.end();

        // Each byte is shifted from -128..127 to 0..255 and joined with 't'. For example, bytes
        // {-1, 5} give "127t133".
        for(i = 0;i < compressedDataLength - 1;i++)
			cpData += (128 + output[i]) + "t";
		cpData += (128 + output[compressedDataLength - 1]);
		
		return cpData;
    }

    /** decompress the <String> data.
    *	
    *	@param	inputString	the input <String> that has been compressed.
    *	@return	the original <String> and solve the strange characters. 
    *	
    */
	public static String decode(String inputString)
	{
        // Reverses encode. The output is limited to 65535 bytes from a single inflate call. If
        // inflate fails, the stack trace is printed and an empty string is returned. A non-numeric
        // piece throws NumberFormatException.
        String[] inputCompressData = inputString.split("t");
		byte[] result = new byte[65535];
        int i, resultLength = 0;
		byte[] inputCompressBytes = new byte[inputCompressData.length];

		for(i = 0;i < inputCompressData.length;i++)
		{
            inputCompressBytes[i] = (byte)(Integer.parseInt(inputCompressData[i]) - 128);
        }   
        
		Inflater decompresser = new Inflater();
		decompresser.setInput(inputCompressBytes);
		try {
	        resultLength = decompresser.inflate(result);
 		}
 		catch(Exception e) { e.printStackTrace();}
		decompresser.end();

		// Uses the platform default charset, the same one encode's getBytes uses.
		String outputString = new String(result, 0, resultLength);
		return outputString;
		
	}
}
