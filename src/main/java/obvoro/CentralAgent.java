/*
 * Talks to a central index server through GetQuery HTTP GETs, whose host, port, base path and
 * script names come from UserLogon, and turns each response into values with Parser. connect()
 * must run first: it creates user_logon and getQuery, learns this client's address as the server
 * sees it plus the local host address, and registers the user to get uid and gid. getPeers() then
 * registers the file to get fid and a block size, builds the FileBlockManager, registers an
 * instance carrying the encoded block map to get iid, and fetches the peer list. getBPL,
 * getPeers(String) and the two report methods reuse the path and iid fields set there.
 */
package obvoro;

import java.net.InetAddress;
import java.util.Vector;

/**
 * Central Agent
 * Get information from the center server.
 *
 */

public class CentralAgent{
	private Parser parser = new Parser();	
	private GetQuery getQuery;	
	private UserLogon user_logon;
    private String ip_1 = "0.0.0.0";
    private String ip_2 = ip_1;
    private String port_1 = "32581";
    private String port_2 = port_1;
    private String user = "guest";
    private String parser_str = "";
    private String[] URI;
    private String path;
    /**
     * uid and gid are filled by connect(), fid and iid by getPeers(); iid stays 0 until then.
     */
    private int uid,gid,fid,iid;
    private boolean isDone = false;
    private boolean hasGetData = false;
    private long filesize = 0;
    FileBlockManagerList fbml;    
    FileBlockManager fbm; 
    
    public CentralAgent(FileBlockManagerList fbml){
    	this.fbml = fbml;
    }
    //tool method
    //parsed url parts: 1 host, 2 port, 3 path, 4 filename
    public void setURI(String url){
    	// URI is read by index with the Parser HOST, PORT, PATH and FILE values; until this runs
    	// URI is null and every URI getter throws NullPointerException.
    	URI = parser.url(url);
    }
    public void setPort_1(String port){
    	port_1 = port;
    }
    public void setPort_2(String port){
    	port_2 =  port; 
    }
    public void setFileSize(long filesize){    	
    	this.filesize = filesize;
    }
    
    //method
    public Vector getPeers(){
    	// This local Parser shadows the field, so the file, instance and peer results below do not
    	// touch the field parser.
    	Parser parser = new Parser();
    	
    	String filename = URI[parser.FILE];
    	//GET file info
    	path =  user_logon.getIdxPath();
    	// filesize must already be set through setFileSize, or 0 is sent.
    	String query = "filename=" + filename + "&" + "filesize=" + filesize;
        parser.setFileId( getQuery.get(path + user_logon.getIdxFile()+ "?" + query) );
        fid = parser.getFileId();
        int blocksize = parser.getBlockSize();
        // The block size chosen by the server fixes the block layout of the new FileBlockManager,
        // which is recorded in the shared FileBlockManagerList.
        fbm = new FileBlockManager(filename,filesize,blocksize,fbml);
        fbm.writeInLog();    
        //GET instance
        query = "uid=" + uid + "&" + "gid=" + gid + "&" + "fid=" + fid + "&"
              + "peerslot=" + Tzip.encode(fbm.genBlockMap());
        parser.setInstanceId( getQuery.get(path + user_logon.getIdxInstance()+ "?" + query) );
        iid = parser.getInstanceId();        
        //GET peer
        query = "iid="+iid;
        parser.setPeers(getQuery.get(path + user_logon.getIdxPeer() + "?" + query) );
        return parser.getPeers(); 
    }
    //get peers of the given instance
    public Vector getPeers(String iid){    	
        // Relies on the path field that getPeers() assigns; called earlier, the URL starts with
        // "null".
        String query = "iid=" + iid;
        parser.setPeers(getQuery.get(path + user_logon.getIdxPeer() + "?" + query) );
        return parser.getPeers();     	
    }
    public Vector getBPL(){
    	// Before getPeers() sets iid it is 0, so no request is made and an empty Vector is
    	// returned.
    	if(iid < 1){
    		return new Vector();
    	}
    	Parser parser = new Parser();
    	String query = "iid=" + iid;
        parser.setBlockPriorityList( getQuery.get(path + user_logon.getIdxBlock() + "?" + query));       
        return parser.getBlockPriorityList();         	
    }
    //Main Process
    public void connect(){
    	    	
    	user_logon = new UserLogon();
    	// The port string from UserLogon is parsed here; a non-numeric value throws
    	// NumberFormatException out of connect().
    	getQuery = new GetQuery(user_logon.getIdxHost(),Integer.parseInt(user_logon.getIdxPort()));  	
    	String path = user_logon.getIdxPath();
    	String query = "";
    	//GET remote check
    	 try {
             // Any failure in this block is only printed; registration below still runs with
             // whatever ip_1 and ip_2 hold.
             InetAddress inetadr = InetAddress.getLocalHost();
             ip_2 = inetadr.getHostAddress();
             parser.setRemoteAddr( getQuery.get(path + user_logon.getIdxRemoteAddr()));
             ip_1 = parser.getRemoteAddr();
         } catch (Exception e) {             
             e.printStackTrace();
         }          
         //GET user info	
         query =	"user=" + user + "&"
                 + "ip_1=" + ip_1 + "&" + "port_1=" + port_1 + "&"
                 + "ip_2=" + ip_2 + "&" + "port_2=" + port_2;	           
         // One response yields both the user id and the group id; hasGetData then marks connect()
         // as finished.
         parser.setUserId(getQuery.get(path + user_logon.getIdxUser() + "?" + query));
         uid = parser.getUserId();
         gid = parser.getGuestId();
         hasGetData = true;
    }
   
    
    //operate method
    public boolean hasGetData(){
    	return hasGetData;
    }
    public String getLocalIP(){
    	return ip_2;
    }
    public String getRemoteIP(){
    	return ip_1;
    }
    public String getHost(){
    	return URI[parser.HOST];
    }
    public int getPort(){
    	return Integer.parseInt(URI[parser.PORT]);
    }
    public String getPath(){
    	return URI[parser.PATH];
    }
    public String getFilename(){
    	return URI[parser.FILE];
    }
    public String getPathFilename(){
    	// Path and filename are joined exactly as parsed, with no separator added.
    	return new StringBuffer().append(URI[parser.PATH]).append(URI[parser.FILE]).toString();    	
    }
    public String getIID(){
    	// Returns "0" before getPeers() has run.
    	return iid + "";
    }
    public FileBlockManager getFileBlockManager(){
    	return fbm;
    }
    public void reportPositive(String iid,String pid,String bid,String peerslot){
    	// done=1 reports a finished block and sends the caller's compressed block map;
    	// reportNegative sends done=0 with no block id or map.
    	int done = 1;	
    	String query = "iid="+ iid + "&" +	"pid="+ pid + "&" +"bid="+ bid + "&"
    	+ "done=" + done + "&" 
    	+"peerslot="+ peerslot;
    	getQuery.get(path + user_logon.getIdxReport()+ "?" + query);
    }    
    public void reportNegative(String iid,String pid){
    	int done = 0;	
    	String query = "iid="+ iid + "&" +	"pid="+ pid + "&"+ "done=" + done;
    	getQuery.get(path + user_logon.getIdxReport()+ "?" + query);
    }
}
