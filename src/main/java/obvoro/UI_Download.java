/*
 * A Download subclass that shows its progress in a UI and records its state in a shared tracker
 * file. run_in_start writes false at offset tracker_offset+thread_id and run_in_final writes true
 * there. run_in_process queues a progress-bar and speed update onto the UI's display thread. The
 * setters must all be called before any run_in_* method, because those methods read the fields the
 * setters fill.
 */
package obvoro;

public class UI_Download extends Download {
	private UI ui;
	private Object progressBar;
	private Object textField;
	private FileOpt tracker;
	private long tracker_offset;
	
	public UI_Download(String ip, int port, String path, Protocol protocol) {
		super(ip, port, path, protocol);
	}
	
	public UI_Download(int thread_id, String ip, int port, String path, long filesize, long start_at, long end_at, Protocol protocol) {
		super(thread_id, ip, port, path, filesize, start_at, end_at, protocol);
	}
	
	public void run_in_start() {
		tracker.seek(tracker_offset+thread_id);
		tracker.writeBoolean(false);		
	}
	
	public void run_in_process() {
		ui.DisplayAsyncExec(new Runnable() {
			public void run() {
				// The update runs later on the UI thread, so the bar may have been disposed by
				// then; in that case nothing is touched.
				if(ui.isProgressBarDisposed(progressBar)) { return ; }
				// The bar only moves forward: the percentage done (e.g. 300 of 1200 gives 25) is
				// set only when it exceeds the bar's current value.
				if(tmpSize[0]*100/totol_block_size > ui.getProgressBarSelection(progressBar)) {
					ui.setProgressBar(progressBar, (int)((tmpSize[0]*100/totol_block_size)));
				}
				
				// Adding 1 to time_total keeps the divisor non-zero while no time has been counted
				// yet.
				ui.setText(textField, new StringBuffer().append((end_at-start_at+1)/(time_total+1)).append("k/s").toString());				
			}
		});		
	}

	public void run_in_final() {
		tracker.seek(tracker_offset+thread_id);
		tracker.writeBoolean(true);		
	}
	
	public void setUI(UI tmp) { ui = tmp; }
	
	public void setProgressBar(Object tmp) { progressBar = tmp; }

	public void setSpeedDisplayTxt(Object tmp) { textField = tmp; }

	public void setTracker(FileOpt tmp, long this_block_offset) { 
		tracker = tmp; 
		tracker_offset = this_block_offset;
	}
}
