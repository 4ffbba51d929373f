/*
 * Puts the menu, task list and detail views on the frame and refreshes them from the download
 * tasks held by controler. Each run() posts one refresh to the SWT display thread through
 * asyncExec. The refresh sleeps 10 ms, then updates the peers table, block progress, per-task
 * columns, and the protocol and debug logs. details must be called before run, and taskList before
 * any task exists, because the refresh dereferences both controllers. The detail views follow the
 * task picked by getCurActTask.
 */
package obvoro;

import java.util.Vector;

import org.eclipse.swt.widgets.TableItem;

public class FrameControler extends BuildFrame {
	protected Controler controler;
	protected TaskListControler taskListControler;
	protected DetailTreeControler detailTreeControler;
	protected MenuControler buildMenu;
	private  Runnable runnable;

	public FrameControler(){}
	
	public FrameControler(Controler controler)
	{
		this.controler = controler;

		// Runs on the UI thread, so the widget updates inside need no further posting.
		runnable = new Runnable() {
				public void run() {
					try { Thread.sleep(10); }catch(Exception e) {e.printStackTrace(); }
					detectPeers();
					detectProgress();
					updateSpeeds();
					updateLogs();
					updateDebugLogs();
				};
			};
	}

	public void menu()
	{
		buildMenu = new MenuControler(shell, display, controler);
		buildMenu.build();
	}

	public void taskList()
	{
		taskListControler = new TaskListControler(right_top, controler);
	}

	public void details()
	{
		detailTreeControler = new DetailTreeControler(display, sash_right_bom);		
	}
	
	public TaskListControler getTaskListControler()
	{
		return taskListControler;
	}

	public BuildProgressDisplay getProgressDisplay()
	{
		return buildProgressDisplay;
	}
	
	public void run()
	{
		display.asyncExec(runnable);
	}
	
	public void detectProgress()
	{
		if( controler.vManagers.size() == 0 )
			return;
		FileBlockManager fileBlockManager = ((Managers)controler.vManagers.elementAt(controler.getCurActTask())).getDownloadManager().getfileBlockManage();
		if( fileBlockManager == null )
			return;

		// blocks detail (fileBlockManager.isChange() is the task list's)
		if( detailTreeControler.curDetail == detailTreeControler.BLOCKS )
		{
			buildProgressDisplay = detailTreeControler.buildProgressDisplay;
			right_bom_right = detailTreeControler.cpsDetailTarget;
			int blocknum = fileBlockManager.getBlockNum();
			// The block display is rebuilt only when the block count differs, for example after
			// switching to a task with another size.
			if( buildProgressDisplay.getBlockNum() != blocknum )
			{
				buildProgressDisplay.build(right_bom_right, blocknum);
				right_bom_right.layout();
				buildProgressDisplay.redraw();
			}
			// Finished is checked before locked because doneBlock leaves both flags set.
			for(int i=0; i<blocknum; i++)
				if( fileBlockManager.isComplete(i) )
					buildProgressDisplay.doneBlock(i);
				else if( fileBlockManager.isLock(i) )
					buildProgressDisplay.busyBlock(i);
		}

		return ;
	}

	/*
	  detect change of downloading peers and refresh if needed
	 */
	int peernum = 0;
	public void detectPeers()
	{
		// if haven't build detail tree yet
		if( detailTreeControler == null )
			return;
			
		BuildDetailPeers shown = buildDetailPeers; // a view chosen again is a new table
		if( (buildDetailPeers = detailTreeControler.getDetailPeers()) == null )
			return;

		if( controler.vManagers.size() == 0 )
			return;

		DownloadManager downloadManager = ((Managers)controler.vManagers.elementAt(controler.getCurActTask())).getDownloadManager();
		Vector peersV = downloadManager.getPeers();

		// Nothing is drawn until the task has received its peer list.
		if( !downloadManager.hasGetPeers() )
			return ;

		// peers detail
		if( detailTreeControler.getDetail() != detailTreeControler.PEERS )
		{ peernum = 0; return ; }
		
		// The table is rebuilt only when the peer count or the table object changes.
		if( peersV.size() == peernum && buildDetailPeers == shown )
			return ;
		else
			peernum = peersV.size();

		buildDetailPeers.buildDetailPeersFrom(peersV);
	}

	public void updateSpeeds()
	{
		for(int i=0; i<controler.vManagers.size(); i++)
		{
			DownloadManager downloadManager = ((Managers)controler.vManagers.elementAt(i)).getDownloadManager();
			FileBlockManager fileBlockManager = downloadManager.getfileBlockManage();
			TableItem item = ((Managers)controler.vManagers.elementAt(i)).getTableItem();
			
			if( downloadManager.speedHasChanged() )
				taskListControler.setDownSpeed(item, (downloadManager.getRecentSpeed()/1024) + "kb/s");
			if( downloadManager.filesizeHasChanged() )
				taskListControler.setFileSize(item, downloadManager.getFileSize()+"" );
			// isChange clears the flag, so this update consumes it for every other reader of the
			// same manager.
			if(	fileBlockManager != null && fileBlockManager.isChange() )
			{
				taskListControler.setCompletePercentage( item, fileBlockManager.getCompletePercentage()+"" );
				taskListControler.setBlockNum(item, fileBlockManager.getBlockNum()+"");
			}
			// Elapsed and remaining times refresh only while the task is still downloading.
			if( downloadManager.releasedTimHasChanged() && downloadManager.isStillDownloading() )
			{
				taskListControler.setReleasedTime(item, downloadManager.getReleasedTime()+"");
				taskListControler.setLeftTime(item, downloadManager.getLeftTime()+"");
			}
		}
	}

	/**
	 * Appends the current task's protocol log to the logs view, but only while that view is
	 * selected.
	 */
	public void updateLogs()
	{
		// protocol log detail
		if( detailTreeControler.curDetail != detailTreeControler.LOGS )
			return;
		if( controler.vManagers.size() < 1 )
			return;
		
		DownloadManager downloadManager = ((Managers)controler.vManagers.elementAt(controler.getCurActTask())).getDownloadManager();
		Protocol protocol = downloadManager.getProtocol();
		
		Log log = protocol.getLog();
		BuildLogs buildLogs = detailTreeControler.getBuildLogs();

		if( buildLogs == null )
			return;
		
		if( detailTreeControler.getDetail() != detailTreeControler.LOGS )
			return;

		buildLogs.addLog(log);
	}

	/**
	 * Works like updateLogs, but feeds the download manager's own log to the debug view.
	 */
	public void updateDebugLogs()
	{
		// debug log detail
		if( detailTreeControler.curDetail != detailTreeControler.DEBUG )
			return;
		if( controler.vManagers.size() < 1 )
			return;
		
		DownloadManager downloadManager = ((Managers)controler.vManagers.elementAt(controler.getCurActTask())).getDownloadManager();
		Log log = downloadManager.getLog();
		BuildLogs buildLogs = detailTreeControler.getBuildLogs();
		if( buildLogs == null )
			return;
		
		if( detailTreeControler.getDetail() != detailTreeControler.DEBUG )
			return;

		buildLogs.addLog(log);
	}

	
}
