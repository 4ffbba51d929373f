package obvoro;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** 
 *	Implement the BuildMenu and connect to the Controler.
 *	
 */
public class MenuControler extends BuildMenu{
    protected Controler controler;
    
    /** create the menu,
    *	@param	shell	the shell which contain the menu.
    *	@param	display	the display.
    *	@param	controler	a handler of controler.
    *	
    */
    public MenuControler(Shell shell, Display display, Controler controler)
    {
        super(shell,display);
        this.controler = controler;
    }
    
    
    /** create a new task.
    *	@param	url
    *	@param	pathname
    *	@param	threadnum
    */
    public void newtask(String url, String pathname, String threadnum)
    {
        controler.addNewDownload(url, pathname, threadnum);
        dialog_newtask.close();
    }
       
     /** current active task starts downloading.
     *	
     */
     public void startTask()
     {
        controler.startDownload();
     }
     
     /**
      * Start is enabled only while the controller reports no started download, so the menu cannot
      * start the download a second time.
      */
     public void whenTaskMenuShow()
     {
        if (controler.hasStartDownload())
            taskStart.setEnabled(false);
        else
            taskStart.setEnabled(true);
     }   
}
