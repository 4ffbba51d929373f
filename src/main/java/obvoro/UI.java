package obvoro;

/**
 * Components are handled as plain Object handles so that callers do not depend on a UI toolkit.
 * Each set, get or listen method must receive a handle returned by the matching create method.
 */
public interface UI{
	
	
	/**	create a empty Frame */
	public void createFrame();
	
	/**	create a empty Label */
	public Object createLabel();
	
	/**	set a label with the text
	*	@param	label	the reference of the label component 
	*	@param	text	the text to set on the component
	*	@param	left	left position
	*	@param	top		top position
	*	@param	width	width of the component
	*	@param	height	height of the component
	*/
	public void setLabel(Object label, String text, int left, int top, int width, int height);
	
	/**	create a empty TextArea */
	public Object createText();
	
	/**	set text of a TextArea
	* 	@param	text		wait for insert text
	*	@param	value	the text to set on the component
	*	@param	left	left position
	*	@param	top		top position
	*	@param	width	width of the component
	*	@param	height	height of the component
	*/
	public void setText(Object text, String value, int left, int top, int width, int height);
	/**	set a text component with the text
	*	@param	text	reference of the text component
	*	@param	value	the text to set on the component
	*/
	public void setText(Object text, String value);

	/**	get text of a TextArea
	* 	@param	text		the reference of text component, wait for insert text
	*/
	public String getText(Object text);
	
	/**	create a empty Button */
	public Object createButton();
	
	/** set a button with a label
	*	@param	button	reference of a button component
	*	@param	label	a text
	*	@param	left	left position
	*	@param	top		top position
	*	@param	width	width of the component
	*	@param	height	height of the component
	*/
	public void setButton(Object button, String label, int left, int top, int width, int height);
	
	/**	implement a listener to a component
	*	@param	component	the reference of a button component
	*	@param	listener	a object implement UIListener
	*/
	public void listenButton(Object component, UIListener listener);
	
	/**	create a default ProgressBar */
	public Object createProgressBar();

	/**
	 * Style value is passed along with the request and interpreted by the implementing class.
	 */
	public Object createProgressBar(int style);
	
	/**	set a ProgressBar
	*	@param	progressbar	the reference of ProgressBar
	*	@param	minimum		the minimum of the progress bar
	*	@param	maximum		the maximum of the progress bar
	*	@param	left	left position
	*	@param	top		top position
	*	@param	width	width of the component
	*	@param	height	height of the component
	*/
	public void setProgressBar(Object progressbar, int minimum, int maximum, int left, int top, int width, int height);

	/**
	 * Changes only the current selection of a bar that has already been created.
	 */
	public void setProgressBar(Object progressbar, int selection);
	
	/**
	 * Callers should check this before updating a bar, since a disposed component must not be
	 * updated.
	 */
	public boolean isProgressBarDisposed(Object progress_bar);
	
	public int getProgressBarSelection(Object progress_bar);
	
	public void waiting();
	
	public void sleep();
	
	/**
	 * Hands the runnable to the implementing class to run, as its name says, asynchronously.
	 */
	public void DisplayAsyncExec(Runnable runnable);
	
	public boolean stillAlive();
		
}
