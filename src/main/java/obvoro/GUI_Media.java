/*
 * Holds a progress bar reference that is set from outside.
 */
package obvoro;

import org.eclipse.swt.widgets.ProgressBar;

public class GUI_Media {
	ProgressBar progressBar;

	public void setProgressBar(ProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}
}
