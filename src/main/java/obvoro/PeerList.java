/*
 * Wraps a Vector of Peer objects with typed get and remove. indexOf matches by equals, which Peer
 * does not override, so it finds only the same object, not a peer with an equal id.
 */
package obvoro;

import java.util.Vector;

public class PeerList{
    Vector peers = new Vector();
    public PeerList(){}
        
    public void add(Peer peer)
    {
        peers.add(peer);
    }
    
    public int indexOf(Object elem)
    {
        return peers.indexOf(elem);
    }
    
    public Peer remove(int index)
    {
        return (Peer)peers.remove(index);
    }
    
    public Peer get(int index)
    {
        return (Peer)peers.get(index);
    }
    
    public int size()
    {
        return peers.size();
    }
}
