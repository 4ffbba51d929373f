/*
 * Callback run by a button registered through UI.listenButton.
 */
package obvoro;

public interface UIListener{
	
	public void toDo();
}
