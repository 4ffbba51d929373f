/*
 * Pairs one SWT table row with the DownloadManager it shows, so code holding this object can reach
 * both through the getters.
 */
package obvoro;

import org.eclipse.swt.widgets.TableItem;

public class Managers{
  private DownloadManager downloadManager;
  private TableItem tableItem;
  
  public Managers(TableItem tableItem, DownloadManager downloadManager)
  {
    this.tableItem = tableItem;
    this.downloadManager = downloadManager;
  }
  
  public DownloadManager getDownloadManager()
  {
    return downloadManager;
  }
  
  public TableItem getTableItem()
  {
    return tableItem;
  }
  
}
