/*
 * Fetches indexer settings on construction: it downloads a reply from a host and port taken from
 * system properties (falling back to defaults), parses it as key=value pairs joined by '&', and
 * exposes each value through a getter. The getters return null for any key the reply did not
 * contain.
 */
package obvoro;

public class UserLogon {
	/**
	 * The indexer.host and indexer.port system properties override the defaults used here.
	 */
	String	indexerHostName = System.getProperty("indexer.host", "indexer.example");
	int		port = Integer.getInteger("indexer.port", 80).intValue();
	String	indexerPF_Name = "/server/a.php";
	Protocol protocol = new HttpProtocol();
	
	String	idxProtocol;
	String	idxHost;
	String	idxPath;
	String	idxPort;
	String	idxIndexer;
	String	idxUsr;
	String	idxFile;
	String	idxInstance;
	String	idxPeer;
	String	idxRemoteAddr;
	String	idxBlock;
	String	idxReport;
	
	/**
	 * The connect, read and close steps run in this order with a 5000 timeout; the parsed fields
	 * are set before the constructor returns.
	 */
	UserLogon() {
		int timeout = 5000;
		Download getIdxSrv = new Download(indexerHostName, port, indexerPF_Name, protocol);
		getIdxSrv.buildConnection(timeout);
		parseIdx(getIdxSrv.getContent());
		getIdxSrv.close();
		getIdxSrv = null;
		
	}

	/**
	 * Splits on '&', then each item on '=', and stores element 1 in the field matching element 0.
	 * For example "host=a &port=80" gives idxHost "a" and idxPort "80". An item such as "x="
	 * splits to one element and is skipped. Unknown keys are ignored, a repeated key keeps its
	 * last value, and in a value containing '=' only the text before that second '=' is kept.
	 */
	public void parseIdx(String str) {
		String[] aryItem = str.split("&"); String[] aryVal = null;

		for(int i=0; i< aryItem.length; i++) {
			aryVal = aryItem[i].split("=");
			if(aryVal.length < 2) continue;
			if("protocol".compareTo(aryVal[0])==0)			{ idxProtocol = aryVal[1].trim();		}
			else if("host".compareTo(aryVal[0])==0)			{ idxHost = aryVal[1].trim();			}
			else if("port".compareTo(aryVal[0])==0)			{ idxPort = aryVal[1].trim();			}
			else if("path".compareTo(aryVal[0])==0)			{ idxPath = aryVal[1].trim();			}
			else if("indexer".compareTo(aryVal[0])==0)		{ idxIndexer = aryVal[1];				}
			else if("user_indexer".compareTo(aryVal[0])==0)	{ idxUsr = aryVal[1].trim();			}
			else if("file_indexer".compareTo(aryVal[0])==0)	{ idxFile = aryVal[1];					}
			else if("instance_indexer".compareTo(aryVal[0])==0){ idxInstance =aryVal[1].trim();		}
			else if("peer_indexer".compareTo(aryVal[0])==0)	{ idxPeer = aryVal[1].trim();			}
			else if("remote_addr".compareTo(aryVal[0])==0)	{ idxRemoteAddr = aryVal[1].trim();		}
			else if("block_indexer".compareTo(aryVal[0])==0){ idxBlock = aryVal[1].trim();			}
			else if("report_indexer".compareTo(aryVal[0])==0){idxReport = aryVal[1].trim(); 		}
		}
	}
	
	public String getIdxProtocol() { return idxProtocol; }
	public String getIdxHost() { return idxHost; }
	public String getIdxPort() { return idxPort; }
	public String getIdxPath() { return idxPath; }
	public String getIdxIndexer() { return idxIndexer; }
	public String getIdxUser() { return idxUsr; }
	public String getIdxFile() { return idxFile; }
	public String getIdxInstance() { return idxInstance; }
	public String getIdxPeer() { return idxPeer; }
	public String getIdxRemoteAddr() { return idxRemoteAddr; }
	public String getIdxBlock() { return idxBlock; }
	public String getIdxReport() { return idxReport; }
}
