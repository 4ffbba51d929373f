/*
 * Drives a segmented multi-source download through a UI. It reads a URL, a target file name and a
 * thread count, then probes the file size. Next it registers with an indexer to get peer addresses
 * and shows one editable host/port/path row per thread. Finally it starts one UI_Download per
 * block and, once the UI stops waiting, prints the tracker file. Each stage waits until toRun[0]
 * is set by a button press. Closing the window during a wait stops the local server agent and
 * exits.
 */
package obvoro;

import java.net.InetAddress;
import java.util.Vector;

public class showFrame {
	String peers[][]=null;
	public String URI[];
	public int peerNum=0;
	
	public static void main(String args[]) {
		new showFrame().doit();
	}
	
	public void doit() {
		UI ui = new Eclipse_SWT();
		ui.createFrame();
		// A one-element array lets the anonymous listeners flip a flag that the local polling
		// loops read and reset.
		final boolean toRun[] = new boolean[1];
		toRun[0] = false;
		Object txtURI = ui.createText();
		Object txtDest_Filename = ui.createText();
		Object txtThread_Num = ui.createText();
		Object btnChk = ui.createButton();

		ui.setText(txtURI, "http://files.example/kiss.asf", 5, 5, 200, 25);
		ui.setText(txtDest_Filename, "kiss.asf", 350, 5, 100, 25);
		ui.setText(txtThread_Num, "5", 500, 5, 25, 25);
		
		ui.setButton(btnChk, "Next Step ...", 550, 5, 250, 25);

		// start the local server agent
		tmpServerAgent server = new tmpServerAgent();
		// The server agent starts after a 100 ms pause; any exception here is ignored.
		try { tmpServerAgent.sleep(100); server.start(); } catch (Exception e) {}
		
		ui.listenButton(btnChk, new UIListener() {
			public void toDo() {

				new Thread() {
					public void run() {
						toRun[0] = true;
					}
				}.start();
			}
		});
		while(!toRun[0]) {
			if(!ui.stillAlive()) { server.close(); System.exit(1); }
			ui.sleep();
		}
		toRun[0] = false;

		Parser parser = new Parser();
		String URI[] = parser.url(ui.getText(txtURI));
		Protocol protocol = new HttpProtocol();
		Download toChkSize = new Download(URI[parser.HOST], Integer.parseInt(URI[parser.PORT]), URI[parser.PATH]+URI[parser.FILE], protocol);
		// Makes up to 10 connection attempts with a 3000 timeout; the size is read afterwards
		// whether or not one succeeded.
		for(int i=0; i<10; i++) {
			if(toChkSize.buildConnection(3000)) { break; }
		}
		long filesize = toChkSize.getFileSize();
		toChkSize.close();
		toChkSize = null;
		
		// get local ip
		String ip_1	= "0.0.0.0";
		String ip_2	= ip_1;
		String port_1 = "32581";
		String port_2 = port_1;
		String user = "guest";
		String parser_str="";
		try {
			InetAddress inetadr = InetAddress.getLocalHost();
			ip_1 = inetadr.getHostAddress();
			ip_2 = ip_1;
		} catch (Exception e) {}
		
		/* get indexer infomations */	
		UserLogon user_logon = new UserLogon();
		// set user id		
		String query = new StringBuffer().append("user=").append(user).append("&ip_1=").append(ip_1)
								.append("&port_1=").append(port_1).append("&ip_2=").append(ip_2)
								.append("&port_2=").append(port_2).toString();
		
		String filename = URI[parser.FILE];
		String path = "";
		Parser paser = new Parser();
		
		// The indexer's port value must be numeric, or parseInt throws NumberFormatException.
		GetQuery getQuery = new GetQuery(user_logon.getIdxHost(), Integer.parseInt(user_logon.getIdxPort()));
		
		path = user_logon.getIdxPath();
		
		query = new StringBuffer().append("user=").append(user).append("&ip_1=").append(ip_1)
				.append("&port_1=").append(port_1).append("&ip_2=").append(ip_2)
				.append("&port_2=").append(port_2).toString();
		// Each request URL is the indexer path, a script name, '?' and the query. The user, file,
		// instance and peer requests must run in this order, because each later query uses ids
		// parsed from earlier replies.
		parser_str = getQuery.get(new StringBuffer().append(path).append(user_logon.getIdxUser()).append("?").append(query).toString()); 
		paser.setUserId(parser_str);
		
		query = new StringBuffer().append("filename=").append(filename).append("&filesize=").append(filesize).toString();
		parser_str = getQuery.get(new StringBuffer().append(path).append(user_logon.getIdxFile()).append("?").append(query).toString());
		paser.setFileId(parser_str);

		int uid = paser.getUserId();
		int gid = paser.getGuestId();
		int fid = paser.getFileId();
		query = new StringBuffer().append("uid=").append(uid).append("&gid=").append(gid)
			.append("&fid=").append(fid).toString();
		parser_str= getQuery.get(new StringBuffer().append(path).append(user_logon.getIdxInstance()).append("?").append(query).toString());
		paser.setInstanceId(parser_str);
		
		int iid = paser.getInstanceId();
		query = new StringBuffer().append("iid=").append(iid).toString();
		parser_str=getQuery.get(new StringBuffer().append(path).append(user_logon.getIdxPeer()).append("?").append(query).toString());
		paser.setPeers(parser_str);
		Vector found = paser.getPeers();
		// Each peer becomes a two-column row of its IP and port.
		String found_peers[][] = new String[found.size()][2];
		for(int i=0; i<found.size(); i++) {
			found_peers[i][0] = ((Peer)found.elementAt(i)).getIP_1();
			found_peers[i][1] = ((Peer)found.elementAt(i)).getPORT_1();
		}
		setPeers(found_peers);
		// end of get indexer informations
		
		int thread_num = Integer.parseInt(ui.getText(txtThread_Num));
		// For example, a filesize of 1003 with 5 threads gives fileblock 200. Threads 0 to 3 take
		// 200 bytes each, and the last thread runs to filesize-1, taking 203.
		long fileblock = filesize / thread_num;
		long fileleft  = filesize% thread_num;
		FileOpt file[] = new FileOpt[thread_num];
		Object txtHost[] = new Object[thread_num];
		Object txtPort[] = new Object[thread_num];
		Object txtPath_Filename[] = new Object[thread_num];
		UI_Download download[] = new UI_Download[thread_num];
		
		/* tracker layout:
		 * 0      filesize (long)
		 * 100    thread count (int)
		 * 120    one boolean per thread, true once its block is finished
		 */
		FileOpt fileTracker = new FileOpt("track.txt");
		// Truncating first ensures that no old booleans remain past the new thread count.
		fileTracker.seek(0); fileTracker.setLength(0);
		fileTracker.writeLong(filesize);
		
		fileTracker.seek(100); fileTracker.writeInt(thread_num);
		long fileTrackerStarAt = 120;
		// end of tracking
		
		// display peers
		for(int i=0;i<(peerNum>thread_num? thread_num:peerNum); i++)
		{
			// Row i sits at y 50+i*30 and is pre-filled from the peer list; at most thread_num
			// peers are shown.
			txtHost[i] = ui.createText();
			txtPort[i] = ui.createText();
			txtPath_Filename[i] = ui.createText();
			ui.setText(txtHost[i], peers[i][0], 5, 50+i*30, 100, 25);
			ui.setText(txtPort[i], peers[i][1], 110, 50+i*30, 50, 25);
			ui.setText(txtPath_Filename[i], new StringBuffer().append("/").append(URI[parser.FILE]).toString(), 160, 50+i*30, 160, 25);
		}
		
		if(peerNum>=thread_num)
		{
		}
		else
		{ // if peers found are not enough
			// Rows without a peer fall back to the host, port and path of the original URL.
			for(int i=peerNum; i<thread_num; i++)
			{
				txtHost[i] = ui.createText();
				txtPort[i] = ui.createText();
				txtPath_Filename[i] = ui.createText();
				
				ui.setText(txtHost[i], URI[parser.HOST], 5, 50+i*30, 100, 25);
				ui.setText(txtPort[i], URI[parser.PORT], 110, 50+i*30, 50, 25);
				ui.setText(txtPath_Filename[i], new StringBuffer().append(URI[parser.PATH]).append(URI[parser.FILE]).toString(), 160, 50+i*30, 160, 25);
			}
		}
		
		// Released by pressing the first button again, which lets the user edit the rows before
		// downloads are built.
		while(!toRun[0]) {
			if(!ui.stillAlive()) { server.close(); System.exit(1); }
			ui.sleep();
		}
		toRun[0] = false;
		Object btn;
		// Covers all threads but the last, which is set up separately so its block ends at
		// filesize-1.
		for(int i=0; i<thread_num-1; i++) {
			
			protocol = new HttpProtocol();
			
			int counter = 0;
			boolean isConnected=false;
			
			String tmpHost = ui.getText(txtHost[i]);
			String tmpPort = ui.getText(txtPort[i]);
			String tmpFile = ui.getText(txtPath_Filename[i]);
			
			//try to connect the server
			while(!isConnected)
			{
				// A row is probed at most once. If that probe fails, the next pass rewrites the
				// row to the original source and marks it connected without probing it.
				counter++;if(counter>1)
				{// first attempt failed, fall back to the original source
					ui.setText(txtHost[i], URI[parser.HOST]);
					ui.setText(txtPort[i], URI[parser.PORT]);
					ui.setText(txtPath_Filename[i], new StringBuffer().append(URI[parser.PATH]).append(URI[parser.FILE]).toString());
					tmpHost = URI[parser.HOST];
					tmpPort = URI[parser.PORT];
					tmpFile = new StringBuffer().append(URI[parser.PATH]).append(URI[parser.FILE]).toString();
					isConnected = true;
					continue;
				} 
				Download chkConnect = new Download(tmpHost, Integer.parseInt(tmpPort), tmpFile, protocol);
				isConnected = chkConnect.buildConnection(3000);
				chkConnect.close();
			}
			
			protocol = new HttpProtocol();
			
			// Block i spans i*fileblock to (i+1)*fileblock-1; with fileblock 200, thread 1 gets
			// bytes 200 to 399.
			download[i] = new UI_Download(i, tmpHost, Integer.parseInt(tmpPort), tmpFile, filesize, i*fileblock, (i+1)*fileblock-1, protocol);
			
			
			btn = ui.createProgressBar();
			ui.setProgressBar(btn, 0, 100, 330, 50+i*30, 500, 25);

			download[i].setUI(ui);
			download[i].setProgressBar(btn);
			// The speed readout is shown in the row's port field.
			download[i].setSpeedDisplayTxt(txtPort[i]);
			download[i].buildConnection(3000);
			file[i] = new FileOpt(ui.getText(txtDest_Filename));
			download[i].getTo(file[i]);
			
			// Every download shares one tracker and base offset 120, so thread i writes its
			// boolean at 120+i.
			download[i].setTracker(fileTracker, fileTrackerStarAt);
		}
		
		protocol = new HttpProtocol();
		// The last row is taken from its text fields as they stand, without a connection probe.
		download[thread_num-1] = new UI_Download(thread_num-1, ui.getText(txtHost[thread_num-1]), 
				Integer.parseInt(ui.getText(txtPort[thread_num-1])), ui.getText(txtPath_Filename[thread_num-1]), 
				filesize, (thread_num-1)*fileblock, filesize-1, protocol);
		btn = ui.createProgressBar();
		ui.setProgressBar(btn, 0, 100, 330, 50+(thread_num-1)*30, 500, 25);		
		download[thread_num-1].setUI(ui);
		download[thread_num-1].setProgressBar(btn);
		download[thread_num-1].setSpeedDisplayTxt(txtPort[thread_num-1]);
		download[thread_num-1].buildConnection(3000);
		file[thread_num-1] = new FileOpt(ui.getText(txtDest_Filename));
		download[thread_num-1].getTo(file[thread_num-1]);
		download[thread_num-1].setTracker(fileTracker, fileTrackerStarAt);
		
		btn = ui.createButton();
		ui.setButton(btn, "Download!", 500, 500, 100, 50);
		ui.listenButton(btn, new UIListener() {
			public void toDo() {

				new Thread() {
					public void run() {
						toRun[0] = true;
					}
				}.start();
			}
		});
		while(!toRun[0]) {
			if(!ui.stillAlive()) { server.close(); System.exit(1); }
			ui.sleep();
		}
		
		// After the Download! press, each download sends its request and is started.
		for(int i=0; i<thread_num; i++) {
			download[i].setEndAt((int)download[i].end_at);
			download[i].request();
			download[i].start();
		}
		
		// Once waiting returns, the tracker is read back in its layout: the filesize at 0, the
		// count at 100, then one boolean per thread from 120.
		ui.waiting();
		
		fileTracker.seek(0);
		System.out.println(new StringBuffer().append(fileTracker.readLong()).append(" ").toString());
		fileTracker.seek(100); int tn = fileTracker.readInt();
		System.out.println(new StringBuffer().append(tn).append(" ").toString());
		
		fileTracker.seek(fileTrackerStarAt);
		for(int i=0; i<tn; i++) {
			System.out.println(new StringBuffer().append(fileTracker.readBoolean()).append(" ").toString());
		}
		server.close();
	}
	
	public void setPeers(String tmp[][])
	{
		peers = tmp;
		// peerNum always equals the number of rows just set.
		peerNum = tmp.length;
	}
}
