/*
 * Downloads one byte range of a file over a plain HTTP GET and writes it into a local file at the
 * range start, updating an SWT progress bar as it goes. The constructor builds the request,
 * allocates the block buffer and opens the file. It then starts an inner thread wrapping this
 * object, so run executes there. run reads whole blocks first and the leftover bytes last, and it
 * tracks the current block and an average speed.
 */
package obvoro;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.Date;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

public class DownloadThread extends Thread
{

    String
            name, str, servername, request;
    /**
     * Wraps this object as its Runnable. Starting it, and not this, is what runs run.
     */
    Thread
            thread;
    RandomAccessFile
            file;
    Date
            date;
    int
            thread_id;
	byte[]
			info;
    /**
     * range_end is inclusive: the byte count is range_end - range_start + 1.
     */
    long
            range_start,
            range_end,
            block_size, time_begin, time_end, time_total = 0;
    private int
            serverport,
            speed_total,
            block_number,
            block_left, curSpeed;
    int curBlock;

    final Display display;
    final ProgressBar progressBar;

    DownloadThread(String servername, int serverport, String path_file, //thread 得参数
                   int threadid, String filename, long range_start, long range_end,
                   int block_size, Display dis, ProgressBar prog) {
        this.range_start = range_start;
        this.range_end = range_end;
        this.block_size = block_size;
        this.servername = servername;
        this.serverport = serverport;
        this.display = dis;
        this.progressBar = prog;
        thread_id = threadid;
        name = thread_id + ""; //thread id
        thread = new Thread(this, name); //初始化一个 thread

        //request的内容
        request = "GET " + path_file + " HTTP/1.1\n"
                + "Host: " + servername + "\n"
                + "Accept: */" + "*\n"
                + "Range: bytes=" + range_start + "-\n"
                + "Pragma: no-cache\n"
                + "Cache-Control: no-cache\n"
                + "Connection: close\n";
        // The buffer holds exactly one block. Every full block refills it before it is written.
        info = new byte[(int) block_size];

        //初始化一个随机读取文件对象
        try {
            file = new RandomAccessFile(filename, "rw");
        } catch (Exception e) {
            System.err.println("?:" + e);
            return;
        }

        //开启线程
        thread.start();
    }


    //重载 thread 类的 run 函数
    public void run() {

        Socket server = null;
        try {
            //建立socket 连接到文件所在主机端口
            server = new Socket(servername, serverport);
            InputStream input = server.getInputStream(); //读取内容
            OutputStream output = server.getOutputStream(); //输出内容

			/*DataInputStream 允许应用程序以与机器无关方式
				从底层输入流中读取基本 Java 数据类型*/
            DataInputStream in = new DataInputStream(input);

            PrintWriter out = new PrintWriter(output); //输出
            // println adds a line end after the trailing "\n", which gives the blank line that
            // ends the HTTP header.
            out.println(request); //request
            out.flush(); //将请求内容输出到服务器
            new HttpProtocol().getHeader(in); //跳过响应头

            // An array so the anonymous Runnable can read the live count from the UI thread.
            int[] i = new int[1];

            // Example: range 0..2499 with block size 1000 gives 2 full blocks here and 500
            // leftover bytes below.
            block_number = (int) ((range_end - range_start + 1) / block_size);

            block_left = (int) ((range_end - range_start + 1) % block_size);

            //退回 range start 至起始下载位置
            file.seek(range_start);

            time_begin = System.currentTimeMillis();

            //下载主循环，写入文件
            while (i[0] < block_number) {
                for (int value = 0; value < block_size; value++) {
                    // readByte throws EOFException if the connection ends early, and the catch
                    // below swallows it.
                    info[value] = in.readByte();
                }

                time_end = System.currentTimeMillis();
                setCurBlock(i[0]);
                Thread.sleep(1);

                // Runs later on the UI thread, by which time i[0] may have moved on. The check
                // only ever moves the bar forward.
                display.asyncExec(new Runnable() {

                    public void run() {
                        if (progressBar.isDisposed()) {
                            return;
                        }
                        if (i[0] > progressBar.getSelection()) {
                            progressBar.setSelection(i[0]);
                        }
                    }
                });

                //当前速率 = 已下载字节 / 开始下载以来的时间
                time_total = time_end - time_begin;
                if (time_total != 0) {
                    // Bytes per millisecond averaged since the first block. For example, 3 blocks
                    // of 1000 in 1500 ms gives 2.
                    curSpeed = (int) (block_size * (i[0] + 1) / time_total);
                }

                //写入文件的 部分

                file.write(info);
                i[0] += 1;

            }
            //剩余的那部分字节
            info = new byte[block_left];

            time_begin = System.currentTimeMillis();
            for (int value = 0; value < block_left; value++) {
                info[value] = in.readByte();
            }

            setCurBlock(block_number + 1);
            time_end = System.currentTimeMillis();
            time_total += time_end - time_begin;

            file.write(info);

            time_end = System.currentTimeMillis();

            out.close();
            in.close();
            output.close();
            input.close();
            server.close(); //关闭连接

        } catch (Exception e) {
            System.err.println("?:" + e);
        } finally {
            // Runs even after a failure, so the socket and the file are both closed.
            try {
                if (server != null) server.close();
                file.close();
            } catch (Exception e) {}
        }
    }

    public int getCurBlock() {
        return this.curBlock;
    }

    public void setCurBlock(int block) {
        this.curBlock = block;
    }

    public int getCurSpeed() {
        return this.curSpeed;
    }

}
