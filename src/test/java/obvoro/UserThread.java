package obvoro;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Acts as the program's user from its own thread while the program's
 * event loop runs on the test's thread; closes every window when done.
 */
abstract class UserThread extends Thread {
	final Thread program = Thread.currentThread();
	Display display;
	Throwable failure;

	abstract void act() throws Exception;

	public void run() {
		try {
			while((display = Display.findDisplay(program)) == null) sleep(20);
			waitFor(() -> display.getShells().length > 0 && display.getShells()[0].isVisible(), 30000);
			act();
		} catch(Throwable t) {
			failure = t;
		} finally {
			while(!display.isDisposed()) {
				try {
					display.syncExec(() -> { for(Shell shell : display.getShells()) shell.dispose(); });
				} catch(Exception e) {}
			}
		}
	}

	/** Waits for the user and rethrows what went wrong. */
	void check() throws Throwable {
		join(60000);
		if(failure != null) throw failure;
	}

	<T> T ui(Callable<T> call) throws Exception {
		Object[] result = new Object[2];
		display.syncExec(() -> {
			try { result[0] = call.call(); } catch(Throwable t) { result[1] = t; }
		});
		if(result[1] instanceof Error) throw (Error)result[1];
		if(result[1] != null) throw (Exception)result[1];
		return (T)result[0];
	}

	void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while(true) {
			try {
				if(ui(condition)) return;
			} catch(NullPointerException e) {} // the display is still being made
			if(System.currentTimeMillis() > end) throw new AssertionError("timed out");
			sleep(50);
		}
	}

	/** Does it on the program's thread. */
	void on(Runnable action) throws Exception {
		ui(() -> { action.run(); return null; });
	}

	/** Selects the widget as a click does; on the program's thread. */
	static void click(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/** Opens the menu of the bar (as its SWT.Show listeners see it) and clicks its item; on the program's thread. */
	static void click(Shell shell, String menu, String item) {
		for(MenuItem bar : shell.getMenuBar().getItems())
			if(bar.getText().replace("&", "").equals(menu)) {
				bar.getMenu().notifyListeners(SWT.Show, new Event());
				for(MenuItem entry : bar.getMenu().getItems())
					if(entry.getText().replace("&", "").equals(item)) {
						click(entry);
						return;
					}
			}
		throw new AssertionError("no menu item " + menu + " > " + item);
	}

	/** The controls of the given type under a composite, in their order. */
	static <T> Vector<T> find(Composite parent, Class<T> type) {
		Vector<T> found = new Vector<T>();
		for(Control child : parent.getChildren()) {
			if(type.isInstance(child)) found.add(type.cast(child));
			if(child instanceof Composite) found.addAll(find((Composite)child, type));
		}
		return found;
	}
}
