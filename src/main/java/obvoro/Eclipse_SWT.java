/*
 * Implements UI on top of SWT, with one Display and one Shell per instance. Widgets are handed out
 * as plain Object, and each setter casts them back, so passing the wrong widget type throws
 * ClassCastException. createFrame must run first, because the no-argument creators build on the
 * shell field. waiting then runs the event loop until the window closes.
 */
package obvoro;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class Eclipse_SWT implements UI {

	Shell shell;
	Display display;

	//Shell Method
	public void createFrame(){
		this.display = new Display();
		this.shell = new Shell(display);
		shell.setText("Bit Erupt");
		shell.setSize(900, 300);
		// setBounds replaces the size set just before, giving a 900x600 window at the top-left
		// corner.
		shell.setBounds(0, 0, 900, 600);

		Menu menu = new Menu(shell,SWT.BAR);
		shell.setMenuBar(menu);

		shell.open();
	}

	//Label Method
	public Object createLabel(){
		// Defaults to a bordered label on the main shell.
		return createLabel(shell,SWT.BORDER);
	}
	public Object createLabel(Shell shell,int SWT_style){
		return new Label(shell, SWT_style);
	}
	public void setLabel(Object label, String text,int x,int y,int width,int height){
		Label lbl = (Label) label;
		lbl.setText(text);
		lbl.setBounds(x, y, width, height);
	}
	//Text Method
	public Object createText(){
		return createText(shell,SWT.BORDER);
	}
	public Object createText(Shell shell,int SWT_style){
		return new Text(shell, SWT_style);
	}
	public void setText(Object txtobj,String text,int x,int y,int width,int height){
		Text txt = (Text) txtobj;
		txt.setText(text);
		txt.setBounds(x, y, width, height);
	}
	public void setText(Object txtobj,String text){
		((Text) txtobj).setText(text);
	}
	public String getText(Object txtobj){
		return ((Text) txtobj).getText();
	}
	//Button Method
	public Object createButton(){
		return createButton(shell,SWT.BORDER);
	}
	public Object createButton(Shell shell,int SWT_style){
		return new Button(shell, SWT_style);
	}
	public void setButton(Object btnobj,String text,int x,int y,int width,int height){
		Button btn = (Button) btnobj;
		btn.setText(text);
		btn.setBounds(x, y, width, height);
	}

	public void listenButton(Object button,UIListener listener){
		final UIListener listener_ = listener;

		((Button) button).addSelectionListener(
			new SelectionAdapter(){
				public void widgetSelected(final SelectionEvent e){
					listener_.toDo();
				}
			}
		);

	}

	//Progress bar
	public Object createProgressBar(){
		// SMOOTH draws a continuous bar.
		return createProgressBar(shell,SWT.SMOOTH);
	}
	public Object createProgressBar(int style){
		return createProgressBar(shell,style);
	}
	public Object createProgressBar(Shell shell,int SWT_style){
		return new ProgressBar(shell, SWT_style);
	}
	public void setProgressBar(Object progressBar,int min,int max,int x,int y,int width,int height){
		ProgressBar bar = (ProgressBar)progressBar;
		bar.setMinimum(min);
		bar.setMaximum(max);
		bar.setBounds(x, y, width, height);
	}
	public void setProgressBar(Object progressBar,int selection){
	    ((ProgressBar)progressBar).setSelection(selection);
	}
	public boolean isProgressBarDisposed(Object progressBar){
		return ((ProgressBar)progressBar).isDisposed();
	}
	public int getProgressBarSelection(Object progressBar){
		return ((ProgressBar)progressBar).getSelection();
	}

    /**
     * Queues the runnable on the UI thread. Worker threads must use this to touch widgets.
     */
    public void DisplayAsyncExec(Runnable runnable){
        display.asyncExec(runnable);
    }

    // SWT
    public void waiting(){
        // Blocks the calling thread and dispatches events, sleeping whenever none are pending.
        // After the shell closes, the display is disposed and this object can no longer be used.
        while (! shell.isDisposed ()) {
            if (! display.readAndDispatch ()) display.sleep ();
        }
	    display.dispose ();
    }
    // SWT
    public void sleep(){
        // A single event-loop step for callers that drive their own loop, such as while stillAlive
        // returns true.
        if(!display.readAndDispatch()) display.sleep();
    }

	public boolean stillAlive() {
		return !shell.isDisposed();
	}


}
