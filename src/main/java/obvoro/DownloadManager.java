/*
 * Downloads one file from an initial source and from peers supplied by the central agent, running
 * as its own thread. run connects to the seed, learns the file size, registers peers, and starts a
 * first controller at the first unfilled block. It then loops: it refreshes peers, and while under
 * the thread cap it takes blocks from the priority list, locks each one and starts a controller on
 * a peer holding it. Controllers and their FileOpt writers are kept in two parallel vectors that
 * are shared with the status getters. The "HasChanged" methods clear their flag when read.
 */
package obvoro;

import java.util.ListIterator;
import java.util.Vector;

public class DownloadManager extends Thread{

	private Protocol protocol;
	private CentralAgent centralAgent;
	private FileBlockManager fileBlockManager;
	private FileOpt fileopt;
	private String pathname;
	/**
	 * vBPL holds block numbers as strings, with completed blocks removed. The other two vectors
	 * hold one writer and one controller per connection, and the seed's come first.
	 */
	private Vector vBPL,peerFileOpt,peerDownloadControl;

	/**
	 * Stands for the URL's own host. It is appended to every peer batch, so the seed can also
	 * serve any block.
	 */
	private Peer orignal_peer = new Peer();

	private ListIterator iBPL;
	private Log log;
	private PeerCirQueue peerCirQueue;
	private String iid;
	/**
	 * Timeout in milliseconds for buildConnection. With a limit of 5, run gives up after the sixth
	 * failed seed attempt.
	 */
	private int defaultTimeout = 3000;
	private int connect_try_out_times = 5;
	/**
	 * Cap on the number of controllers; while the count is at or above it, no new peer connection
	 * is started.
	 */
	private int threadnum;

	private long lastspeed=0,nowspeed=0,startup_time=0,lastReleasedTime = 0;
	private long filesize;
	private boolean isAllDone = false,toStop = false;
	private boolean hasGetPeers =false,speedHasChanged=false,filesizeHasChanged=false; //Process Sign
	private boolean releasedTimeHasChanged = false;
	private boolean connectionError = false;
	private boolean hasGetBPL = false,hasFBM = false;

	//---------End of members-----------------------------------------------------------------------------------------------------------------

	public DownloadManager(String url,Protocol protocol,CentralAgent centralAgent, String pathname,String thread_num){
		this.protocol = protocol;
		this.centralAgent = centralAgent;
		this.pathname = pathname;

		centralAgent.setURI(url);
		this.protocol.init(centralAgent.getHost(), centralAgent.getPort(), centralAgent.getPathFilename());

		// A non-numeric thread count throws NumberFormatException here, before the thread is
		// started.
		this.threadnum = Integer.parseInt(thread_num);
		peerFileOpt = new Vector();
		peerDownloadControl = new Vector();
		log = new Log(); //Keep track on conditions of connections
		peerCirQueue = new PeerCirQueue();
	}

	public void run(){
		int init_connect_error_counter = 0; //counts failed attempts to connect to the initial seed
		centralAgent.connect(); //Try to connect to centralAgent,host and pathname assigned when constructed
		this.orignal_peer.setIP_1(centralAgent.getHost());
		this.orignal_peer.setIP_2(centralAgent.getHost());
		this.orignal_peer.setPORT_1(centralAgent.getPort()+"");
		this.orignal_peer.setPORT_2(centralAgent.getPort()+"");
		this.orignal_peer.setPath(centralAgent.getPath()+"");
		// The seed has the same host and port in both address slots, so the fallback connection
		// attempt reuses it.
		this.orignal_peer.setPID("0");

		DownloadControler download = new DownloadControler(orignal_peer.getIP_1(),
				Integer.parseInt(orignal_peer.getPORT_1()),orignal_peer.getPath()+centralAgent.getFilename(),protocol);
		while(true){
			if(download.buildConnection(this.defaultTimeout)){
				peerDownloadControl.add(download);
				this.filesize = download.getFileSize();
				this.filesizeHasChanged = true;
				// A size below 1 cannot be split into blocks, so the download is abandoned and
				// connectionError is set.
				if(filesize < 1){
					this.connectionError = true;
					System.err.println("initial seed file size error");
					download.close();
					return;
				}
				centralAgent.setFileSize(filesize);

				// request also stores the iid, which requestPeers passes back on every later call.
				this.request();
				fileBlockManager = centralAgent.getFileBlockManager();

				download.setFileBlockManger(this.fileBlockManager);
				download.setLog(log);
				download.setCentralInfo(this.centralAgent,this.orignal_peer);
				download.setBlockStart(fileBlockManager.getFirstUnFullBlock(),filesize);

				fileopt = new FileOpt(this.pathname);
				this.peerFileOpt.add(fileopt);
				download.getTo(fileopt);
				if(download.start_at > 0){ // the size request's answer starts at byte 0: ask again from the block
					download.close();
					download.buildConnection(this.defaultTimeout);
					download.request();
				}
				download.start();

				// Needs fileBlockManager to be set, because the filter calls isComplete.
				this.requestBlockPriorityList();

				int tryBlock=0;
				Peer tryPeer=null;
				DownloadControler tryDownloadControler = null;

				startup_time=System.currentTimeMillis();
				while( !isAllDone && !toStop){ //manager thread main loop

					// Checked at the top of each pass, so the loop exits on the following
					// condition test once every block is done.
					isAllDone = fileBlockManager.allDone();

					this.requestPeers();
					// Removing with i-- keeps the element that shifts into slot i from being
					// skipped. Each removal refetches the priority list.
					if(peerDownloadControl.size()>=threadnum){
						for(int i=0;i<peerDownloadControl.size();i++){
							DownloadControler temptdc = (DownloadControler) peerDownloadControl.elementAt(i);
							if(temptdc.hasReleased()){
								peerDownloadControl.remove(i--);
								tryDownloadControler = null;
								temptdc = null;
								this.requestBlockPriorityList();
							}
						}
					}
					else{

						tryBlock = this.getNextBPL();
						tryPeer = peerCirQueue.getPeerContain(tryBlock);
						// With no peer holding this block, the pass restarts and takes the next
						// list entry.
						if(tryPeer == null) continue;
						// Locking before connecting keeps another pass from choosing the same
						// block. An already locked block is skipped without any effect.
						if(!fileBlockManager.isLock(tryBlock)){
							fileBlockManager.setLock(tryBlock);
							fileopt = new FileOpt(this.pathname);
							// Each peer gets two tries, first its first address and then its
							// second. If both fail, the peer is reported negative and the queue is
							// asked again for the same block.
							while(tryPeer!=null && !toStop){
								tryDownloadControler = new DownloadControler(tryPeer.getIP_1(),Integer.parseInt(tryPeer.getPORT_1())
										,tryPeer.getPath()+centralAgent.getFilename(),protocol);
								tryDownloadControler.setFileBlockManger(this.fileBlockManager);
								if(tryDownloadControler.buildConnection(this.defaultTimeout)){
									break;
								}
								log.add(log.DEBUG, System.currentTimeMillis(), "Fail@ "+tryPeer.getIP_1()+" Port:"+tryPeer.getPORT_1());
								tryDownloadControler = new DownloadControler(tryPeer.getIP_2(),Integer.parseInt(tryPeer.getPORT_2())
								,tryPeer.getPath()+centralAgent.getFilename(),protocol);
								tryDownloadControler.setFileBlockManger(this.fileBlockManager);
								if(tryDownloadControler.buildConnection(this.defaultTimeout)){
									break;
								}
								log.add(log.DEBUG, System.currentTimeMillis(), "Fail@ "+tryPeer.getIP_1()+" Port:"+tryPeer.getPORT_1()
										+" "+tryPeer.getIP_2()+" Port:"+tryPeer.getPORT_2());
								//add report No
								centralAgent.reportNegative(centralAgent.getIID(), tryPeer.getPID());

								//get new queue
								tryPeer = (peerCirQueue.getPeerContain(tryBlock));
								tryDownloadControler = null;
							}
							// No peer connected, so the block is released for a later pass and the
							// unused writer is closed.
							if(tryPeer == null){
								fileBlockManager.unLock(tryBlock);
								fileopt.close();
								continue;
							}
//							Allocate to downloadcontroler
							//Should contain all connect info (peers)
							log.add(log.DEBUG, System.currentTimeMillis(), "Connected@ "	+tryPeer.getIP_1()
									+" Port:"+tryPeer.getPORT_1()
									+" "+tryPeer.getIP_2()+" Port:"+tryPeer.getPORT_2()+" "+"Usage:"+tryPeer.getUsage());

							this.peerDownloadControl.add(tryDownloadControler);
							this.peerFileOpt.add(fileopt);
							tryDownloadControler.setLog(log);
							tryDownloadControler.setCentralInfo(centralAgent,tryPeer);
							tryDownloadControler.setBlockStart(tryBlock,filesize);
							tryDownloadControler.getTo(fileopt);
							tryDownloadControler.request();
							tryDownloadControler.start();
						}
					}
					Thread.yield();
				}
				// Every controller must be released before the writers are closed, otherwise a
				// controller could still be writing.
				for(int i=0;i<peerDownloadControl.size();i++){
					while(!((DownloadControler)peerDownloadControl.elementAt(i)).hasReleased){
						Thread.yield();
					}
				}
				for(int i=0;i<peerFileOpt.size();i++){
					fileopt = (FileOpt) peerFileOpt.elementAt(i);
					fileopt.close();
				}
				System.out.println(fileBlockManager.genBlockMap());
				return;
			}
			if(++init_connect_error_counter>connect_try_out_times){
				connectionError = true;
				System.err.println("Initial Seed Connection Error!");
				break; //while_main
			}
		} //while_main

	}

	/**
	 * Takes entries in order, and once the iterator runs out it refetches until the list is
	 * non-empty. Example: ["3","7"] yields 3, then 7, then a fresh list.
	 */
	public int getNextBPL(){
		if(iBPL!=null && iBPL.hasNext()){
			String n = (String) iBPL.next();
			System.out.println("iBPL:"+n);
				return Integer.parseInt(n.trim());
		}
		while(vBPL.size() < 1)
			this.requestBlockPriorityList();
		iBPL = vBPL.listIterator();
		return this.getNextBPL();
	}
	public long getRecentSpeed(){
		return this.nowspeed;
	}
	/**
	 * Returns true only when the summed speed differs from the value returned at the last call.
	 */
	public boolean speedHasChanged(){
		nowspeed = getSpeed();
		if(lastspeed != nowspeed){lastspeed = nowspeed;speedHasChanged=true;}
		boolean b = speedHasChanged;
		this.speedHasChanged = false;
		return b;
	}
	public boolean filesizeHasChanged(){
		boolean b = this.filesizeHasChanged;
		this.filesizeHasChanged = false;
		return b;
	}
	public long getSpeed(){
		long speed=0;
		for(int i=0;i<this.peerFileOpt.size();i++){
			speed+=((FileOpt)peerFileOpt.elementAt(i)).getSpeed();
		}
		return speed;
	}
	public long getReleasedTime(){
		return this.lastReleasedTime;
	}
	public long getLeftTime(){
		// The +1 avoids dividing by zero. Example: size 1,000,000, 40% done, speed 9,999 gives
		// 1,000,000*60/10,000/100 = 60.
		return filesize*(100-fileBlockManager.getCompletePercentage())/(lastspeed+1)/100;
	}
	/**
	 * Signals every controller first. Then toStop ends the main loop, which waits for the releases
	 * and closes the writers.
	 */
	public void close(){
		for(int i=0;i<this.peerDownloadControl.size();i++){
			((DownloadControler)this.peerDownloadControl.elementAt(i)).setCloseSign();
		}
		this.toStop=true;
		return;
	}
	public boolean isStillDownloading(){
		return !toStop&&!isAllDone;
	}

	public long getFileSize(){
		return this.filesize;
	}

	public void request(){
		this.hasGetPeers = false;
		this.hasFBM = false;
		Vector peers = centralAgent.getPeers();
		peers.add(orignal_peer);
		this.peerCirQueue.add(peers);
		this.iid = centralAgent.getIID();
		this.hasGetPeers = true;
		this.hasFBM = true;
	}

	public void requestPeers(){
		Vector peers = centralAgent.getPeers(iid);
		peers.add(orignal_peer);
		this.peerCirQueue.add(peers);
	}

	/**
	 * A parse failure refetches the whole list and abandons this pass.
	 */
	public void requestBlockPriorityList(){
		this.hasGetBPL=false;
		this.vBPL = centralAgent.getBPL();
		for(int i=0;i<vBPL.size();i++){
			int oneBlockNumOfBPL ;
			try{
				oneBlockNumOfBPL = Integer.parseInt(((String)vBPL.elementAt(i)).trim());

			}catch(Exception e){
				e.printStackTrace();
				this.requestBlockPriorityList();
				return;
			}
			if( fileBlockManager.isComplete(oneBlockNumOfBPL)){
				vBPL.remove(i--);
			}
		}
		this.hasGetBPL=true;
		return;
	}

	public FileBlockManager getfileBlockManage(){
		return this.fileBlockManager;
	}
	public Protocol getProtocol(){
		return this.protocol;
	}
	public Vector getPeers(){
		return this.peerCirQueue.getPeers();
	}
	public Log getLog(){
		return this.log;
	}
	public boolean hasGetPeers(){
		return this.hasGetPeers;
	}
	public boolean releasedTimHasChanged(){
		// Elapsed whole seconds. Until the main loop stamps startup_time, a new value is never
		// stored.
		long newReleasedTime = (System.currentTimeMillis()-startup_time)/1000;
		if(lastReleasedTime==newReleasedTime){releasedTimeHasChanged=false;}
		else if(startup_time>0){
			releasedTimeHasChanged=true;
			lastReleasedTime = newReleasedTime;
		}
		return this.releasedTimeHasChanged;
	}

}
