/*
 * Checks how PeerCirQueue picks a peer for a block. Peers take turns, those whose map lacks the
 * block are skipped, and an empty queue gives null.
 */
package obvoro;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class PeerCirQueueTest {

	static Peer peer(String pid, String map) {
		Peer peer = new Peer();
		peer.setPID(pid);
		// An empty map leaves the peer without a slot.
		if(map.length() > 0) peer.setPeerSlot(Tzip.encode(map));
		return peer;
	}

	@Test
	public void aLonePeerServesEveryBlockItHas() {
		PeerCirQueue queue = new PeerCirQueue();
		Vector peers = new Vector();
		peers.add(peer("0", "")); // the file's own server has every block
		queue.add(peers);
		for(int block = 0; block < 4; block++)
			assertEquals("0", queue.getPeerContain(block).getPID());
	}

	@Test
	public void peersTakeTurnsAndThoseWithoutTheBlockAreSkipped() {
		PeerCirQueue queue = new PeerCirQueue();
		assertNull(queue.getPeerContain(0));
		Vector peers = new Vector();
		peers.add(peer("1", "1100"));
		peers.add(peer("2", "1010"));
		peers.add(peer("3", "0000"));
		queue.add(peers);
		// Block 0 is in the maps of peers 1 and 2 only, so calls alternate 1, 2, 1. Block 1 is
		// held only by peer 1, block 2 only by peer 2, and block 3 by none.
		assertEquals("1", queue.getPeerContain(0).getPID());
		assertEquals("2", queue.getPeerContain(0).getPID());
		assertEquals("1", queue.getPeerContain(0).getPID());
		assertEquals("1", queue.getPeerContain(1).getPID());
		assertEquals("2", queue.getPeerContain(2).getPID());
		assertNull(queue.getPeerContain(3));
	}
}
