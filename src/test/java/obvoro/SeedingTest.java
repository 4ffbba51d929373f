package obvoro;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SeedingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void anotherClientTakesBlocksFromTheServerAgentOfThisClientThatHasTheFile() throws Exception {
		byte[] data = new byte[1500000];
		new Random(2).nextBytes(data);
		File source = folder.newFile("seeding-test.bin");
		Files.write(source.toPath(), data);
		File seed = new File(source.getName()); // where this client keeps it: the folder it runs in
		Process indexer = Servers.startIndexer(262144);
		Servers server = new Servers(source);
		tmpServerAgent agent = new tmpServerAgent();
		agent.start();
		try {
			Controler controler = new Controler();
			controler.fileBlockManageList = new FileBlockManagerList("flist.txt");
			DownloadManager first = new DownloadManager(server.url(), controler.genProtocol(0), controler.genCentralAgent(), seed.getPath(), "5");
			first.start();
			first.join(30000);
			File saved = new File(folder.getRoot(), "second.bin");
			DownloadManager second = new DownloadManager(server.url(), controler.genProtocol(0), controler.genCentralAgent(), saved.getPath(), "5");
			second.start();
			second.join(30000);

			assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
			boolean connected = false, completed = false; // with the agent, not the file's own server (localhost)
			for(int i = 0; i < second.getLog().size(); i++) {
				connected |= second.getLog().log(i).matches("Connected@ \\S+ Port:32581 .*");
				completed |= second.getLog().log(i).matches("(?!localhost)\\S+ .*Complete  Block.*");
			}
			assertTrue(connected && completed);
		} finally {
			agent.close();
			server.close();
			indexer.destroy();
			seed.delete();
		}
	}
}
