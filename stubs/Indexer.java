/*
 * Stand-in for the Bit Erupt central indexer (the maker's server,
 * indexer.example/server/a.php, which cannot be had), written from the
 * client's callers: UserLogon, CentralAgent, showFrame and Parser.
 * It keeps its users, files and instances in memory.
 *
 * Start it after "mvn -q compile", from the project's root:
 *   java -cp target/classes stubs/Indexer.java <port> <blocksize>
 * and point the client at it with -Dindexer.host=localhost -Dindexer.port=<port>.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import obvoro.Tzip;

public class Indexer {
	static int port;
	static int blocksize;
	static Vector<String[]> users = new Vector<String[]>();	// ip_1, port_1, ip_2, port_2; id = index + 1
	static Vector<String> files = new Vector<String>();		// "filename&filesize"; fid = index + 1
	static Vector<Instance> instances = new Vector<Instance>();	// iid = index + 1

	static class Instance {
		int user;
		int fid;
		String peerslot;
		int positive = 0;
		int negative = 0;
	}

	public static void main(String[] args) throws Exception {
		port = Integer.parseInt(args[0]);
		blocksize = Integer.parseInt(args[1]);
		ServerSocket server = new ServerSocket(port);
		System.out.println("Indexer on port " + port + ", block size " + blocksize);
		while(true) {
			Socket client = server.accept();
			try {
				answer(client);
			} catch(Exception e) {
				e.printStackTrace();
			}
			client.close();
		}
	}

	static void answer(Socket client) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
		String target = in.readLine().split(" ")[1];
		String host = "";
		for(String line = in.readLine(); line != null && line.trim().length() > 0; line = in.readLine())
			if(line.startsWith("Host: ")) host = line.substring(6).trim().split(":")[0];

		String page = target.substring(target.lastIndexOf("/") + 1);
		Hashtable<String, String> query = new Hashtable<String, String>();
		if(page.indexOf("?") >= 0) {
			String[] items = page.substring(page.indexOf("?") + 1).split("&");
			for(int i = 0; i < items.length; i++) {
				String[] val = items[i].split("=");
				if(val.length == 2) query.put(val[0], val[1]);
			}
			page = page.substring(0, page.indexOf("?"));
		}

		String body;
		if(page.equals("a.php")) {
			body = "protocol=http&host=" + host + "&port=" + port + "&path=/server/&indexer=a.php"
				+ "&user_indexer=user.php&file_indexer=file.php&instance_indexer=instance.php"
				+ "&peer_indexer=peer.php&remote_addr=remote_addr.php&block_indexer=block.php"
				+ "&report_indexer=report.php";
		} else if(page.equals("remote_addr.php")) {
			body = "remote_addr=" + client.getInetAddress().getHostAddress();
		} else if(page.equals("user.php")) {
			users.add(new String[] { query.get("ip_1"), query.get("port_1"), query.get("ip_2"), query.get("port_2") });
			body = ("guest".equals(query.get("user")) ? "gid=" : "uid=") + users.size();
		} else if(page.equals("file.php")) {
			String file = query.get("filename") + "&" + query.get("filesize");
			if(!files.contains(file)) files.add(file);
			body = "fid=" + (files.indexOf(file) + 1) + "&blocksize=" + blocksize;
		} else if(page.equals("instance.php")) {
			Instance instance = new Instance();
			instance.user = Integer.parseInt(query.get("uid")) + Integer.parseInt(query.get("gid"));
			instance.fid = Integer.parseInt(query.get("fid"));
			instance.peerslot = query.get("peerslot");
			if(instance.peerslot == null) instance.peerslot = Tzip.encode("0".repeat(blockNum(instance.fid)));
			instances.add(instance);
			body = "iid=" + instances.size();
		} else if(page.equals("peer.php")) {
			int iid = Integer.parseInt(query.get("iid"));
			String peers = "";
			for(int i = 0; i < instances.size(); i++) {
				Instance other = instances.elementAt(i);
				if(i + 1 == iid || other.fid != instance(iid).fid) continue;
				String[] user = users.elementAt(other.user - 1);
				peers += (peers.length() > 0 ? "#" : "") + "pid=" + (i + 1)
					+ "&ip_1=" + user[0] + "&port_1=" + user[1] + "&ip_2=" + user[2] + "&port_2=" + user[3]
					+ "&peerslot=" + other.peerslot;
			}
			body = "peers:" + peers;
		} else if(page.equals("block.php")) {
			int fid = instance(Integer.parseInt(query.get("iid"))).fid;
			int blocknum = blockNum(fid);
			int[] holders = new int[blocknum];
			for(int i = 0; i < instances.size(); i++) {
				if(instances.elementAt(i).fid != fid) continue;
				String map = Tzip.decode(instances.elementAt(i).peerslot);
				for(int b = 0; b < blocknum && b < map.length(); b++)
					if(map.charAt(b) == '1') holders[b]++;
			}
			body = "";
			for(int count = 0; count <= instances.size(); count++)
				for(int b = 0; b < blocknum; b++)
					if(holders[b] == count) body += (body.length() > 0 ? "," : "") + b;
		} else if(page.equals("report.php")) {
			int pid = Integer.parseInt(query.get("pid"));
			Instance peer = pid > 0 && pid <= instances.size() ? instance(pid) : new Instance();
			if("1".equals(query.get("done"))) {
				instance(Integer.parseInt(query.get("iid"))).peerslot = query.get("peerslot");
				peer.positive++;
			} else {
				peer.negative++;
			}
			body = "positive=" + peer.positive + "&negative=" + peer.negative;
		} else {
			client.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
			return;
		}
		client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length()
			+ "\r\nConnection: close\r\n\r\n" + body).getBytes());
	}

	static Instance instance(int iid) {
		return instances.elementAt(iid - 1);
	}

	static int blockNum(int fid) {
		long filesize = Long.parseLong(files.elementAt(fid - 1).split("&")[1]);
		return (int)((filesize + blocksize - 1) / blocksize);
	}
}
