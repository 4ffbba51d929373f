/*
 * Static helpers built on java.util.zip. byteOnly deflates a string and inflates it straight back.
 * compress deflates and turns each output byte into one char via ISO-8859-1, and decompress
 * reverses that. decomp writes its input to tmp.zip and prints the metadata of each ZIP entry
 * found there. Errors are printed and an empty string is returned.
 */
package obvoro;

import java.io.FileInputStream;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ZipUtils {
    /**
     * @param trg 待压缩的String
     * @return 压缩后再解压的String
     */
    public static String byteOnly(String trg) {
        try {
            Deflater comp = new Deflater();

            // 设定需要压缩的数据
            byte[] bytes = trg.getBytes();
            comp.setInput(bytes);
            comp.finish();

            // 创建压缩数据空间并压缩
            byte[] buf = new byte[bytes.length * 2 + 16];
            int l = comp.deflate(buf);
            comp.end();
            
            Inflater decomp = new Inflater();
            decomp.setInput(buf, 0, l);
            // Inflating cannot yield more than the original byte count, so a buffer of that length
            // holds the whole result.
            buf = new byte[bytes.length];
            l = decomp.inflate(buf);
            decomp.end();
            
            return new String(buf, 0, l);
        } catch (Exception e) {
            System.out.println(e);
            return "";
        }
    }
    
    
    public static String compress(String input) {
        try {
            String cpData = "";
            int compressedDataLength = 999;

            // Compress the bytes
            Deflater compresser = new Deflater();
            byte[] bytes = input.getBytes();
            compresser.setInput(bytes);
            compresser.finish();
            byte[] buf = new byte[bytes.length * 2 + 16];
            compressedDataLength = compresser.deflate(buf);
            compresser.end();
            // ISO-8859-1 maps each byte value 0 to 255 to exactly one char, so decompress can get
            // the same bytes back with getBytes("ISO-8859-1").
            cpData += new String(buf, 0, compressedDataLength, "ISO-8859-1");
            
            return cpData;
            
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decompress(String input) {
        try {
            String deData = "";
            // Starting at 999 only ensures the loop below runs at least once.
            int resultLength = 999;

            
            // Decompress the bytes
            Inflater decompresser = new Inflater();
            decompresser.setInput(input.getBytes("ISO-8859-1"));

            byte[] buf = new byte[10];
            // Inflates in 10-byte chunks, appending each chunk, until inflate returns 0.
            while(resultLength>0) {
            	resultLength = decompresser.inflate(buf);
            	deData += new String(buf, 0, resultLength, "ISO-8859-1");
            	System.out.println(resultLength+","+deData);
            }
            
            decompresser.end();

            // The bytes are decoded with the platform default charset, matching the plain
            // getBytes() used in compress.
            return new String(deData.getBytes("ISO-8859-1"));
        } catch (Exception e) {
        	System.out.println(e);
        	return "";
        }
    }

    public static String decomp(String input) {
        try {
        	FileOpt fileopt = new FileOpt("tmp.zip");
        	// Truncating first keeps any longer earlier contents of tmp.zip from trailing after
        	// the new bytes.
        	fileopt.setLength(0);
        	fileopt.write(input.getBytes());
        	fileopt.flush();
        	fileopt.close();

            // The file is read back as a ZIP stream and each entry's metadata is printed; an empty
            // string is returned whether or not entries are found.
            FileInputStream fis = new FileInputStream("tmp.zip");
            ZipInputStream zis = new ZipInputStream(fis);
            ZipEntry ze = zis.getNextEntry();
            while(ze!=null) {
                    System.out.println("Name = " + ze.getName());
                    System.out.println("Uncompressed Size = " + ze.getSize());
                    System.out.println("Compressed Size   = " +
                                       ze.getCompressedSize());
                    System.out.println("Comment           = " +
                                       ze.getComment());
                    System.out.println("CRC               = " +
                                       ze.getCrc());
                    System.out.println("Extra             = " +
                                       ze.getExtra());
                    System.out.println("Method            = " +
                                       (ze.getMethod()==ZipEntry.DEFLATED ?
                                        "Deflated" : "Stored"));
                    ze = zis.getNextEntry();
                }
                zis.close();
                fis.close();
                return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
