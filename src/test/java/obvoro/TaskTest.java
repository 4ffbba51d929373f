/*
 * Drives the task list through the UI as a user would. Task > New Task fills the dialog and adds a
 * row, and Task > Start Task downloads from a slow local server. The saved file is then compared
 * byte for byte with what was served. Each test starts the indexer and the server agent, runs the
 * event loop with controler.build on the test thread and acts from a UserThread. The download
 * tests wait until hasStartDownload turns false before the windows close; DetailsTest also calls
 * newTask and startTask.
 */
package obvoro;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TaskTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Process indexer;
	Controler controler = new Controler();
	tmpServerAgent agent = new tmpServerAgent();

	@Before
	public void start() throws Exception {
		indexer = Servers.startIndexer(262144);
		agent.start();
		controler.setServerAgent(agent);
	}

	@After
	public void stop() {
		indexer.destroy();
	}

	/** Task > New Task, filled in and added as the user does; on the program's thread. */
	static void newTask(Controler controler, String url, String saveAs) {
		UserThread.click(controler.frame.shell, "Task", "New Task");
		// The dialog's first three text fields take the URL, the save path and 5; its second
		// button is pressed to add the task.
		Vector<Text> texts = UserThread.find(controler.frame.buildMenu.dialog_newtask, Text.class);
		texts.elementAt(0).setText(url);
		texts.elementAt(1).setText(saveAs);
		texts.elementAt(2).setText("5");
		UserThread.click(UserThread.find(controler.frame.buildMenu.dialog_newtask, Button.class).elementAt(1));
	}

	/** Selects the row and clicks Task > Start Task; on the program's thread. */
	static void startTask(Controler controler, int row) {
		Table table = controler.frame.taskListControler.table;
		Event select = new Event();
		// The selection event names the row, as a click would, before Start Task acts on it.
		select.item = table.getItem(row);
		table.notifyListeners(SWT.Selection, select);
		UserThread.click(controler.frame.shell, "Task", "Start Task");
	}

	/** Fills the data with random bytes and serves them from a file. */
	Servers serverOf(byte[] data, int seed) throws Exception {
		// The caller's array is filled in place, so it holds exactly the bytes the server sends.
		new Random(seed).nextBytes(data);
		File source = folder.newFile("source.bin");
		Files.write(source.toPath(), data);
		return new Servers(source);
	}

	@Test
	public void newTaskAddsARowWithAdd() throws Throwable {
		UserThread user = new UserThread() {
			void act() throws Exception {
				on(() -> newTask(controler, "http://files.example/dir/a.rmvb", "/tmp/saved.rmvb"));
				assertEquals(1, (int)ui(() -> controler.frame.taskListControler.getCount()));
				// Column 1 holds the save path and column 9 the URL.
				assertEquals("/tmp/saved.rmvb", ui(() -> controler.frame.taskListControler.table.getItem(0).getText(1)));
				assertEquals("http://files.example/dir/a.rmvb", ui(() -> controler.frame.taskListControler.table.getItem(0).getText(9)));
				// Adding the task closes the dialog.
				assertTrue(ui(() -> controler.frame.buildMenu.dialog_newtask.isDisposed()));
			}
		};
		user.start();
		controler.build();
		user.check();
	}

	@Test
	public void startTaskDownloadsTheFileInBlocksAndGreysStartTaskWhileItRuns() throws Throwable {
		byte[] data = new byte[1500000];
		Servers server = serverOf(data, 1);
		File saved = new File(folder.getRoot(), "saved.bin");
		UserThread user = new UserThread() {
			void act() throws Exception {
				assertFalse(ui(() -> {
					newTask(controler, server.url(), saved.getPath());
					startTask(controler, 0);
					// Sends SWT.Show to the Task menu so its listeners set the items' state before
					// it is read; Start Task is expected to be greyed out while the download runs.
					controler.frame.buildMenu.taskStart.getParent().notifyListeners(SWT.Show, new Event());
					return controler.frame.buildMenu.taskStart.getEnabled();
				}));
				Table table = ui(() -> controler.frame.taskListControler.table);
				// Column 3 reads 100% when the download is done; the test allows 20 s at most.
				waitFor(() -> table.getItem(0).getText(3).equals("100%"), 20000);
				assertEquals("1500000", ui(() -> table.getItem(0).getText(2)));
				// Column 8 shows 6 blocks: 1,500,000 / 262,144 is 5.72, rounded up.
				assertEquals("6", ui(() -> table.getItem(0).getText(8)));
				// The windows are closed only once the download has finished.
				waitFor(() -> !controler.hasStartDownload(), 5000);
			}
		};
		user.start();
		controler.build();
		user.check();
		server.close();
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void aRangeWhoseLastReadEndsOneByteShortOfItsEndIsWrittenWhole() throws Throwable {
		// 1,048,577 bytes: four whole blocks of 262,144, each filled exactly by 64 reads of 4096,
		// and a fifth block of one byte.
		byte[] data = new byte[4 * 262144 + 1]; // the reads of 4096 bytes end right before the last byte
		Servers server = serverOf(data, 5);
		File saved = new File(folder.getRoot(), "saved.bin");
		UserThread user = new UserThread() {
			void act() throws Exception {
				on(() -> {
					newTask(controler, server.url(), saved.getPath());
					startTask(controler, 0);
				});
				waitFor(() -> !controler.hasStartDownload(), 20000);
			}
		};
		user.start();
		controler.build();
		user.check();
		server.close();
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void startTaskOnARefusingServerEndsInAnErrorAndTheProgramStaysUp() throws Throwable {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each printed line reach the buffer at once, so waitFor can see the
		// message.
		System.setErr(new PrintStream(printed, true));
		UserThread user = new UserThread() {
			void act() throws Exception {
				Servers server = new Servers(folder.newFile("nothing.bin"));
				server.close(); // refuses from now on
				on(() -> {
					newTask(controler, server.url(), new File(folder.getRoot(), "saved.bin").getPath());
					startTask(controler, 0);
				});
				// The message on standard error shows the connection failure was handled.
				waitFor(() -> printed.toString().contains("Initial Seed Connection Error!"), 20000);
				waitFor(() -> !controler.hasStartDownload(), 5000);
				// No error dialog or other window has been opened; the main window is the only
				// shell.
				assertEquals(1, (int)ui(() -> display.getShells().length));
			}
		};
		user.start();
		try {
			// build returns once the user thread has closed every window; standard error is
			// restored even if build throws.
			controler.build();
		} finally {
			System.setErr(err);
		}
		user.check();
	}
}
