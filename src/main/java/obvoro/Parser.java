/*
 * Parses strings into fields that the getters later return. A URL is split into its parts, and
 * key=value messages fill the user, file, instance and remote-address ids, a block priority list
 * and a list of Peer objects. Each set method overwrites its fields and returns false when the
 * text has the wrong shape. A non-numeric id throws NumberFormatException out of the method.
 */
package obvoro;

import java.util.Vector;

public class Parser{
	Peer peer;
	Vector peers;
	Vector blockPriorityList;
	
	public final short PROTOCOL = 0;
	public final short HOST = 1;
	public final short PORT = 2;
	public final short PATH = 3;
	public final short FILE = 4;
	public final short QUERY = 5;
	
	/**
	 * Reused by every url call and returned itself, so an array a caller holds changes on the next
	 * parse. Slots a parse does not assign keep their earlier values.
	 */
	private String url[] = new String[10];
	private int gid;
	private int uid;
	private int fid;
	private int iid;
	private int blocksize;
	private int peerNum;
	private String remote_addr;
	
	public final short ITEM_NUM = 5;
	public final short IP_1 = 0;
	public final short PORT_1 = 1;
	public final short IP_2 = 2;
	public final short PORT_2 = 3;
	public final short PEER_SLOT = 4;
	
	public String[] url(String input)
	{
		String tmp;
		String ary[] = input.split("://");
		url[QUERY] = "";
		if(ary.length>1)
		{
			url[PROTOCOL] = ary[0];
			if(url[PROTOCOL].compareTo("http")==0)
				url[PORT] = "80";
			else if(url[PROTOCOL].compareTo("ftp")==0)
				url[PORT] = "21";
			// Adds a slash when the URL has no path, so the host cut below works. The path is then
			// '/' and the file name is empty.
			if(ary[1].indexOf("/") < 0) ary[1] += "/";
			tmp = (ary[1].substring(0,ary[1].indexOf("/")));
			String ary2[] = tmp.split(":");
			if(ary2.length>1)
				url[PORT] = ary2[1];
			url[HOST] = ary2[0];
			tmp = (ary[1].substring(ary[1].indexOf("/")));
			ary2 = tmp.split("\\?");
			if(ary2.length>1)
				url[QUERY] = ary2[1];
			tmp = ary2[0];
			url[PATH] = tmp.substring(0,tmp.lastIndexOf("/")+1);
			url[FILE] = tmp.substring(tmp.lastIndexOf("/")+1,tmp.length());
		}
		return url;
	}
	
	public Parser deepUrl(String input)
	{
		Parser parser = new Parser();
		
		return parser;
	}
	
	public boolean setUserId(String parse_str)
	{
		// 'gid=5' sets gid to 5 and uid to 0, and 'uid=7' sets uid to 7 and gid to 0. Any other
		// key zeroes both and returns false.
		String ary[] = parse_str.split("=");
		if(ary.length != 2) return false;
		if("gid".compareTo(ary[0])==0){
			uid = 0;
			gid = Integer.parseInt(ary[1].trim());			
		}else if("uid".compareTo(ary[0])==0){
			uid = Integer.parseInt(ary[1]);
			gid = 0;
		}else{
			uid = gid = 0;
			return false;
		}
		return true;
	}
	
	public int getUserId()
	{
		return uid;
	}
	
	public int getGuestId()
	{
		return gid;
	}
	
	public boolean setFileId(String parse_str)
	{
		// Both values are zeroed first, but if the second pair is malformed, the first pair's
		// value stays set. A key other than fid or blocksize is ignored and still counts as one of
		// the two pairs.
		fid = 0;
		blocksize = 0;
		String top[] = parse_str.split("&"); //must be two element
		if(top.length != 2) return false;
		for(int i=0;i<2;i++)
		{
			String ary[] = top[i].split("=");//must be two element
			if(ary.length != 2) return false;
			if("fid".compareTo(ary[0])==0)
			{
				fid = Integer.parseInt(ary[1].trim());
			}else if("blocksize".compareTo(ary[0])==0){
				blocksize = Integer.parseInt(ary[1].trim());
			}
		}
		return true;
	}

	public int getFileId()
	{
		return fid;
	}
	
	public int getBlockSize()
	{
		return blocksize;
	}
	

	public boolean setInstanceId(String parse_str)
	{
		String ary[] = parse_str.split("=");
		if(ary.length != 2) return false;
		if("iid".compareTo(ary[0])==0)
		{
			iid = Integer.parseInt(ary[1].trim());
		}else{
			iid = 0;
		}
		return true;
	}
	
	public int getInstanceId()
	{
		return iid;
	}
	
	public boolean setBlockPriorityList(String parse_str)
	{
		blockPriorityList = new Vector();
		String ary[] = parse_str.split(",");
		for(int i=0;i<ary.length;i++)
			blockPriorityList.add(ary[i]);
		return true;
	}
	
	public boolean setPeers(String parse_str)
	{
		// Expects 'peers:pid=1&ip_1=...#pid=2&...', with one '#' segment per peer. The list is
		// replaced before any check, so a false return can leave the peers parsed so far. Any
		// extra ':' in the text makes the split count differ from two and fails the parse.
		peers = new Vector();
		String ary[] = parse_str.split(":"); //must be two element
		if(ary.length != 2) return false;
		
		if("peers".compareTo(ary[0])==0)
		{
			String ary1[] = ary[1].split("#");
			if(ary1.length < 1) return false;
			for(int i=0;i<ary1.length;i++)
			{
				peer = new Peer();
				
				String ary2[] = ary1[i].split("&");
				if(ary2.length < 1) return false;
				for(int j=0;j<ary2.length;j++)
				{
					String ary3[] = ary2[j].split("=");
					if(ary3.length != 2) return false;
					if("pid".compareTo(ary3[0])==0)
					{
						peer.setPID(ary3[1]);
					}else if("ip_1".compareTo(ary3[0])==0){
						peer.setIP_1(ary3[1]);
					}else if("ip_2".compareTo(ary3[0])==0){
						peer.setIP_2(ary3[1]);
					}else if("port_2".compareTo(ary3[0])==0){
						peer.setPORT_2(ary3[1]);
					}else if("port_1".compareTo(ary3[0])==0){
						peer.setPORT_1(ary3[1]);
					}else if("peerslot".compareTo(ary3[0])==0){
						peer.setPeerSlot(ary3[1]);
					}
				}
				peers.add(peer);
			}
			return true;
		}else return false;
	}
	
	public Vector getPeers()
	{
		return (Vector)peers.clone();
	}

	public Vector getBlockPriorityList()
	{
		return (Vector)blockPriorityList.clone();
	}
	
	public boolean setRemoteAddr(String parse_str)
	{
		String ary[] = parse_str.split("=");
		if(ary.length != 2) return false;
		if("remote_addr".compareTo(ary[0])==0)
			remote_addr = ary[1].trim();
		else
			remote_addr = "";
		return true;
	}
	
	public String getRemoteAddr()
	{
		return remote_addr;
	}
}
