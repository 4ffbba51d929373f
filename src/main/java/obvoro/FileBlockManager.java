/*
 * Tracks which fixed-size blocks of one file are finished, claimed or partly done, and keeps each
 * block's resume position in a per-file log. The constructor splits the size into blocks and calls
 * readInLog, which gets the log name from FileBlockManagerList and restores the positions. Workers
 * claim blocks through getFirstUnFullBlock, getBlock or setBusyBlock, then release them with
 * stopAtPos or finish them with doneBlock, and writeInLog saves the positions. The GUI reads the
 * isLock and isFullBlock flags, and isChanged tells it when they moved.
 */
package obvoro;

public class FileBlockManager {
	private String filename;
	private long filesize;
	private long blocksize;		
	private int blocknum;
	private int blockleft;
	private long[] blockpos;

	private String local_file_id;
	private FileBlockManagerList fileblockmanagelist;
	private FileOpt fileopt;
	private byte[] buffer;
	private final String fileExt = ".log";

	private boolean isFullBlock[];
	private boolean isLock[];

	private int lastUnFullBlock = 0;
	private int completePercentage = 0;
	private boolean isChanged = true;
	
	public FileBlockManager(String filename, long filesize, int blocksize, FileBlockManagerList fileblockmanagelist)
	{
		this.filename = filename;
		this.filesize = filesize;
		this.blocksize = blocksize;
		this.fileblockmanagelist = fileblockmanagelist;
		
		// The last block holds the remainder: filesize 2500 and blocksize 1000 give blockleft 500
		// and blocknum 3, while 2000 gives 0 and 2.
		blockleft = (int)(filesize % blocksize);
		blocknum = (int)(filesize/blocksize) + (blockleft==0 ? 0 : 1);

		isFullBlock = new boolean[blocknum];
		isLock = new boolean[blocknum];

		// Each block's log record is this many bytes; blocksize 1000 gives ceil(6.91/5.54) = 2.
		buffer = new byte[ (int)Math.ceil(Math.log(blocksize) / Math.log(255)) ];

		blockpos = new long[blocknum];
		
		readInLog();
	}

	public void readInLog()
	{
		local_file_id = fileblockmanagelist.getLocalFileID(filename, filesize+"", blocksize+"");

		fileopt = new FileOpt(local_file_id + fileExt);

		if( fileopt.length() == 0 )
		{
			for(int i=0; i<blocknum; i++)
			{
				isFullBlock[i] = false;
				isLock[i] = false;
				blockpos[i] = 0;
			}
			// A new log is pre-sized to one zeroed record per block, so every block starts at
			// position 0.
			fileopt.setLength(buffer.length * blocknum);
			return ;
		}

		int blockid = 0;
		fileopt.seek(0);
		// Records are read in block order. A position equal to blocksize restores a finished,
		// locked block, and any other value leaves the block open for claiming.
		while( fileopt.readBytes(buffer) != -1 )
		{
			blockpos[blockid] = bytes2long(buffer);
			if( blockpos[blockid] == 0 )
				isFullBlock[blockid] = false;
			else if( blockpos[blockid] == blocksize )
			{
				isFullBlock[blockid] = true;
				isLock[blockid] = true;
			}
			else // blockpos[blockid] < blocksize
				isFullBlock[blockid] = false;

			blockid++;
		}

	}

	/**
	 * Only blockpos is stored, so a block reloads as finished only if its position was set to
	 * blocksize.
	 */
	public void writeInLog()
	{
		fileopt.seek(0);
		for(int i=0; i<blocknum; i++)
		{
			fileopt.write(long2bytes(blockpos[i]));
		}
		fileopt.flush();
	}
	
	public boolean isComplete(int block_num)
	{
		return isFullBlock[block_num];
	}

	public boolean isLock(int block_num)
	{
		return isLock[block_num];
	}
	
	public void setLock(int block_num)
	{
		isLock[block_num] = true;
	}

	public void unLock(int block_num)
	{
		// A block with saved progress or marked finished stays locked.
		if( blockpos[block_num] == 0 && !isFullBlock[block_num] )
			isLock[block_num] = false;
	}

	public boolean isEmpty(int block_num)
	{
		if( blockpos[block_num] == 0 && !isLock[block_num] )
			return true;
		else
			return false;
	}
	
	/**
	 * Claims the lowest-numbered block that is neither finished nor locked, locking it before
	 * returning its index; -1 means none is left.
	 */
	public int getFirstUnFullBlock()
	{
		for(int i=0; i<blocknum; i++)
		{
			if( !isFullBlock[i] && !isLock[i] )
			{
				lastUnFullBlock = i;
				isLock[i] = true;
				return lastUnFullBlock;
			}
		}

		return -1;
	}

	public boolean getBlock(int block_num)
	{
		if( !isFullBlock[block_num] && !isLock[block_num] )
		{
			isLock[block_num] = true;
			return true;
		}
		return false;
	}

	public String genBlockMap()
	{
		String map = "";
		for(int i=0; i<blocknum; i++)
		{
			map += (isFullBlock[i] ? "1" : "0");
		}
		return map;
	}

	public String genLockMap()
	{
		String map = "";
		for(int i=0; i<blocknum; i++)
		{
			map += (isLock[i] ? "1" : "0");
		}
		return map;
	}
	
	public String genCompressBlockMap()
	{
		return Tzip.encode(genBlockMap());
	}

	public void doneBlock(int block_num)
	{
		isLock[block_num] = true;
		isFullBlock[block_num] = true;
		isChanged = true;
	}
	
	public void doneLastBlock()
	{
		doneBlock(blocknum-1);
	}

	public void unDoneBlock(int block_num)
	{
		isLock[block_num] = false;
		isFullBlock[block_num] = false;
		isChanged = true;
	}

	public boolean allDone()
	{
		for(int i=0; i<blocknum; i++)
			if(isFullBlock[i] == false)
				return false;
		return true;
	}

	public void stopAtPos(int block_num, long pos)
	{
		isLock[block_num] = false;
		isChanged = true;
		blockpos[block_num] = pos;
	}
	
	/**
	 * Claims a block with a starting position, and returns false without changing anything if it
	 * is already locked.
	 */
	public boolean setBusyBlock(int block_num, long pos)
	{
		if( isLock[block_num] )
			return false;

		isLock[block_num] = true;
		isChanged = true;
		blockpos[block_num] = pos;

		return true;
	}

	public long getPosAtBlockFromLastStop(int block_num)
	{
		return blockpos[block_num];
	}

	public int getBlockNum()
	{
		return blocknum;
	}

	/**
	 * Read-and-clear: only the first caller after a change sees true.
	 */
	public boolean isChange()
	{
		boolean curState = isChanged;
		isChanged = false;
		return curState;
	}

	public long getBlockSize()
	{
		return blocksize;
	}
	
	public int getCompletePercentage()
	{
		int done_counter = 0;
		for(int i=0; i<blocknum; i++)
		{
			if( isFullBlock[i] )
				done_counter++;
		}
		
		// Integer division truncates, so 3 of 8 blocks gives 300/8 = 37. blocknum must be above
		// zero.
		completePercentage = done_counter * 100 / blocknum;

		return completePercentage;
	}

	/**
	 * Returns {first, last} of the widest run of unlocked blocks. Ties keep the earlier run, and
	 * with no run the result is {0, 0}. For example, locks T F F T T F F give runs [1,2] and
	 * [5,6], and [1,2] wins.
	 */
	public int[] getLargestGapPos()
	{
		boolean openGap = false;
		int max = 0;
		int maxid = 0;
		int gaps[][] = new int[blocknum][2];
		int counter = 0;

		for(int i=0; i<blocknum; i++)
		{
			if( !isLock[i] && !openGap )
			{
				gaps[counter][0] = i;
				openGap = true;
			}
			else if( openGap && isLock[i] )
			{
				gaps[counter++][1] = i-1;
				openGap = false;
			}
		}
		// a gap still open at the end runs up to the last block
		if( openGap )
			gaps[counter++][1] = blocknum-1;

		for(int i=0; i<counter; i++)
		{
			if( gaps[i][1] - gaps[i][0] > max )
			{
				max = gaps[i][1] - gaps[i][0];
				maxid = i;
			}
			System.out.println("gap from: " + gaps[i][0] + " to: " + gaps[i][1]);
		}
		return gaps[maxid];
	}

	/**
	 * Little-endian: adding 256 mod 256 turns a signed byte into 0..255, so {-24, 3} gives 232 +
	 * 3*256 = 1000.
	 */
	public long bytes2long(byte[] bytes)
	{
		long integ = 0;
		for(int i=bytes.length-1; i>=0; i--)
			integ = (bytes[i] + 256) % 256 + integ*256;
		return integ;
	}

	/**
	 * Inverse of bytes2long; unused high bytes stay zero, and zero or negative input yields all
	 * zeros.
	 */
	public byte[] long2bytes(long integ)
	{
		long in = integ;
		int i = 0;

		byte[] newbytes = new byte[buffer.length];

		while( in > 0 )
		{
			newbytes[i] = (byte) (in % 256);
			in /= 256;
			i++;
		}
		return newbytes;
	}
}
