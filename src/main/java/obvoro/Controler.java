/*
 * Keeps the list of download tasks and ties them to the UI frame. build() creates the shared
 * FileBlockManagerList, builds and starts FrameControler, and calls close() once start() returns.
 * Each addNewDownload stores a table row together with its DownloadManager in vManagers, and
 * curActTask picks the entry that startDownload and hasStartDownload act on.
 */
package obvoro;

import java.util.Vector;

import org.eclipse.swt.widgets.TableItem;

/**
 *  Controler
 *  To controler the manager vector and go with the frame
 */
public class Controler {
	
	Vector vManagers;
	FileBlockManagerList fileBlockManageList;
	FrameControler frame;
	CentralAgent cAgent;
	tmpServerAgent server_agent;
	int curActTask;
	String DefaultFileBlockManagerList_FileName = "flist.txt";
	String DefaultPort_1 = "32581";
	String DefaultPort_2 = "32581";
	
	public Controler(){
		vManagers = new Vector();
	}
	
	public void setServerAgent(tmpServerAgent server_agent){
		this.server_agent = server_agent;
	}
	public void build(){		
		fileBlockManageList = new FileBlockManagerList(DefaultFileBlockManagerList_FileName);
		frame = new FrameControler(this);
		frame.build();
		frame.start();
		// close() closes every DownloadManager and then server_agent, so setServerAgent must have
		// been called before build().
		close();
	}	
	
	/**
	 * Every code, 0 included, yields an HttpProtocol.
	 */
	public Protocol genProtocol(int code){
		switch(code){
			case 0:
				return new HttpProtocol();
			default:
				return new HttpProtocol();
		}
	}
	
	public CentralAgent genCentralAgent(){
		// Each download gets its own CentralAgent sharing the one FileBlockManagerList.
		CentralAgent cAgent = new CentralAgent(fileBlockManageList);
		cAgent.setPort_1(DefaultPort_1);
		cAgent.setPort_2(DefaultPort_1);
		return cAgent;
	}
	
	public void addNewDownload(String url,String pathname,String thread_num){
		DownloadManager downloadManager = new DownloadManager(url,genProtocol(0),genCentralAgent(),pathname,thread_num);		
		// Each Managers entry pairs the new table row with its DownloadManager.
		TableItem tableItem = frame.getTaskListControler().add("-",pathname,"","","","","0","","",url,"A Test File!");		
		vManagers.add(new Managers(tableItem,downloadManager));		
	}
	
	public void removeDownload(int idx){
		
	}
	
	public void startDownload(){
		((Managers)vManagers.elementAt(curActTask)).getDownloadManager().start();
	}
	public boolean hasStartDownload(){
		// With no tasks there is nothing to check; otherwise the answer is the current task
		// manager's isAlive().
		if(vManagers.size()<1 ) return false;
		return ((Managers)vManagers.elementAt(curActTask)).getDownloadManager().isAlive();
	}
	public void stopDownload(int idx){
		
	}

	
	public void close(){		
		for(int i=0;i<vManagers.size();i++){
			((Managers)vManagers.elementAt(i)).getDownloadManager().close();
		}
		server_agent.close();
	}
	
	public void setCurActTask(int idx){
		curActTask = idx;
	}
	public int getCurActTask(){
		return curActTask;
	}
		
}
