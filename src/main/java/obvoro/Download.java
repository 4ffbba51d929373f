/*
 * A thread that downloads one byte range of a remote file over a plain socket and writes it into a
 * FileOpt. Protocol builds the request text and parses response headers; each constructor or
 * setStart passes the range to protocol.init. Callers connect with buildConnection, then either
 * ask for the size or content, or send request() for the range, attach the file with getTo, and
 * start the thread. run() reads 4 KB chunks until the range is filled, calling the run_in_* hooks
 * that subclasses override at start, after each chunk, on success, on error and at the end.
 */
package obvoro;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Download
 * "Download" is a download thread.
 */

public class Download extends Thread{
	private String host;
	private String path_filename;
	private int port;
	private Protocol protocol;	
	private boolean gotConnect = false;
	
	private Socket server;
	private BufferedReader in;
	private InputStream input;
	private DataInputStream inp;
	private OutputStream output;
	private PrintWriter out;
	private FileOpt file;		
	private int serverport,curSpeed;		
	private byte[] buffer;
	/**
	 * tmpSize[0] counts bytes received so far in run() and getContent(); subclasses read it to
	 * locate progress.
	 */
	protected final int[] tmpSize = new int[1];
	protected int buffer_size;
	protected int block_number;
	protected int block_size;
	protected int block_left;
	protected long time_begin;
	protected long time_end;
	protected long time_total = 0;
	/**
	 * totol_block_size is end_at - start_at, one less than the range length, because the loop goes
	 * on while the count is at most this value; for 0 to 4095 it is 4095 and 4096 bytes are
	 * written.
	 */
	protected long totol_block_size;
	protected long filesize;
	protected long start_at;
	protected long end_at;
	protected int thread_id;
	protected boolean hasComplete = false;
	protected boolean hasReleased = true;
	protected boolean toStop = false;
	/**
	 * Timeout in milliseconds for connecting and for each blocking read.
	 */
	private int timeout = 5 * 1000;
	
	public Download(){
	    
	}
	
	public Download(Protocol protocol){
		host = protocol.getHost();
		port = protocol.getPort();
		path_filename = protocol.getPathFilename();
		this.protocol = protocol;		
		block_size = 1024 * 4;
		buffer = new byte[block_size];
		
	}

	public Download(String host, int port, String path_filename, Protocol protocol){
		this.host = host;
		this.port = port;
		this.path_filename = path_filename;
		this.protocol = protocol;
		block_size = 1024 * 4;
		buffer = new byte[block_size];
		// filesize, start_at and end_at are still 0 here; setStart sets the real range and calls
		// init again.
		protocol.init(host,port,path_filename,filesize,start_at,end_at);
	}	
	
	public void setStart(long filesize, long start){
		this.filesize = filesize;
		start_at = start;
		// The range runs from start to the last byte of the file.
		end_at = filesize - 1;
		totol_block_size = end_at - start;
		protocol.init(host,port,path_filename,filesize,start_at,end_at);
	}
	
	public Download(int thread_id,String host, int port, String path_filename,long filesize, long start_at, long end_at,Protocol protocol) {
		this.host = host;
		this.port = port;
		this.path_filename = path_filename;
		this.filesize = filesize;
		this.start_at = start_at;
		this.end_at = end_at;
		this.protocol = protocol;		
		this.thread_id = thread_id;		
		System.out.println(host + "," +
				port + "," + 
				path_filename + ","+
				filesize + ","+				 
				start_at + ","+				
				end_at);	
		protocol.init(host,port,path_filename,filesize,start_at,end_at);
		
		block_size = 1024 * 4;
		buffer = new byte[block_size];
		
	}
	
	/**
	 *  Connect to the server within the given timeout.
	 * @param timeout
	 */
	public boolean buildConnection(int timeout){
		gotConnect = false;
		try{
			server = new Socket();
			InetAddress ia = InetAddress.getByName(host);
			SocketAddress sa = new InetSocketAddress(ia,port);			
			// Any failure while connecting closes what was opened and yields false; the return in
			// finally also swallows other throwables.
			server.connect(sa,timeout);			
			
			input = server.getInputStream();
			output = server.getOutputStream();
			out = new PrintWriter(output);
			gotConnect = true;
		}catch (Exception e){
			System.err.println("Error:" + e + "@Connecting");
			gotConnect = false;
			close();
		}finally{
			return gotConnect;
		}		
	}
	public boolean hasConnect(){
		return gotConnect;
	}
	/**
	 *  Send the partial request and
	 *  get the respone header from the real server.
	 */
	public void request(){
		out.println(protocol.partial_request(start_at));
		out.flush();
		try{
			// The timeout applies only while reading the header and is then reset to 0, meaning no
			// timeout.
			server.setSoTimeout(timeout);
			protocol.getHeader(input);  
			server.setSoTimeout(0);
		}catch(Exception e){
			gotConnect = false;
		}
	}
	
	public void getTo(FileOpt file){
		this.file = file;	
		try{
			// Positions the file at start_at so writes land at the range's own offset.
			file.seek(start_at);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 *   Fond the size of the file from the real server.
	 */
	public long getFileSize(){
		out.println(protocol.init_request());
		out.flush();	
		try{			
			server.setSoTimeout(timeout);
			protocol.getHeader(input);  
			server.setSoTimeout(0);
			// On failure the connection is marked lost and -1 is returned.
			return protocol.getSize();
		}catch(Exception e){			
			gotConnect = false;
		}
		return -1;
	}
	/**
	 * Get the string content from the real server.
	 */
	public String getContent(){	
		tmpSize[0] = 0;
		buffer_size = 1;
		String content = ""; 
		// Without a connection the result is the empty string.
		if(out==null) return content;
		out.println(protocol.init_request());
		out.flush();
		try{
			while(true){					
				server.setSoTimeout(timeout);
				buffer_size = input.read(buffer);
				server.setSoTimeout(0);
				// Reads until the stream ends or a read returns 0; each chunk is decoded with the
				// platform default charset, and a timeout or other error returns "connection
				// timeout!".
				if(buffer_size < 1) break;
				content = content + new String(buffer, 0, buffer_size);
				tmpSize[0] += buffer_size;
			}
			return protocol.getContent(content);				
      	}catch(Exception e){
      		e.printStackTrace();
      		gotConnect = false;
      		return "connection timeout!";
      	}			
	}

	public void setEndAt(int new_end) {
		// Only the byte limit changes; end_at keeps its old value.
		totol_block_size = new_end - start_at;	 
	}
	
	public void run(){
		hasComplete = false;
		hasReleased = false;
		tmpSize[0] = 0;	
		run_in_start();
	    try{   
	    	time_begin = System.currentTimeMillis();
			while (!toStop){
				// toStop is checked once per loop, so setCloseSign takes effect after the current
				// read.
				if(tmpSize[0] <= totol_block_size){
					server.setSoTimeout(timeout);
					buffer_size = input.read(buffer);					
					server.setSoTimeout(0);									
					if(buffer_size < 0){ totol_block_size = -1; break; } // the stream ended before the range did
					tmpSize[0] += buffer_size;

					if(tmpSize[0] > totol_block_size){
						// The last chunk is cut to the range end: with a limit of 4095, 4000 bytes
						// counted and 200 more read, tmpSize becomes 4200 and 200 - 4200 + 4095 +
						// 1 = 96 bytes are written, 4096 in all.
						file.write(buffer,(int)(buffer_size - tmpSize[0] + totol_block_size) + 1);
					}else{
						file.write(buffer,buffer_size);
					}
					time_end = System.currentTimeMillis();
					time_total =  (time_end - time_begin);					
					run_in_process();						
				}else{
					break;
				}	
				Thread.yield();
			}	
			file.flush();
			// Success needs the range fully read and no stop request; a stopped thread skips both
			// the done and the error hook.
			if (totol_block_size != -1 && !toStop){
				hasComplete = true;
				run_in_done();				
			}else{
				if(!toStop)
					run_in_error();
			}
	   	}catch(Exception e){
	   		e.printStackTrace();
	   		run_in_error();
	   	}finally{
	   		// Runs on every exit path: final hook, then the file and socket are closed, and only
	   		// then is hasReleased set.
	   		run_in_final();
	   		file.close();
	   		this.close();
	   		hasReleased = true;
	   	}		
	}
	
	public boolean hasComplete(){
		return hasComplete;
	}
	public boolean hasReleased(){
		return hasReleased;
	}
	
	public void run_in_start(){
		
	}
	public void run_in_process(){
		
	}
	public void run_in_done(){
		
	}
	public void run_in_error(){
		
	}
	public void run_in_final(){
		
	}

	public void close() {
		try{
			if(out!=null) out.close();
			if(output!=null) output.close();
			if(input!=null) input.close();	   		
			if(server!=null) server.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void setCloseSign(){
		toStop = true;
	}
}
