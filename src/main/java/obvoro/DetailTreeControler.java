/*
 * Rebuilds the detail pane when an item in the inherited detail tree is selected. The item's label
 * is matched against five names; each handler but Summary disposes the current content, resets the
 * target layout, builds the matching view and resizes, then records the view in curDetail for
 * getDetail.
 */
package obvoro;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Detail Tree Controler
 * To controler the content when the detail tree item is selected
 */
public class DetailTreeControler extends BuildDetailTree{
	
	BuildLogs buildLogs;
	BuildProgressDisplay buildProgressDisplay;
	int curDetail = 0;
	
	/**
	 * These constants are the values curDetail can take.
	 */
	public final int SUMMARY = 0;
	public final int PEERS = 1;
	public final int BLOCKS = 2;
	public final int LOGS = 3;
	public final int DEBUG = 4;
	
	public DetailTreeControler(Display display, SashForm sash_right_bom) {
		super(display, sash_right_bom);
		buildListener();
	}

	public void buildListener(){
		tree.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {				
				// The selected item's label alone decides which view is built.
				showDetails(((TreeItem)event.item).getText());
			}
		});		
	}
	
	public void showDetails(String treeStr){
		// Labels are compared exactly and case-sensitively; any other label is ignored and
		// curDetail is left unchanged.
		if(treeStr.compareTo("Summary")==0) doSummary();
		else if(treeStr.compareTo("Peers")==0) doPeers();
		else if(treeStr.compareTo("Blocks")==0) doBlocks();
		else if(treeStr.compareTo("Logs")==0) doLogs();
		else if(treeStr.compareTo("Debug")==0) doDebug();
	}
	
	public void doSummary(){
		// Summary neither disposes nor rebuilds the pane; it only prints and sets curDetail.
		System.out.println("ss");
		curDetail = SUMMARY;
	}
	
	public void doPeers(){
		// When dispose() returns false the current view stays and curDetail is not changed.
		if(!dispose()) return;
		setTargetlayout();
		peers = new BuildDetailPeers(cpsDetailTarget);		
		setSize();
		curDetail = PEERS;
	}
	
	public void doBlocks(){
		if(!dispose()) return;
		setTargetlayout();
		// The Blocks view is built on the display, not inside cpsDetailTarget.
		buildProgressDisplay = new BuildProgressDisplay(display);
		setSize();
		curDetail = BLOCKS;
	}
	public void doLogs(){
		if(!dispose()) return;
		setTargetlayout();		
		buildLogs = new BuildLogs(cpsDetailTarget);
		setSize();
		curDetail = LOGS; 
	}
	
	public void doDebug(){
		if(!dispose()) return;
		setTargetlayout();
		// Debug builds the same BuildLogs view as Logs, so getBuildLogs returns whichever of the
		// two was built last.
		buildLogs = new BuildLogs(cpsDetailTarget);
		setSize();
		curDetail = DEBUG;
	}
	
	public BuildLogs getBuildLogs(){
		return buildLogs;
	}
	public int getDetail(){
		return curDetail;
	}
	
}
