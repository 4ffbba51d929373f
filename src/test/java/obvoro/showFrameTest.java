/*
 * Runs showFrame end to end. The indexer, the file's own slow HTTP server and a client known to
 * the indexer as holding the file are set up first. A UserThread then enters the URL, save path
 * and 3 into the window and presses its buttons step by step until every progress bar is full. The
 * peer rows are read back from the window's text fields, and the saved file and showFrame's output
 * on System.out are checked once the window closes. The finally stops everything started and
 * restores System.out.
 */
package obvoro;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.Vector;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class showFrameTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theStepsFillTheRowsPeersFirstAndDownloadTheFile() throws Throwable {
		byte[] data = new byte[1500000];
		new Random(4).nextBytes(data);
		// A relative path, so the file lands in the working directory; it is deleted in the
		// finally.
		File source = new File("showframe-test.bin"); // in the folder its server agent serves
		Files.write(source.toPath(), data);
		File saved = new File(folder.getRoot(), "saved.bin");
		Process indexer = Servers.startIndexer(262144);
		Servers server = new Servers(source);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			Controler controler = new Controler(); // a client that has the file, as the indexer knows it
			controler.fileBlockManageList = new FileBlockManagerList("flist.txt");
			// Connecting with the file's URL and size and asking for peers makes this client known
			// for the file; row 0 below is expected to show it on port 32581.
			CentralAgent peer = controler.genCentralAgent();
			peer.setURI(server.url());
			peer.connect();
			peer.setFileSize(data.length);
			peer.getPeers();

			UserThread user = new UserThread() {
				void act() throws Exception {
					Shell shell = ui(() -> display.getShells()[0]);
					Vector<Text> texts = ui(() -> find(shell, Text.class));
					on(() -> {
						texts.elementAt(0).setText(server.url());
						texts.elementAt(1).setText(saved.getPath());
						texts.elementAt(2).setText("3");
						click(find(shell, Button.class).elementAt(0));
					});
					// Three input fields, plus three fields for each of three rows: 3 + 3 × 3 =
					// 12.
					waitFor(() -> find(shell, Text.class).size() == 3 + 3 * 3, 20000);
					// Row 0 is the peer and row 2 is the file's own server.
					assertEquals("127.0.0.1 32581 /showframe-test.bin", ui(() -> row(shell, 0)));
					assertEquals("localhost " + server.server.getLocalPort() + " /files/showframe-test.bin", ui(() -> row(shell, 2)));

					on(() -> click(find(shell, Button.class).elementAt(0)));
					// The next step leaves two buttons, and the second one starts the download.
					waitFor(() -> find(shell, Button.class).size() == 2, 20000);
					on(() -> click(find(shell, Button.class).elementAt(1)));
					waitFor(() -> {
						for(ProgressBar bar : find(shell, ProgressBar.class))
							if(bar.getSelection() < bar.getMaximum()) return false;
						return true;
					}, 20000);
					sleep(1000); // the threads write their last bytes
				}
			};
			user.start();
			// System.out is captured only from here, so setup output is not checked; autoflush
			// keeps the buffer current.
			System.setOut(new PrintStream(printed, true));
			new showFrame().doit();
			user.check();
		} finally {
			System.setOut(out);
			server.close();
			indexer.destroy();
			source.delete();
		}
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		// The output has to end with the file size, the 3 entered, and three lines of true.
		assertTrue(printed.toString(), printed.toString().endsWith("1500000 \n3 \ntrue \ntrue \ntrue \n"));
	}

	static String row(Shell shell, int row) {
		Vector<Text> texts = UserThread.find(shell, Text.class);
		// Row r's fields are texts 3r + 3 to 3r + 5, after the three input fields; for example,
		// row 2 reads texts 9, 10 and 11.
		return texts.elementAt(3 + 3 * row).getText() + " " + texts.elementAt(4 + 3 * row).getText() + " " + texts.elementAt(5 + 3 * row).getText();
	}
}
