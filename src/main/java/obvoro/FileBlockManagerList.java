/*
 * Maps a file's name, size and block size to an MD5-based ID, recording each new ID in a list file
 * of 16-byte hashes. getLocalFileID scans the stored records and appends the hash only if it is
 * absent, and isLastOneExist reports which case happened.
 */
package obvoro;

import com.twmacinta.util.MD5;
import com.twmacinta.util.MD5OutputStream;

public class FileBlockManagerList {
	private String manager_path_filename = "";
	private FileOpt fileopt;
	private final short MD5_SIZE = 16;
	private byte[] buffer = new byte[MD5_SIZE];
	private boolean isLastOneExist = false;
	private MD5OutputStream out = new MD5OutputStream( new NullOutputStream() );

	public FileBlockManagerList(String manager_path_filename)
	{
		this.manager_path_filename = manager_path_filename;
		fileopt = new FileOpt(manager_path_filename);
	}

	/*
	  generate log file
	  filename/filesize/blocksize
	  md5
	*/
	public String getLocalFileID(String filename, String filesize, String blocksize)
	{
		int id = 0;

		String mixString = filename + filesize + blocksize;
		byte[] buf = mixString.getBytes();
		// Resets the digest so each ID covers only this call's string.
		out.getMD5().Init();
		try{ out.write(buf, 0, buf.length); } catch(Exception e) { e.printStackTrace(); }

		byte[] md5 = out.hash();

		fileopt.seek(0);
		// Each stored 16-byte record is compared as hex against the new hash.
		while( fileopt.readBytes(buffer) != -1 )
		{
			if( MD5.asHex(md5).compareTo(MD5.asHex(buffer)) == 0 )
			{
				isLastOneExist = true;
				return MD5.asHex(md5);
			}

			id++;
		}

		fileopt.write(md5);
		fileopt.flush();

		isLastOneExist = false;
		return MD5.asHex(md5);
	}

	public boolean isLastOneExist()
	{
		return isLastOneExist;
	}

	private void close()
	{
		fileopt.close();
	}
}
