/*
 * Builds a bordered SWT tree in the given composite with one root and two children, Downloading
 * and Seeding, then expands the root. Selection and check events only print the item and the event
 * kind to standard output. The constructor does all the work, so creating the object is enough.
 */
package obvoro;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class BuildCat {
  Composite cpsCat;
  public BuildCat(Composite composite) {
    cpsCat=composite;
    buildCat();
  }
  public void buildCat(){
    final Tree t = new Tree (cpsCat, SWT.BORDER);
    TreeItem obvoRo=new TreeItem(t,SWT.NULL);
    obvoRo.setText("Bit Erupt");

    TreeItem downloading=new TreeItem(obvoRo,SWT.NULL);
    downloading.setText("Downloading");
    TreeItem uploading=new TreeItem(obvoRo,SWT.NULL);
    uploading.setText("Seeding");
    t.addListener (SWT.Selection, new Listener () {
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
    // Expanding happens after both children exist, so they show at once.
    obvoRo.setExpanded(true);
  }
}
