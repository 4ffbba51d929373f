/*
 * Exercises FileBlockManager on a 1000-byte file with 300-byte blocks. It covers how many blocks
 * the manager makes and how blocks are taken, locked, done and undone. It checks how the block map
 * and percentage follow, and how a later manager reads the stop position an earlier one wrote to
 * its log. Each manager is given a FileBlockManagerList kept in the temporary folder.
 */
package obvoro;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileBlockManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	FileBlockManager manager(long filesize, int blocksize) {
		return new FileBlockManager("fbm-test.bin", filesize, blocksize, new FileBlockManagerList(new File(folder.getRoot(), "flist.txt").getPath()));
	}

	@Test
	public void aFileSplitsIntoWholeBlocksAndOnePartOne() {
		// 1000 / 300 gives three whole blocks and a 100-byte fourth one; 900 splits evenly into
		// three.
		assertEquals(4, manager(1000, 300).getBlockNum());
		assertEquals(3, manager(900, 300).getBlockNum());
	}

	@Test
	public void blocksAreTakenOnceAndDoneOnce() {
		FileBlockManager blocks = manager(1000, 300);
		// The first free block is 0 and taking it locks it, so getBlock(0) then fails while block
		// 1 is still free.
		assertEquals(0, blocks.getFirstUnFullBlock());
		assertTrue(blocks.isLock(0));
		assertFalse(blocks.getBlock(0));
		assertTrue(blocks.getBlock(1));
		assertFalse(blocks.setBusyBlock(1, 0));
		assertTrue(blocks.setBusyBlock(2, 0));
		assertFalse(blocks.isEmpty(2));
		blocks.unLock(2);
		assertTrue(blocks.isEmpty(2));

		// Blocks 1 and 3 (the last) are marked done, which gives map 0101 and 2 of 4 blocks = 50%;
		// a done block stays locked after unLock.
		blocks.doneBlock(1);
		blocks.doneLastBlock();
		blocks.unLock(1);
		assertTrue(blocks.isLock(1));
		assertEquals("0101", blocks.genBlockMap());
		assertEquals("0101", Tzip.decode(blocks.genCompressBlockMap()));
		assertEquals(50, blocks.getCompletePercentage());
		assertFalse(blocks.allDone());
		blocks.doneBlock(0);
		blocks.doneBlock(2);
		assertTrue(blocks.allDone());
		assertEquals(-1, blocks.getFirstUnFullBlock());

		blocks.unDoneBlock(2);
		assertFalse(blocks.isComplete(2));
		// isChange reports the undo once and is cleared by being read.
		assertTrue(blocks.isChange());
		assertFalse(blocks.isChange());

		assertEquals(2, blocks.getFirstUnFullBlock());
		blocks.unDoneBlock(0);
		assertEquals(0, blocks.getFirstUnFullBlock());
	}

	@Test
	public void theNextManagerOfTheFileReadsItsLogWhereTheLastOneLeftIt() {
		FileBlockManagerList list = new FileBlockManagerList(new File(folder.getRoot(), "flist.txt").getPath());
		String name = new File(folder.getRoot(), "fbm-test.bin").getPath(); // a log of its own
		FileBlockManager blocks = new FileBlockManager(name, 1000, 300, list);
		// The stop in block 2 at position 120 is written to the log; a second manager with the
		// same name, size and block size reads it back.
		blocks.stopAtPos(2, 120);
		blocks.writeInLog();
		FileBlockManager again = new FileBlockManager(name, 1000, 300, list);
		assertTrue(list.isLastOneExist());
		assertEquals(120, again.getPosAtBlockFromLastStop(2));
		// The log is named from the list's ID for this name, size and block size; deleting it
		// keeps it from lingering after the test.
		new File(list.getLocalFileID(name, "1000", "300") + ".log").delete();
	}

	@Test(timeout = 10000)
	public void aListThatCannotBeOpenedStillGivesTheFileAnID() {
		// The list's folder does not exist; the timeout fails the test if the constructor hangs
		// instead of going on.
		assertEquals(4, new FileBlockManager("fbm-test.bin", 1000, 300, new FileBlockManagerList(new File(folder.getRoot(), "none/flist.txt").getPath())).getBlockNum());
	}
}
