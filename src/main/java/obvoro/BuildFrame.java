/*
 * Creates the main window: a Display and Shell at construction, then build adds a menu bar, nests
 * SashForms into a left pane, a right-top pane and a right-bottom split, fills them with the
 * category tree, task list and detail tree, and opens the shell. layout must run before cat,
 * taskList and details, because they read the composites it creates. start then runs the event
 * loop on the calling thread until the shell is disposed, calling the empty run method once per
 * pass, which a subclass can override.
 */
package obvoro;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class BuildFrame {
  /**
   * The Display is made when the object is constructed, so the constructing thread becomes the SWT
   * UI thread and must also be the one that calls start.
   */
  protected final Display display =new Display();
  protected Shell shell;
  protected Menu menu;

  // subareas
  protected BuildProgressDisplay buildProgressDisplay;
  protected BuildDetailPeers buildDetailPeers;
  protected BuildTaskList buildTaskList;
  protected BuildLogs buildLogs;
  protected BuildDetailTree buildDetailTree;
  // layout
  protected SashForm face;
  protected SashForm main;
  protected SashForm sash_right;
  protected SashForm sash_right_bom;
  protected Composite left;
  protected Composite right;
  protected Composite right_top;
  protected Composite right_bom;
  protected Composite right_bom_left;
  protected Composite right_bom_right;


  public BuildFrame() {
    shell=new Shell(display);
  }
  public void build(){
    menu();
    layout();
    cat();
    taskList();
    details();
    buildFrame();
  }

  public void menu(){
    new BuildMenu(shell,display).build();
  }
  public void taskList(){
    buildTaskList=new BuildTaskList(right_top);
  }
  public void cat(){
    new BuildCat(left);
  }
  public void details(){
    //right_bom - Infos
    buildDetailTree=new BuildDetailTree(display,sash_right_bom);
  }
  public void layout(){
    // Area layouts
    shell.setLayout(new FillLayout());
    face = new SashForm(shell, SWT.VERTICAL);
    // A zero sash width hides the outer form's divider, while the inner forms use 1 or 2 px with a
    // black background that shows as dividing lines.
    face.SASH_WIDTH=0;
    face.setBackground(new Color (display,0,0,0));
    face.setLayout(new FormLayout());

    main = new SashForm(face, SWT.HORIZONTAL);
    main.SASH_WIDTH=2;
    main.setBackground(new Color (display,0,0,0));
    main.setLayout(new FillLayout());

    left = new Composite(main, SWT.NONE);
    left.setLayout(new FillLayout());

    right = new Composite(main, SWT.NONE);
    right.setLayout(new FillLayout());

    //right_top - Task List
    sash_right = new SashForm(right, SWT.VERTICAL);
    sash_right.setLayout(new FillLayout());
    sash_right.SASH_WIDTH=1;
    sash_right.setBackground(new Color (display,0,0,0));

    right_top=new Composite(sash_right,SWT.NONE);
    right_top.setLayout(new FillLayout());

    // right_bom - Details
    right_bom=new Composite(sash_right,SWT.NONE);
    right_bom.setLayout(new FillLayout());

    sash_right_bom = new SashForm(right_bom, SWT.HORIZONTAL);
    sash_right_bom.setLayout(new FillLayout());
    sash_right_bom.SASH_WIDTH=1;
    sash_right_bom.setBackground(new Color (display,0,0,0));

    // Weights are set only after each form has both children, since the array length must match
    // the child count; left and right split 20:80, and the task list and details split evenly.
    main.setWeights(new int[] {20, 80});
    sash_right.setWeights(new int[] {50, 50});

  }
  public void buildFrame(){
    // The icon path is relative to the working directory, and the Image constructor throws if the
    // file cannot be read.
    Image icon = new Image(display, "images/icon.gif");
    shell.setText("Bit Erupt Ver 0.92.001 Build 20040312");
    shell.setImage(icon);
    shell.open();
  }
  public void start(){
    try{
      // readAndDispatch returns false when no event is queued, and sleep then waits for the next
      // one; run is called after every pass either way.
      while (!shell.isDisposed()) {
        if (!display.readAndDispatch())
          display.sleep();
        run();
      }
      // The Display is disposed only once the shell is gone, e.g. after File, Exit.
      display.dispose();
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  public void run(){

  }
  public void close(){
    display.dispose();
  }
}
