/*
 * Holds what is known about one remote peer: two address and port pairs, an id, a slot string
 * describing which blocks it holds, scores and a usage count. The slot string is decoded with Tzip
 * into slotmap, which hasBlockOf reads. used, released and the scores feed getPriorityIndex and
 * reachLimit, so a peer marked used ranks lower until released.
 */
package obvoro;

public class Peer{

    private String pid = null;
    private String ip_1 = null;
    private String port_1 = null;
    private String ip_2 = null;
    private String port_2 = null;
    private String peerslot = "";
    private String slotmap = "";
    private String path = "/";
    private int positive = 0;
    private int negative = 0;
    private int downSpeed = 0;
    private int upSpeed = 0;
    private int connection_limit = 1;
    private int usageCounter = 0;
    long bytes = 0;
    FileOpt fileOpt;
    public Peer(){}
    
    public Peer(String ip_1, String port_1, String ip_2, String port_2, String peerslot){
        this.ip_1 = ip_1;
        this.ip_2 = ip_2;
        this.port_1 = port_1;
        this.port_2 = port_2;
        this.peerslot = peerslot;
        // Decoding is skipped for an empty slot string. slotmap then stays empty, and hasBlockOf
        // treats the peer as holding every block.
        if(peerslot.length() > 0) slotmap = Tzip.decode(peerslot);
    }
    
    public void setPID(String pid)
    {
        this.pid = pid;
    }
    
    public void setIP_1(String ip_1)
    {
        this.ip_1 = ip_1;
    }
    
    public void setIP_2(String ip_2)
    {
        this.ip_2 = ip_2;
    }

    public void setPORT_1(String port_1)
    {
        this.port_1 = port_1;
    }
    
    public void setPORT_2(String port_2)
    {
        this.port_2 = port_2;
    }
    
    public void setPeerSlot(String peerslot)
    {
        this.peerslot = peerslot;
        slotmap = Tzip.decode(peerslot);
    }

    public boolean hasBlockOf(int block_id)
    {
        // slotmap holds one character per block. With slotmap '0110', block 1 gives true and block
        // 0 gives false. Block 5 is past the map and gives true only when no slot string was set.
        if(slotmap.length() > block_id)
        {
            if(slotmap.substring(block_id,block_id+1).compareTo("1")  == 0)
                return true;
            else
                return false;
        }
        if(peerslot.length() == 0)
            return true;
        return false;
    }
    
    public void setPath(String path)
    {
        this.path = path;
    }
    public void setPositive(int positive)
    {
        this.positive = positive;
    }
    
    public void setNegative(int negative)
    {
        this.negative = negative;
    }

    public void setUpSpeed(int upSpeed)
    {
        this.upSpeed = upSpeed;
    }
    
    public void setFileContribution(long bytes)
    {
		this.bytes = bytes;
	}
	
	public void setFileOpt(FileOpt fileOpt)
	{
		this.fileOpt = fileOpt;
	}

	public long getFileContribution()
	{
		return bytes;
	}
	
	
	public long getDownSpeed()
	{
		return downSpeed;
	}
	
	public int getUpSpeed()
	{
		return upSpeed;
	}
	
    public int getPositive()
    {
        return positive;
    }
    
    public int getNegative()
    {
        return negative;
    }
    
    public String getIP_1()
    {
        return ip_1;
    }

    public String getIP_2()
    {
        return ip_2;
    }
    
    public String getPORT_1()
    {
        return port_1;
    }
    
    public String getPORT_2()
    {
        return port_2;
    }
    
    public String getPeerSlot()
    {
        return peerslot;
    }
    
    public String getPath()
    {
        return path;
    }
    
    public String getPID()
    {
        return pid;
    }
    
    public void used()
    {
        usageCounter++;
    }
    
    public void released()
    {
        if(usageCounter > 0)
            usageCounter--;
    }
    
    public int getPriorityIndex()
    {
        // Each active use costs 100 points. Positive 30, negative 5 and one use give 30 - 5 - 100
        // = -75, below an idle peer with the same scores, which gets 25.
        return positive - negative - 100*usageCounter;
    }
    
    public boolean equalTo(Peer other_peer)
    {
        // Compares ids only, so this peer's pid must have been set with setPID before the call.
        if(pid.compareTo(other_peer.getPID()) == 0)
            return true;
        return false;
    }
    
    public int getUsage()
    {
        return usageCounter;
    }
    
    public boolean reachLimit()
    {
        // connection_limit is 1 and has no setter here, so a single use already reaches the limit.
        if(usageCounter >= connection_limit)
            return true;
        return false;
    }
}
