/*
 * Wraps a RandomAccessFile opened read-write, buffering single-byte writes 512 at a time and
 * estimating write speed from full-buffer writes. Errors are printed instead of thrown, and the
 * read methods then return -1 or false. Buffered bytes reach the file only when the buffer fills
 * or flush is called, while seek and the typed write methods act on the file at once, so callers
 * flush before switching to them.
 */
package obvoro;

import java.io.RandomAccessFile;

public class FileOpt {
	RandomAccessFile file;

	// speed: write
	byte[] buffer;
	int buffer_size;
	int cur_buf_size;
	int tmp = 0;
	long start_time;
	long end_time;
	long last_speed = 0;
	long mesure_mul;
	/**
	 * Counts full buffers written since the current measurement started.
	 */
	long mesure_counter;

	boolean hasClose = false;
	boolean hasConstruct = false;
	
	/**
	 * If opening fails, the error is printed and hasConstruct stays false; the finally block runs
	 * on both paths.
	 */
	public FileOpt(String filename)
	{
		hasConstruct = false;
		
		buffer_size = 512;
		buffer = new byte[buffer_size];
		cur_buf_size = 0;
		
		mesure_counter = 0;
		// 1024 times of block size
		mesure_mul = 1024;

		try {
			file = new RandomAccessFile(filename, "rw");
		}
		catch(Exception e){
			System.err.println("Error:" + e +"@filename:" + filename);
			return ;
		}
		finally
		{
			hasConstruct = (file != null);
		}
	}

	public boolean hasConstruct()
	{
		return hasConstruct;
	}
	
	public void write(byte[] bytes)
	{
		for(int i=0; i<bytes.length; i++)
			write(bytes[i]);
	}

	public void write(byte[] bytes, int size)
	{
		for(int i=0; i<size; i++)
			write(bytes[i]);
	}

	/**
	 * Each time the buffer fills, all 512 bytes are written at the file's current position.
	 */
	public void write(byte aByte)
	{
		buffer[cur_buf_size] = aByte;

		if( mesure_counter == 0 )
			start_time = System.currentTimeMillis();

		if( ++cur_buf_size >= buffer_size )
		{
			// The measurement closes once more than mesure_mul buffers have been counted: 512*1024
			// bytes over 2000 ms gives 524288000/2000 = 262144 bytes per second.
			if( (mesure_counter++) > mesure_mul )
			{
				end_time = System.currentTimeMillis();
				// An elapsed time of zero keeps the previous speed and avoids dividing by zero.
				if( end_time - start_time > 0 )
					last_speed = buffer_size * mesure_mul * 1000 / (end_time-start_time);
				mesure_counter = 0;
			}

			cur_buf_size = 0;
			try{
				file.write(buffer);
			}catch(Exception e){
				System.err.println("Error:" + e.getStackTrace() +"@file writing!");
			}
		}
	}
	
	public long getSpeed()
	{
		return last_speed;
	}

	public void writeLong(long aLong)
	{
		try{ file.writeLong(aLong); }
		catch(Exception e) {
			System.err.println("Error:" + e.getStackTrace() +"@file writeLong!");
		}
	}

	public void writeByte(byte aByte)
	{
		try{ file.writeByte(aByte); }
		catch(Exception e) {
			System.err.println("Error:" + e.getStackTrace() +"@file writeByte!");
		}
	}

	public void writeInt(int aInt)
	{
		try{ file.writeInt(aInt); }
		catch(Exception e) {
			System.err.println("Error:" + e.getStackTrace() +"@file writeInt!");
		}
	}

	public void writeBoolean(boolean aBool)
	{
		try{ file.writeBoolean(aBool); }
		catch(Exception e) {
			System.err.println("Error:" + e.getStackTrace() +"@file writeBoolean!");
		}
	}
	
	public boolean readBoolean()
	{
		try { return file.readBoolean(); }
		catch(Exception e) {
			System.err.println("Error:" + e.getStackTrace() +"@file readBoolean!");
		}
		return false;
	}
	
	public byte readByte()
	{
		try{ return file.readByte(); }
		catch(Exception e) {
			System.err.println("Error:" + e.getStackTrace() +"@file readByte!");
		}
		return -1;
	}
	

	/**
	 * Returns the count read, or -1 at end of file or on error, so record-reading loops stop on
	 * either.
	 */
	public int readBytes(byte[] bytes)
	{
		try{ return file.read(bytes); }
		catch(Exception e) {
			System.err.println("Error:" + e.getStackTrace() +"@file readBytes!");
			e.printStackTrace();
		}
		return -1;
	}

	public long readLong()
	{
		try{ return file.readLong(); }
		catch(Exception e) {
			System.err.println("Error:" + e.getStackTrace() +"@file readLong!");
		}
		return -1;
	}
	
	public int readInt()
	{
		try{ return file.readInt(); }
		catch(Exception e) {
			System.err.println("Error:" + e.getStackTrace() +"@file readInt!");
		}
		return -1;
	}

	public void setLength(long length)
	{
		try{ file.setLength(length); }
		catch(Exception e)
		{
			System.err.println("Error:" + e.getStackTrace() +"@file setLength!");
		}
	}

	public long length()
	{
		try{ return file.length(); }
		catch(Exception e)
		{
			System.err.println("Error:" + e.getStackTrace() +"@file length!");
		}
		return -1;
	}

	public void flush()
	{
		// Copies only the filled part, so a partial buffer is written without stale trailing
		// bytes.
		byte[] tmp = new byte[cur_buf_size];
		for(int i=0; i<cur_buf_size; i++)
			tmp[i] = buffer[i];
		cur_buf_size = 0;
		try {
			file.write(tmp);
		}catch(Exception e) {
			System.err.println("Error:" + e.getStackTrace() +"@file flush!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Bytes still buffered land at the new position when they are later flushed.
	 */
	public void seek(long offset)
	{
		try{ file.seek(offset); }
		catch(Exception e) {
			System.err.println("Error:" + e.getStackTrace() +"@file closing!");
		}
	}

	public boolean hasClose()
	{
		return hasClose;
	}
	
	/**
	 * hasClose and the speed reset happen only if closing succeeds.
	 */
	public void close()
	{
		try{ file.close();
			 hasClose = true;
			 last_speed = 0;
		}
		catch(Exception e) {
			System.err.println("Error:" + e.getStackTrace() +"@file closing!");
		}
	}
}
