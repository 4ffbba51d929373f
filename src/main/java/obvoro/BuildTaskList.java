/*
 * Lists download tasks in an eleven-column SWT table, created in the given composite by the
 * constructor. add returns the new TableItem so callers can keep it and later update single cells
 * through the setters, which fix the column index and add a unit to percentages and times.
 * Clicking a row stores its index, which getCurrentActiveItemIndex reads back.
 */
package obvoro;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class BuildTaskList{
	protected Table table;
	protected Composite composite;
	/**
	 * Stays 0 until a row is clicked, which matches the index of the first row.
	 */
	protected int curActiveItem;

	/**
	 * This order defines the column indexes used by add and by every setter.
	 */
	private String[] titles={
			"+",
			"Filename",
			"Filesize",
			"Progress%",
			"Down-Speed",//下载速度
			"Up-Speed",//上传速度
			"ReleaseTime",
			"LeftTime",//预计剩余时间
			"Blocks",//分块数
			"Location",
			"Description"};

	public BuildTaskList(Composite composite){
		this.composite=composite;
		build();
	}

	public void build(){
		buildTaskList();
	}

	public void buildTaskList(){
		table=new Table(composite,SWT.MULTI|SWT.BORDER|SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		for(int i=0;i<titles.length;i++){
			TableColumn column=new TableColumn(table,SWT.NONE);
			column.setText(titles[i]);
		}

		for(int i=0;i<titles.length;i++){
			table.getColumn(i).pack();
		}
		table.addListener(SWT.Selection,new Listener(){
			public void handleEvent(Event e){
				// Only the event's own item is stored, even when several rows are selected.
				setCurrentActiveItemIndex(table.indexOf((TableItem)e.item));
			}
		});
	}

	public TableItem add(String status,String filename,String filesize,String progress,String downSpeed,String upSpeed,String releaseTime,String leftTime,String blocks,String location,String description){
		TableItem item=new TableItem(table,SWT.NULL);
		item.setText(0,status);
		item.setText(1,filename);
		item.setText(2,filesize);
		item.setText(3,progress);
		item.setText(4,downSpeed);
		item.setText(5,upSpeed);
		item.setText(6,releaseTime);
		item.setText(7,leftTime);
		item.setText(8,blocks);
		item.setText(9,location);
		item.setText(10,description);
		return item;
	}

	public int getCount(){
		return table.getItemCount();
	}

	public void setDownSpeed(TableItem item,String speed){
		item.setText(4,speed);
	}

	public void setFileSize(TableItem item,String filesize){
		item.setText(2,filesize);
	}

	public void setCompletePercentage(TableItem item,String percentage){
		// Example: "42" is shown as "42%", so callers pass the number without the sign.
		item.setText(3, percentage+"%");
	}
	public void setReleasedTime(TableItem item,String time){
		// Shown in seconds, e.g. "90" becomes "90 s".
		item.setText(6,time+" s");
	}
	public void setLeftTime(TableItem item,String time){
		item.setText(7,time+" s");
	}
	public void setBlockNum(TableItem item,String blocknum){
		item.setText(8,blocknum);
	}
	protected void setCurrentActiveItemIndex(int idx){
		curActiveItem=idx;
	}

	public int getCurrentActiveItemIndex(){
		return curActiveItem;
	}

}
