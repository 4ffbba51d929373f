/*
 * Shows a log as a two-column SWT table of time and message, created in the given composite by the
 * constructor. addLog appends only entries the table does not yet show, using the current row
 * count as the index of the first new entry. The same Log can therefore be passed in again and
 * again, and each call adds just the new tail.
 */
package obvoro;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class BuildLogs {
  protected Table table;
  protected Composite composite;
  protected int curActiveItem;

  /**
   * Headers are padded with spaces because pack sizes each column to its header, which makes the
   * information column wide.
   */
  private String [] titles={
      "         Time      ",
      "                        Information                                                                                                                                                                                                                                                                                                            "
  };

  public BuildLogs(Composite composite) {
    this.composite=composite;
    build();
  }

  public void build() {
    buildLogs();
  }

  public void buildLogs() {
    table = new Table(composite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
    table.setLinesVisible(true);
    table.setHeaderVisible(true);

    for (int i = 0; i < titles.length; i++) {
      TableColumn column = new TableColumn(table, SWT.NONE);
      column.setText(titles[i]);
    }

    for (int i = 0; i < titles.length; i++) {
      table.getColumn(i).pack();
    }

  }

  public void addLog(Log log) {
    // Returns quietly once the table has been disposed, e.g. after the window closes.
    if (table.isDisposed()) return;
    // Example: with 3 rows shown and log.size() of 5, entries 3 and 4 are added; when rows already
    // equal or exceed the log size, nothing is added.
    for (int i=getCount(); i<log.size(); i++) {
      add("xxx", log.time(i)+"", log.log(i));
    }
  }

  public TableItem add(String status, String time, String log) {
    TableItem item = new TableItem(table, SWT.NULL);
    item.setText(0,time);
    item.setText(1,log);
    return item;
  }

  public int getCount() {
    return table.getItemCount();
  }

  public Point getSize() {
    return table.getSize();
  }
}
