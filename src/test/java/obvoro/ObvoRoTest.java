/*
 * Starts the whole program through ObvoRo.main, whose event loop runs on the test thread.
 * Meanwhile a UserThread checks the menus, trees and table, opens About and chooses Exit. The
 * server agent must listen on port 32581 while the program runs and refuse connections once main
 * returns.
 */
package obvoro;

import static org.junit.Assert.*;

import java.net.ConnectException;
import java.net.Socket;

import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

public class ObvoRoTest {

	@Test
	public void startOpensTheWindowAndTheServerAgentAndExitEndsBoth() throws Throwable {
		UserThread user = new UserThread() {
			void act() throws Exception {
				Shell shell = ui(() -> display.getShells()[0]);
				assertEquals("File Task Help ", ui(() -> {
					String bar = "";
					// Ampersands are removed and each title is followed by a space, hence the
					// trailing space in the expected text.
					for(MenuItem item : shell.getMenuBar().getItems()) bar += item.getText().replace("&", "") + " ";
					return bar;
				}));
				assertEquals("Bit Erupt", ui(() -> find(shell, Tree.class).elementAt(0).getItem(0).getText()));
				assertEquals("Filename", ui(() -> find(shell, Table.class).elementAt(0).getColumn(1).getText()));
				assertEquals("Details", ui(() -> find(shell, Tree.class).elementAt(1).getItem(0).getText()));
				// Throws ConnectException, failing the test, if nothing listens on the port.
				new Socket("localhost", 32581).close();

				on(() -> click(shell, "Help", "About"));
				assertEquals("About", ui(() -> display.getShells()[1].getText()));

				on(() -> click(shell, "File", "Exit"));
				// Polls up to 100 times at 50 ms intervals, five seconds in all.
				for(int i = 0; i < 100 && !display.isDisposed(); i++) sleep(50);
				assertTrue(display.isDisposed());
			}
		};
		user.start();
		ObvoRo.main(new String[0]);
		user.check();
		try {
			new Socket("localhost", 32581).close();
			fail("the server agent still listens");
		} catch(ConnectException e) {}
	}

	@Test
	public void aFrameBuiltOnItsOwnHasItsMenus() {
		BuildFrame frame = new BuildFrame();
		try {
			frame.build();
			// The finally closes the frame even when the count is wrong.
			assertEquals(3, frame.shell.getMenuBar().getItemCount());
		} finally {
			frame.close();
		}
	}
}
