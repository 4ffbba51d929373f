/*
 * Shows peers as rows of an eleven-column SWT table inside the given composite. The constructor
 * creates the table, so add, getCount and buildDetailPeersFrom work right after construction.
 * buildDetailPeersFrom clears the table and refills it from a Vector, one row per element, turning
 * numbers into strings and passing them to add in column order.
 */
package obvoro;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class BuildDetailPeers {
  protected Table table;
  protected Composite composite;

  /**
   * Header order defines the column indexes that add writes to, so reordering titles means
   * changing the setText indexes in add too.
   */
  private String [] titles={
      "id",
      "status",
      "  remote host       ",
      "  remote port       ",
      "  local host        ",
      "  local port        ",
      "positive",
      "negative",
      "speed from them(down)",
      "speed to them(up)",
      "byte contributed"
  };
  public BuildDetailPeers(Composite composite) {
    this.composite=composite;
    build();
  }

  public void build(){
    buildDetailPeers();
  }

  public void buildDetailPeers(){
    table=new Table(composite,SWT.MULTI|SWT.BORDER|SWT.FULL_SELECTION);
    table.setLinesVisible(true);
    table.setHeaderVisible(true);
    for (int i=0;i<titles.length;i++){
      TableColumn column=new TableColumn(table,SWT.NONE);
      column.setText(titles[i]);
    }
    // Packing runs only after every column exists and sizes each to its header text, which is why
    // some titles are padded with spaces.
    for (int i=0;i<titles.length;i++){
      table.getColumn(i).pack();
    }
  }
  public int add(String id,String status,String ip_1,String port_1,String ip_2,String port_2,String positive,String negative,String downspeed,String upspeed,String contribution){
    TableItem item=new TableItem(table,SWT.NULL);
    item.setText(0,id);
    item.setText(1,status);
    item.setText(2,ip_1);
    item.setText(3,port_1);
    item.setText(4,ip_2);
    item.setText(5,port_2);
    item.setText(6,positive);
    item.setText(7,negative);
    item.setText(8,downspeed);
    item.setText(9,upspeed);
    item.setText(10,contribution);
    // Returns the row count after the add, e.g. 3 when the table held 2 rows.
    return getCount();
  }
  public int getCount(){
    return table.getItemCount();
  }
  public void buildDetailPeersFrom(Vector peerList){
    table.removeAll();
    for (int i=0;i<peerList.size();i++){
      // Each element must be a Peer, or the cast throws ClassCastException.
      Peer tmpPeer=(Peer)peerList.elementAt(i);
      add(i+"",// the list index stands in for a peer id
          "connect/disconect",
          tmpPeer.getIP_1(),
          tmpPeer.getPORT_1(),
          tmpPeer.getIP_2(),
          tmpPeer.getPORT_2(),
          tmpPeer.getPositive()+"",
          tmpPeer.getNegative()+"",
          tmpPeer.getDownSpeed()+"",
          tmpPeer.getUpSpeed()+"",
          tmpPeer.getFileContribution()+"");
    }
  }
}
