/*
 * Builds the shell's menu bar with File, Task and Help menus, plus the About and New Task dialogs
 * they open. The constructor installs the empty bar on the shell, and build then adds the items
 * and wires their listeners. The New Task dialog gathers a URL, a save path and a peer count and
 * hands them to newtask. The Task menu calls startTask from its Start item and whenTaskMenuShow
 * each time it opens; these three methods are empty here, so a subclass supplies their behaviour.
 */
package obvoro;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BuildMenu {

  /**
   * Splits the default URL in the New Task dialog; its result is indexed with parser.FILE to
   * pre-fill the save path.
   */
  private Parser parser=new Parser();
  protected final Menu menu;
  protected final Shell shell;
  protected Shell dialog_newtask;
  protected MenuItem separator;
  protected Display display;
  protected int download_list_idx;
  protected MenuItem taskStart;

  public BuildMenu(Shell shell,Display display){
    this.shell=shell;
    this.display=display;
    // SWT.BAR makes this a menu bar rather than a pop-up, and setMenuBar attaches it to the shell
    // right away.
    menu=new Menu(shell,SWT.BAR);
    shell.setMenuBar(menu);
  }

  public void build() {
    buildMenu();
  }

  public void buildMenu() {
    //------File-----//
    MenuItem file= new MenuItem(menu, SWT.CASCADE);
    file.setText("&File");
    final Menu filemenu = new Menu (shell, SWT.DROP_DOWN);
    file.setMenu(filemenu);

    MenuItem fileNew = new MenuItem (filemenu, SWT.PUSH);
    fileNew.setText("&New");

    // This field is reassigned to the Help menu separator below, so it ends up holding that one.
    separator = new MenuItem (filemenu, SWT.SEPARATOR);

    MenuItem fileExit = new MenuItem (filemenu, SWT.PUSH);
    fileExit.setText("E&xit");
    fileExit.addListener (SWT.Selection, new Listener () {
      public void handleEvent (Event e) {
        // When the shell comes from BuildFrame, disposing it ends the loop in BuildFrame.start.
        shell.dispose();
      }
    });

    //------Task----//
    MenuItem task= new MenuItem(menu, SWT.CASCADE);
    task.setText("&Task");
    final Menu taskmenu = new Menu (shell, SWT.DROP_DOWN);
    task.setMenu(taskmenu);

    MenuItem taskNew = new MenuItem (taskmenu, SWT.PUSH);
    taskNew.setText("&New Task");
    taskNew.addListener (SWT.Selection, new Listener () {
      public void handleEvent (Event e) {openNewTaskDialog();}
    });

    taskStart = new MenuItem (taskmenu, SWT.PUSH);
    taskStart.setText("&Start Task");
    taskStart.addListener (SWT.Selection, new Listener () {
      public void handleEvent (Event e) {startTask();}
    });

    // SWT.Show fires each time the dropdown opens, so whenTaskMenuShow can adjust items such as
    // taskStart before they are seen.
    taskmenu.addListener (SWT.Show, new Listener () {
      public void handleEvent (Event e) {
        whenTaskMenuShow();
      }
    });
    //------Help----//
    MenuItem help= new MenuItem(menu, SWT.CASCADE);
    help.setText("&Help");
    final Menu helpmenu = new Menu (shell, SWT.DROP_DOWN);
    help.setMenu(helpmenu);

    MenuItem helpManual = new MenuItem(helpmenu,SWT.PUSH);
    helpManual.setText("&Manual");

    separator = new MenuItem (helpmenu, SWT.SEPARATOR);

    MenuItem helpAbout = new MenuItem(helpmenu,SWT.PUSH);
    helpAbout.setText("&About");
    helpAbout.addListener(SWT.Selection,new Listener() {
      public void handleEvent(Event e){
        openHelpAboutDialog();
      }
    });

  }

  private void openHelpAboutDialog(){

    Shell dialog_about=new Shell(shell);
    dialog_about.setText("About");
    dialog_about.setSize(360,180);

    Monitor primary = display.getPrimaryMonitor();
    Rectangle bounds_parent = primary.getBounds();
    Rectangle rect = dialog_about.getBounds();

    // Centres on the primary monitor, not on the parent shell: a 1920x1080 monitor at 0,0 and the
    // 360x180 dialog give x = (1920-360)/2 = 780 and y = (1080-180)/2 = 450.
    int x = bounds_parent.x + (bounds_parent.width - rect.width) / 2;
    int y = bounds_parent.y + (bounds_parent.height - rect.height) / 2;

    dialog_about.setLocation (x, y);

    Label version=new Label(dialog_about,SWT.BORDER);
    version.setText(
"Bit Erupt Version 0.92\n"+
"Copyright (c) 2004,  Alex Doe."+
"Offical Site@ http://home.example"+
"Download Site@ http://mirror.example");

    // FillLayout stretches the single label over the whole dialog.
    dialog_about.setLayout(new FillLayout());

    dialog_about.open();
  }

  private void openNewTaskDialog(){

    // one-element arrays so the listeners below can write the values
    final String[] url=new String[1];
    final String[] filename=new String[1];
    final String[] path=new String[1];
    final String[] pathname=new String[1];
    final String[] threadnum=new String[1];
    // A new dialog is created on every call and overwrites the field, which then refers to the
    // newest one.
    dialog_newtask=new Shell(shell);
    dialog_newtask.setText("New Task");
    dialog_newtask.setSize(360,500);

    Monitor primary = display.getPrimaryMonitor();
    Rectangle bounds_parent = primary.getBounds();
    Rectangle rect = dialog_newtask.getBounds();

    int x = bounds_parent.x + (bounds_parent.width - rect.width) / 2;
    int y = bounds_parent.y + (bounds_parent.height - rect.height) / 2;

    dialog_newtask.setLocation (x, y);

    final Text txtURL = new Text(dialog_newtask, SWT.BORDER);
    txtURL.setBounds(5,5,300,20);
    txtURL.setText("http://files.example/a.rmvb");

    Button saveas = new Button(dialog_newtask, SWT.NONE);
    saveas.setBounds(20,50,100,20);
    saveas.setText("Save as ... ");

    final Text txtSaveAs = new Text(dialog_newtask, SWT.BORDER);
    txtSaveAs.setBounds(20,80,300,20);
    // The file part of the default URL pre-fills the save path; the user can type over it or pick
    // one with Save as.
    String[] URI=parser.url(txtURL.getText());
    txtSaveAs.setText(URI[parser.FILE]);

    // One FileDialog per New Task dialog, parented to the main shell and reused on each Save as
    // click.
    final FileDialog file_dialog=new FileDialog(shell,SWT.SAVE);
    saveas.addListener(SWT.Selection,new Listener(){
      public void handleEvent(Event e){

        // open returns null when the user cancels, and the path field is then left unchanged.
        if(file_dialog.open()==null) return;

        filename[0]=file_dialog.getFileName();
        path[0]=file_dialog.getFilterPath();
        // Joins folder and name with the platform separator, e.g. folder C:\dl and name a.rmvb
        // give C:\dl\a.rmvb.
        pathname[0]=path[0]+File.separator+filename[0];

        txtSaveAs.setText(pathname[0]);
      }

    });

    Label lblThreadnum=new Label(dialog_newtask,SWT.NULL);
    lblThreadnum.setBounds(5,200,80,20);
    lblThreadnum.setText("Peers Allowed:");

    final Text txtThreadnum = new Text(dialog_newtask, SWT.BORDER);
    txtThreadnum.setBounds(100,200,50,20);
    // The peer count stays text and is handed to newtask as a string.
    txtThreadnum.setText("5");

    // Execute Button
    Button add = new Button(dialog_newtask, SWT.NONE);
    add.setBounds(180,300,100,20);
    add.setText("Add");
    add.addListener(SWT.Selection,new Listener(){
      public void handleEvent(Event e){
        // Fields are read at click time, so a path typed after Save as is the one used; the dialog
        // stays open after Add.
        url[0]=txtURL.getText();
        pathname[0]=txtSaveAs.getText();
        threadnum[0]=txtThreadnum.getText();

        newtask(url[0],pathname[0],threadnum[0]);
      }
    });

    dialog_newtask.open();
  }

  /**
   * Receives the three values exactly as typed in the New Task dialog.
   */
  public void newtask(String url,String pathname,String threadnum){// to be overridden

  }
  public void whenTaskMenuShow(){// to be overridden

  }
  public void startTask(){// to be overridden

  }
}
