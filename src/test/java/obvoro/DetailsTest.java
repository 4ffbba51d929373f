/*
 * Drives the program's details panel through a real download. Each test starts the indexer, a slow
 * HTTP server for 1,500,000 random bytes and the server agent. From a UserThread it then chooses a
 * view in the details tree, starts a task and, once the download ends, reads back the view's
 * widget. Tables are checked both by their item text and by dark pixels on screen, and the blocks
 * canvas by the colour of one dot per block. The program's event loop runs on the test thread
 * inside check, so every widget access goes through the user thread's ui or on.
 */
package obvoro;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each view is chosen before the download starts, and looked at on screen once it is done. */
public class DetailsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The indexer process, destroyed after each test.
	 */
	Process indexer;
	Servers server;
	Controler controler = new Controler();
	tmpServerAgent agent = new tmpServerAgent();

	@Before
	public void start() throws Exception {
		// With blocks of 262144 bytes, the 1,500,000-byte file makes 6 blocks: five whole ones and
		// a last one of 189,280 bytes.
		indexer = Servers.startIndexer(262144);
		byte[] data = new byte[1500000];
		// The fixed seed gives the same bytes on every run.
		new Random(3).nextBytes(data);
		File source = folder.newFile("details.bin");
		Files.write(source.toPath(), data);
		server = new Servers(source);
		// The agent is started before the controler is given it.
		agent.start();
		controler.setServerAgent(agent);
	}

	@After
	public void stop() throws Exception {
		server.close();
		indexer.destroy();
	}

	/** Chooses the view in the details tree; on the program's thread. */
	void choose(String view) {
		Event select = new Event();
		// Only the children of the tree's first root are searched; if no text matches, the event
		// carries a null item.
		for(TreeItem item : controler.frame.detailTreeControler.tree.getItem(0).getItems())
			if(item.getText().equals(view)) select.item = item;
		controler.frame.detailTreeControler.tree.notifyListeners(SWT.Selection, select);
	}

	/** Chooses the view, then downloads; returns what the view shows. */
	Control downloadIn(UserThread user, String view) throws Exception {
		user.on(() -> {
			choose(view);
			// Row 0 is the task just added, since the list starts empty.
			TaskTest.newTask(controler, server.url(), new File(folder.getRoot(), "saved.bin").getPath());
			TaskTest.startTask(controler, 0);
		});
		// hasStartDownload turning false marks the end of the download; if that takes over 20 s,
		// waitFor fails with "timed out".
		user.waitFor(() -> !controler.hasStartDownload(), 20000);
		user.sleep(1000); // a refresh or two
		// The view's widget is the first child of cpsDetailTarget: a Table or a Canvas, depending
		// on the view chosen.
		return user.ui(() -> controler.frame.detailTreeControler.cpsDetailTarget.getChildren()[0]);
	}

	/** The control's pixels as the screen shows them now; on the program's thread. */
	static ImageData onScreen(Control control) {
		// The image has the control's size, so copyArea from 0,0 takes exactly the control's
		// visible area.
		Image shot = new Image(control.getDisplay(), control.getSize().x, control.getSize().y);
		GC gc = new GC(control);
		gc.copyArea(shot, 0, 0);
		gc.dispose();
		ImageData data = shot.getImageData();
		// ImageData is a device-independent copy of the pixels, so it outlives the disposed image.
		shot.dispose();
		return data;
	}

	/** Whether the table shows rows of text below its header; on the program's thread. */
	static boolean showsRows(Table table) {
		ImageData data = onScreen(table);
		// Starts two rows below the header so that the header's own text and border are not
		// counted. A pixel whose red, green and blue add up to under 150, such as black text at
		// 0+0+0, counts as a row.
		for(int y = table.getHeaderHeight() + 2; y < data.height; y++)
			for(int x = 0; x < data.width; x++) {
				RGB rgb = data.palette.getRGB(data.getPixel(x, y));
				if(rgb.red + rgb.green + rgb.blue < 150) return true;
			}
		return false;
	}

	static String rows(Table table) {
		String rows = "";
		// Each row becomes column 0|column 1|, followed by column 2|column 3 only for tables of
		// more than three columns, then a newline; for example, a two-column row "a","b" gives
		// "a|b|\n".
		for(TableItem item : table.getItems()) rows += item.getText(0) + "|" + item.getText(1) + "|" + (table.getColumnCount() > 3 ? item.getText(2) + "|" + item.getText(3) : "") + "\n";
		return rows;
	}

	void check(Checks checks) throws Throwable {
		// The user runs the checks from its own thread and keeps any failure for check to rethrow.
		UserThread user = new UserThread() {
			void act() throws Exception {
				checks.run(this);
			}
		};
		user.start();
		// build runs the program's event loop on this thread until the user thread disposes every
		// shell, so the user has to be started before it.
		controler.build();
		// Rethrows an assertion that failed inside the checks.
		user.check();
	}

	interface Checks {
		void run(UserThread user) throws Exception;
	}

	@Test
	public void peersListsTheFilesOwnServerWithHostAndPortAlsoWhenChosenAgain() throws Throwable {
		check(user -> {
			downloadIn(user, "Peers");
			// Choosing Peers again replaces the table, so the table is looked up afresh rather
			// than taken from downloadIn.
			user.on(() -> choose("Peers")); // again: a new table
			user.sleep(1000);
			Table table = user.ui(() -> (Table)controler.frame.detailTreeControler.cpsDetailTarget.getChildren()[0]);
			String rows = user.ui(() -> rows(table));
			// The file's own server appears as a row with host localhost and its port.
			assertTrue(rows, rows.contains("|localhost|" + server.server.getLocalPort()));
			assertTrue(user.ui(() -> showsRows(table)));
		});
	}

	@Test
	public void logsListsTheRequestAndResponseLines() throws Throwable {
		check(user -> {
			Table table = (Table)downloadIn(user, "Logs");
			String rows = user.ui(() -> rows(table));
			assertTrue(rows, rows.contains("|GET /files/details.bin HTTP/1.1\n"));
			assertTrue(rows, rows.contains("|HTTP/1.1 206 Partial Content"));
			assertTrue(user.ui(() -> showsRows(table)));
		});
	}

	@Test
	public void debugListsTheConnectionsAndTheCompletedBlocks() throws Throwable {
		check(user -> {
			Table table = (Table)downloadIn(user, "Debug");
			String rows = user.ui(() -> rows(table));
			// One Debug row starts with the connection to the file's own server.
			assertTrue(rows, rows.contains("|Connected@ localhost Port:" + server.server.getLocalPort()));
			// Block index 5 is the sixth and last block of the 1,500,000 bytes.
			assertTrue(rows, rows.contains("Complete  Block:(5)"));
			assertTrue(user.ui(() -> showsRows(table)));
		});
	}

	@Test
	public void blocksShowsOneBlueDotPerBlockOnceDone() throws Throwable {
		check(user -> {
			Canvas canvas = (Canvas)downloadIn(user, "Blocks");
			ImageData data = user.ui(() -> onScreen(canvas));
			// Dots are 16 pixels apart: block b is sampled at x = 16b + 8, y = 8, so block 0 at x
			// = 8 and block 5 at x = 88. Each dot must be strongly blue.
			for(int block = 0; block < 6; block++) {
				RGB dot = data.palette.getRGB(data.getPixel(16 * block + 8, 8));
				assertTrue(block + " " + dot, dot.blue > 200 && dot.red < 60 && dot.green < 60);
			}
			// At x = 104, where a seventh block would be, there must be no blue dot.
			RGB after = data.palette.getRGB(data.getPixel(16 * 6 + 8, 8));
			assertFalse(after.toString(), after.blue > 200 && after.red < 60);
		});
	}
}
