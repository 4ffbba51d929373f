/*
 * Fills the given horizontal SashForm with two panes: a tree listing detail pages on the left and
 * an empty FillLayout target composite on the right. Selecting a tree item only prints it to
 * standard output. setSize and dispose act on the target pane alone, so callers can resize or
 * remove what it shows while the tree stays in place.
 */
package obvoro;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class BuildDetailTree {
  protected Composite cpsDetail;
  protected Composite cpsDetailTarget;
  protected Tree tree;
  protected BuildDetailPeers peers;
  protected SashForm sash_right_bom;
  protected Display display;

  public BuildDetailTree(Display display,SashForm sash_right_bom) {
    this.display=display;
    this.sash_right_bom=sash_right_bom;
    buildDetail();
  }
  public void buildDetail(){
    cpsDetail = new Composite(sash_right_bom, SWT.NONE);
    cpsDetail.setLayout(new FillLayout());
    // setWeights inside needs the sash's child count to match its two weights, so it must run
    // after cpsDetail is created; cpsDetail then gets 18 parts and the target 90.
    setTargetlayout();

    tree = new Tree(cpsDetail, SWT.BORDER);
    TreeItem root=new TreeItem(tree,SWT.NULL);
    root.setText("Details");

    TreeItem summary=new TreeItem(root,SWT.NULL);
    summary.setText("Summary");

    TreeItem peersItem=new TreeItem(root,SWT.NULL);
    peersItem.setText("Peers");

    TreeItem blocks=new TreeItem(root,SWT.NULL);
    blocks.setText("Blocks");

    TreeItem log=new TreeItem(root,SWT.NULL);
    log.setText("Logs");

    TreeItem debug=new TreeItem(root,SWT.NULL);
    debug.setText("Debug");
    // Reports whether the event came from a check box or a plain selection; nothing else reacts to
    // the choice.
    tree.addListener (SWT.Selection, new Listener () {
        public void handleEvent (Event event) {
            String string = "";
            if (event.detail == SWT.CHECK) {
              string = "Checked";
            } else {
              string = "Selected";
            }
            System.out.println (event.item + " " + string);
          }
    });
    root.setExpanded(true);
  }
  public void setTargetlayout(){
    cpsDetailTarget = new Composite(sash_right_bom, SWT.NULL);
    cpsDetailTarget.setLayout(new FillLayout());

    sash_right_bom.setWeights(new int[]{18,90});
  }
  public void setSize(){
    Point size=sash_right_bom.getSize();
    // Keeps the height and gives the target 4.2/5, i.e. 84%, of the sash width, e.g. 500 px
    // becomes 420 px.
    size.x = (int)(size.x*4.2/5);
    cpsDetailTarget.setSize(size);
  }
  /**
   * Returns true only when it disposed a live target; when the target is null or already disposed
   * it does nothing and returns false.
   */
  public boolean dispose(){
    if ((cpsDetailTarget!=null)&&(!cpsDetailTarget.isDisposed())){
      cpsDetailTarget.dispose();
      return true;
    }
    return false;
  }
  public BuildDetailPeers getDetailPeers(){
    return peers;
  }
}
