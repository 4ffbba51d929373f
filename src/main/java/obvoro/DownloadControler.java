/*
 * A Download that fetches from one peer while tracking progress per block in a shared
 * FileBlockManager and reporting blocks to the central server through CentralAgent.
 * setFileBlockManger, setCentralInfo and setLog must be called before the thread starts, because
 * the hooks use them without null checks. After each chunk, run_in_process decides once per block
 * whether to go on into the next block or to cut the range at the end of the current one, and
 * marks finished blocks done. Errors hand back the blocks this thread held and report a failure.
 */
package obvoro;

/**
 * 
 * Download Controler
 *  To control the download thread 
 */
public class DownloadControler extends Download{
	
	private FileBlockManager fileBlockManager;
	private int curBlock;
	private int lastOptBlock;
	private int block_id;
	private CentralAgent centralAgent;	
	private String iid;
	private String pid;
	private Peer peer;
	private boolean hasChkNextBlock = false;
	private boolean stopInThisBlock = true;
	private Log log;
	
	public DownloadControler(int thread_id, String host, int port,
			String path_filename, long filesize, long start_at, long end_at,
			Protocol protocol) {
		super(thread_id, host, port, path_filename, filesize, start_at, end_at,
				protocol);

	}

	public DownloadControler(String host, int port, String path_filename,
			Protocol protocol) {
		super(host, port, path_filename, protocol);
	}
	
	
	public void setLog(Log log){
		this.log = log;
	}	
	public void setFileBlockManger(FileBlockManager fileBlockManager){
		this.fileBlockManager = fileBlockManager;
		// Index of the block holding start_at; with block size 1000 and start 2500 this is block
		// 2.
		curBlock = (int)(start_at / fileBlockManager.getBlockSize());
	}	
	public void setBlockStart(int block_id,long filesize){
		this.filesize = filesize;
		// The range starts at the block's first byte and runs to the file end until run_in_process
		// trims it.
		start_at = fileBlockManager.getBlockSize() * block_id + 0;
		end_at = filesize - 1;
		this.block_id = block_id;		
		totol_block_size = end_at - start_at;
		curBlock = block_id;
	}

	public void run_in_start(){
		lastOptBlock = curBlock;
		// peer.used() here and peer.released() in run_in_final bracket each run.
		peer.used();
	}
	
	
	/**
	 * Update the block state on every progress step.
	 */
	public void run_in_process(){
		// Example: block size 1000, start 2000, 1500 bytes read gives block 3.
		curBlock = (int)((start_at + tmpSize[0]) / fileBlockManager.getBlockSize());
		int busyBlockSize = (int)((start_at + tmpSize[0]) % fileBlockManager.getBlockSize());
		// Once per block: if a next block exists, is empty and the peer has it, it is claimed busy
		// and reading continues; otherwise end_at is cut to this block's last byte, 3999 for block
		// 3 with size 1000.
		if(!hasChkNextBlock && (curBlock + 1) < fileBlockManager.getBlockNum()){
			if(fileBlockManager.isEmpty(curBlock + 1) && peer.hasBlockOf(curBlock + 1)){
				fileBlockManager.setBusyBlock( curBlock + 1,0);
				log.add(log.DEBUG,System.currentTimeMillis(),peer.getIP_1() + " " + peer.getIP_2() + " Continue @" + (curBlock + 1));
				stopInThisBlock = false;
			}else{
				end_at = (curBlock + 1) * fileBlockManager.getBlockSize() - 1;
				totol_block_size = end_at - start_at;
				stopInThisBlock = true;
			}
			hasChkNextBlock = true;
		}	
		// Crossing into a new block marks the previous one done, logs and reports it, and clears
		// the flag so the new block's successor gets checked.
		if(lastOptBlock != curBlock){
			fileBlockManager.doneBlock( lastOptBlock );
			log.add(log.DEBUG,System.currentTimeMillis(),peer.getIP_1() + " " + peer.getIP_2() + " Complete  Block:(" + lastOptBlock + ") ");
			log.add(log.DEBUG,System.currentTimeMillis(),peer.getIP_1() + " " + peer.getIP_2() + " " + start_at + " to " + (start_at + tmpSize[0]));			
			log.add(log.DEBUG,System.currentTimeMillis(),peer.getIP_1() + " " + peer.getIP_2() + " " + fileBlockManager.genBlockMap());
			reportPositive(lastOptBlock);			
			lastOptBlock = curBlock;
			hasChkNextBlock = false;
		}
	}
	/**
	 * When download complete.
	 */
	public void run_in_done(){
		// Blocks cut by a trimmed end_at are finished in run_in_process, since the final byte
		// moves curBlock on; only the file's last block needs this check.
		if((start_at + tmpSize[0]) >= filesize ){// To guarantee that the last block has done!
			fileBlockManager.doneLastBlock();			 
			reportPositive(curBlock);			
			lastOptBlock = curBlock;
			log.add(log.DEBUG,System.currentTimeMillis(),peer.getIP_1() + " Complete  Block:(" + curBlock + ") ");
			log.add(log.DEBUG,System.currentTimeMillis(),peer.getIP_1() + " " + start_at + " to " + end_at);
			log.add(log.DEBUG,System.currentTimeMillis(),peer.getIP_1() + " " + fileBlockManager.genBlockMap());	
		}		
	}
	public void run_in_error(){
		// On error the current block is handed back, as is the next one if it was claimed, and a
		// done=0 report is sent.
		fileBlockManager.unDoneBlock(curBlock);		
		if(stopInThisBlock==false) fileBlockManager.unDoneBlock(curBlock + 1);
		reportNegative();
	}

	public void run_in_final(){
		peer.released();
	}
	
	public void setCentralInfo(CentralAgent centralAgent,Peer peer){
		this.centralAgent = centralAgent;		
		// iid is copied now, so this must follow CentralAgent.getPeers() or it stays "0".
		iid = centralAgent.getIID();
		pid = peer.getPID();
		this.peer = peer;
	}
	public void reportPositive(int block_id){
		//real time report blockmap!!
		centralAgent.reportPositive(iid,
							   pid,		      
		                       block_id + "",
		                       fileBlockManager.genCompressBlockMap());		  
	}
	public void reportNegative(){
		centralAgent.reportNegative(iid, pid);
	}
	

}
