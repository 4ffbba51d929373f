package obvoro;

import org.eclipse.swt.widgets.Composite;

/** 
 *	Extend BuildTaskList so that you will have access to the controler.
 *	
 */
public class TaskListControler extends BuildTaskList{
    protected Controler controler;

    /** 
	 *	create the TaskList
	 *	@param	composite	
	 *	@param	controler	
    */
    public TaskListControler(Composite composite, Controler controler)
    {
        super(composite);
        this.controler = controler;
    }
    
    /** override setCurrentActiveItemIndex function. 
	 *	It also tells the controler which Task is selected.
	 *	@param	idx		index of task list
	 *	
    */
    protected void setCurrentActiveItemIndex(int idx)
    {
        this.curActiveItem = idx;
        controler.setCurActTask(idx);
    }
}
