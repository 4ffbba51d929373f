/*
 * Output stream that discards every byte written to it. Before close, write and flush do nothing.
 * After close, which may be called any number of times, each write and flush throws an
 * IOException.
 */
package obvoro;

import java.io.IOException;
import java.io.OutputStream;

public class NullOutputStream extends OutputStream{

    /**
     * Set by close and never cleared, so a closed stream stays closed.
     */
    private boolean closed = false;

    public void close() {
        this.closed = true;
    }
    
    public void flush() throws IOException{
        if (this.closed) {
            this._throwClosed();
        }
    }
    
    private void _throwClosed() throws IOException{
        throw new IOException("This OutputStream has been closed");
    }
    
    /**
     * @see java.io.OutputStream#write(byte[])
     */
    public void write(byte[] b) throws IOException {
        if (this.closed) {
            this._throwClosed();
        }
    }

    /**
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    public void write(byte[] b, int offset, int len) throws IOException {
        if (this.closed) {
            this._throwClosed();
        }
    }

    /**
     * @see java.io.OutputStream#write(int)
     */
    public void write(int b) throws IOException {
        if (this.closed) {
            this._throwClosed();
        }
    }
}
