/*
 * Hands out peers from a Vector in round-robin order. add adopts the Vector passed in, and next
 * advances a cursor that starts before index 0 and wraps. getPeerContain goes at most once around
 * from the cursor and returns the first peer holding the block, or null. The cursor is left on the
 * returned peer, so the next search starts after it.
 */
package obvoro;

import java.util.Vector;

public class PeerCirQueue{

    private int curIdx = -1;
    private int lastIdx;
    private Vector peers = new Vector();
    
    public PeerCirQueue(){}
    
    public void add(Vector in_peers)
    {
        if(peers.size() < 1)
        {
            peers = in_peers;
            return;
        }
        peers = in_peers;
    }

    public Peer next()
    {
        curIdx++;
        if(curIdx >= peers.size())
        {
            curIdx = 0;
        }
        
        return (Peer)peers.elementAt(curIdx);
    }
    
    public Peer getPeerContain(int block_num)
    {
        lastIdx = curIdx;
        for(int i=0; i<peers.size(); i++)
        {
            Peer peer = next();
            if(peer.hasBlockOf(block_num))
                return peer;
        }
        return null;
    }
    
    public Vector getPeers()
    {
        return peers;
    }
}
