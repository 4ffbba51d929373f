/*
 * Forwards a progress value to an SWT ProgressBar, which must be updated from the display thread.
 */
package obvoro;

import org.eclipse.swt.widgets.ProgressBar;

public class SetProgressBar{
	ProgressBar progressBar;
	
	public SetProgressBar(ProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}
	public void setSelection(int progress)
	{
		progressBar.setSelection(progress);

	}
		
}
