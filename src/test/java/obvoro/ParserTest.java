/*
 * Checks how Parser splits URLs into fields and reads indexer answers: user, guest, file, instance
 * and remote-address values, the block priority list, and peer lists with Tzip-coded block maps.
 */
package obvoro;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class ParserTest {
	Parser parser = new Parser();

	@Test
	public void urlSplitsIntoProtocolHostPortPathFileAndQuery() {
		String[] url = parser.url("http://files.example:8081/a/b/file.bin?x=1");
		assertEquals("http", url[parser.PROTOCOL]);
		assertEquals("files.example", url[parser.HOST]);
		assertEquals("8081", url[parser.PORT]);
		assertEquals("/a/b/", url[parser.PATH]);
		assertEquals("file.bin", url[parser.FILE]);
		assertEquals("x=1", url[parser.QUERY]);
		// Without a port, folder or query, the parser gives 80, / and an empty query.
		url = parser.url("http://files.example/file.bin");
		assertEquals("80", url[parser.PORT]);
		assertEquals("/", url[parser.PATH]);
		assertEquals("", url[parser.QUERY]);
	}

	@Test
	public void indexerAnswersGiveTheIds() {
		// A guest id sets the user id to 0, and a user id sets the guest id to 0; text with
		// neither is rejected.
		assertTrue(parser.setUserId("gid=5"));
		assertEquals(0, parser.getUserId());
		assertEquals(5, parser.getGuestId());
		assertTrue(parser.setUserId("uid=7"));
		assertEquals(7, parser.getUserId());
		assertEquals(0, parser.getGuestId());
		assertFalse(parser.setUserId("connection timeout!"));

		assertTrue(parser.setFileId("fid=3&blocksize=262144"));
		assertEquals(3, parser.getFileId());
		assertEquals(262144, parser.getBlockSize());
		// Both fid and blocksize are needed, and a failed read resets the file id to 0.
		assertFalse(parser.setFileId("fid=3"));
		assertEquals(0, parser.getFileId());

		assertTrue(parser.setInstanceId("iid=12"));
		assertEquals(12, parser.getInstanceId());
		assertTrue(parser.setRemoteAddr("remote_addr=10.0.0.2"));
		assertEquals("10.0.0.2", parser.getRemoteAddr());
		assertTrue(parser.setBlockPriorityList("3,0,2,1"));
		assertEquals("[3, 0, 2, 1]", parser.getBlockPriorityList().toString());
	}

	@Test
	public void peersComeFromTheirListAndNoneFromAnEmptyOne() {
		String map = Tzip.encode("0110");
		// Peers are separated by #, each giving pid, two ip/port pairs and peerslot, the Tzip code
		// of its block map.
		assertTrue(parser.setPeers("peers:pid=2&ip_1=10.0.0.2&port_1=32581&ip_2=192.168.0.2&port_2=32582&peerslot=" + map
				+ "#pid=4&ip_1=10.0.0.4&port_1=32581&ip_2=192.168.0.4&port_2=32581&peerslot=" + map));
		Vector peers = parser.getPeers();
		assertEquals(2, peers.size());
		Peer peer = (Peer)peers.elementAt(0);
		assertEquals("2", peer.getPID());
		assertEquals("10.0.0.2", peer.getIP_1());
		assertEquals("32581", peer.getPORT_1());
		assertEquals("192.168.0.2", peer.getIP_2());
		assertEquals("32582", peer.getPORT_2());
		// With map 0110, block 0 is missing and block 1 is present.
		assertFalse(peer.hasBlockOf(0));
		assertTrue(peer.hasBlockOf(1));
		assertEquals("4", ((Peer)peers.elementAt(1)).getPID());
		peer = new Peer("10.0.0.5", "32581", "10.0.0.5", "32581", map);
		assertFalse(peer.hasBlockOf(0));
		assertTrue(peer.hasBlockOf(1));

		// An empty list returns false and clears the peers read before.
		assertFalse(parser.setPeers("peers:"));
		assertEquals(0, parser.getPeers().size());
	}
}
