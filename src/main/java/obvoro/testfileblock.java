/*
 * Marks every even block below 4900 of a FileBlockManager as done and logs it, then prints its
 * block map after Tzip encode and decode, and encoded alone.
 */
package obvoro;

public class testfileblock {
	public static void main(String ARGS[]) {
		FileBlockManagerList fbml = new FileBlockManagerList("flist.txt");
		FileBlockManager fbm = new FileBlockManager("UNB_TG.avi", 1294967296L, 262144, fbml);
		for(int i=0; i<4900; i+=2) {
			fbm.doneBlock(i);
		}
		fbm.writeInLog();
		System.out.println(Tzip.decode(Tzip.encode(fbm.genBlockMap())));
		System.out.println(Tzip.encode(fbm.genBlockMap()));
	}
}
