/*
 * Keeps an in-memory list of log entries as three parallel vectors of status code, timestamp and
 * text. add appends to all three at once, so one index reads the same entry through time, log and
 * getStatus.
 */
package obvoro;

import java.util.Vector;

public class Log{
	private Vector vStatus;
	private Vector vTime;
	private Vector vLogs;
	
	public final int REQUEST = 0;
	public final int RESPONSE = 1;
	public final int DEBUG = 2;
	
	public Log()
	{
		vTime = new Vector();
		vLogs = new Vector();
		vStatus = new Vector();
	}
	
	public void add(int status, long time, String log)
	{
		vStatus.add(new Integer(status));
		vTime.add(new Long(time));
		vLogs.add(log);
	}
	
	public long time(int idx)
	{
		return ((Long)vTime.elementAt(idx)).longValue();
	}
	
	public String log(int idx)
	{
		return (String)vLogs.elementAt(idx);
	}
	
	public int getStatus(int idx)
	{
		return ((Integer)vStatus.elementAt(idx)).intValue();
	}
	
			
	public int size()
	{
		return vLogs.size();
	}
}
