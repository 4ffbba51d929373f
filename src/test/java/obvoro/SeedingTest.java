/*
 * Runs two DownloadManagers one after the other against the same 1,500,000-byte file. The first
 * saves the file either into the working directory, which the test's comments name as the folder
 * the server agent serves, or into a fresh folder. The second must end up with identical bytes.
 * The indexer, the file's slow server and the agent run for each test, and the second manager's
 * log shows where its blocks came from.
 */
package obvoro;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SeedingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	byte[] data = new byte[1500000];
	File source;
	Process indexer;
	Servers server;
	tmpServerAgent agent = new tmpServerAgent();
	Controler controler = new Controler();

	@Before
	public void start() throws Exception {
		new Random(2).nextBytes(data);
		source = folder.newFile("seeding-test.bin");
		Files.write(source.toPath(), data);
		indexer = Servers.startIndexer(262144);
		server = new Servers(source);
		agent.start();
		// A relative path, so the list is kept in the working directory.
		controler.fileBlockManageList = new FileBlockManagerList("flist.txt");
	}

	@After
	public void stop() throws Exception {
		agent.close();
		server.close();
		indexer.destroy();
		// Removes the copy the first client may have saved in the working directory.
		new File(source.getName()).delete();
	}

	/** This client downloads the file and keeps it there; then another one downloads it and is returned. */
	DownloadManager twoClients(File firstKeepsItIn) throws Exception {
		DownloadManager first = new DownloadManager(server.url(), controler.genProtocol(0), controler.genCentralAgent(),
				new File(firstKeepsItIn, source.getName()).getPath(), "5");
		first.start();
		// join gives up after 30 s even if the download is still running, so an unfinished one
		// fails at the byte comparison below.
		first.join(30000);
		DownloadManager second = new DownloadManager(server.url(), controler.genProtocol(0), controler.genCentralAgent(),
				new File(folder.getRoot(), "second.bin").getPath(), "5");
		second.start();
		second.join(30000);
		assertArrayEquals(data, Files.readAllBytes(new File(folder.getRoot(), "second.bin").toPath()));
		return second;
	}

	@Test
	public void anotherClientTakesBlocksFromTheServerAgentOfThisClientThatHasTheFile() throws Exception {
		DownloadManager second = twoClients(new File(System.getProperty("user.dir"))); // the folder the agent serves
		boolean connected = false, completed = false; // with the agent, not the file's own server (localhost)
		for(int i = 0; i < second.getLog().size(); i++) {
			// Looks for a connection on port 32581 and a completed block whose host is not
			// localhost, that is, blocks from the agent rather than from the file's own server.
			connected |= second.getLog().log(i).matches("Connected@ \\S+ Port:32581 .*");
			completed |= second.getLog().log(i).matches("(?!localhost)\\S+ .*Complete  Block.*");
		}
		assertTrue(connected && completed);
	}

	@Test
	public void blocksThatAPeersAgentCannotServeComeFromElsewhere() throws Exception {
		// The only check is the one inside twoClients: the second copy must still match.
		twoClients(folder.newFolder()); // the agent answers 404 for it
	}
}
