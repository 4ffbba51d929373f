package obvoro;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The servers a download needs: the indexer stand-in from stubs/, started as
 * the README starts it, and a file's own HTTP server that serves byte ranges slowly.
 */
class Servers extends Thread {
	final ServerSocket server;
	final File file;

	static Process startIndexer(int blocksize) throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		Process indexer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
				"stubs/Indexer.java", port + "", blocksize + "").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		new BufferedReader(new InputStreamReader(indexer.getInputStream())).readLine(); // it listens
		System.setProperty("indexer.host", "localhost");
		System.setProperty("indexer.port", port + "");
		return indexer;
	}

	/** Serves the file, about 1 MB a second, from the byte its Range names. */
	Servers(File file) throws Exception {
		this.file = file;
		server = new ServerSocket(0);
		setDaemon(true);
		start();
	}

	String url() {
		return "http://localhost:" + server.getLocalPort() + "/files/" + file.getName();
	}

	public void run() {
		try {
			while(true) {
				Socket client = server.accept();
				new Thread(() -> serve(client)).start();
			}
		} catch(Exception e) {} // closed
	}

	void serve(Socket client) {
		try(client; RandomAccessFile in = new RandomAccessFile(file, "r")) {
			BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
			long start = 0;
			for(String line = request.readLine(); line.length() > 0; line = request.readLine())
				if(line.startsWith("Range: bytes=")) start = Long.parseLong(line.substring(13, line.indexOf("-")));
			OutputStream out = client.getOutputStream();
			out.write(("HTTP/1.1 206 Partial Content\r\nContent-Length: " + (in.length() - start) + "\r\n\r\n").getBytes());
			in.seek(start);
			byte[] buffer = new byte[4096];
			for(int read; (read = in.read(buffer)) > 0; sleep(4)) out.write(buffer, 0, read);
		} catch(Exception e) {} // the client has what it wanted
	}

	void close() throws Exception {
		server.close();
	}
}
