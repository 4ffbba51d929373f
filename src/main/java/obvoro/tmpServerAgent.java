/*
 * Runs a thread that accepts TCP connections on a fixed port and gives each one its own thread.
 * That thread reads HTTP-style request headers, opens the named file in the working directory and
 * streams it from the requested byte offset. close sets the stop flag before closing the socket,
 * so the accept failure this causes ends the loop quietly. If binding fails in the constructor,
 * server stays null and run returns at once.
 */
package obvoro;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Server Agent
 * The local server agent: other peers download the blocks of
 * the files in the folder the program runs in from it.
 */
public class tmpServerAgent extends Thread{
	
	private int port = 32581;
	private ServerSocket server;
	private boolean toStop = false;
	
	public tmpServerAgent(){
		try{
			server = new ServerSocket(port);
		}catch(Exception e){
			System.err.println("Error:" + e + "@Server Agent Port:" + port);
		}
	}
	
	public void run(){
		while(server != null && !toStop){
			try{
				final Socket client = server.accept();
				new Thread(){
					public void run(){
						serve(client);
					}
				}.start();
			}catch(Exception e){
				if(!toStop) e.printStackTrace();
			}
		}
	}
	
	/**
	 *  Answer "GET <path><file name>" with "Range: bytes=N-"
	 *  with the bytes of that file from N to its end.
	 */
	public void serve(Socket client){
		try{
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
			OutputStream out = client.getOutputStream();
			String filename = "";
			long start_at = 0;
			String line = in.readLine();
			// Headers are read until a blank line or the end of the stream. Without a Range
			// header, start_at stays 0 and the whole file is sent.
			while(line != null && line.trim().length() > 0){
				if(line.startsWith("GET ")){
					filename = line.split(" ")[1];
					// Only the text after the last slash is kept, so "GET /dir/a.txt HTTP/1.1"
					// opens "a.txt".
					filename = filename.substring(filename.lastIndexOf("/") + 1);
				}else if(line.startsWith("Range: bytes="))
					start_at = Long.parseLong(line.substring(13, line.indexOf("-")).trim());
				line = in.readLine();
			}
			RandomAccessFile file;
			try{
				file = new RandomAccessFile(filename, "r");
			}catch(Exception e){
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
				return;
			}
			long filesize = file.length();
			// For a 1000-byte file with start_at 100, this gives Content-Length 900 and
			// Content-Range bytes 100-999/1000.
			out.write(("HTTP/1.1 206 Partial Content\r\n"
					+ "Content-Length: " + (filesize - start_at) + "\r\n"
					+ "Content-Range: bytes " + start_at + "-" + (filesize - 1) + "/" + filesize + "\r\n"
					+ "Connection: close\r\n\r\n").getBytes());
			byte[] buffer = new byte[1024 * 4];
			int buffer_size;
			file.seek(start_at);
			while((buffer_size = file.read(buffer)) > 0)
				out.write(buffer, 0, buffer_size);
			out.flush();
			file.close();
		}catch(Exception e){
			System.err.println("Error:" + e + "@Server Agent");
		}finally{
			try{ client.close(); }catch(Exception e){}
		}
	}
	
	public void close(){
		// The flag is set first, so run treats the exception from accept as a shutdown.
		toStop = true;
		try{
			if(server != null) server.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
