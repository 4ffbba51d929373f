/*
 * Draws download blocks as a grid of 16-pixel images on a scrollable canvas, one image per block,
 * chosen by that block's state of 0, 1 or 2. build creates the canvas on its first call and resets
 * every state to 0, while busyBlock and doneBlock only change the state array. A 500 ms timer on
 * the display thread compares the states with a snapshot and repaints when anything differs. A
 * dispose listener on the canvas frees the GC and the three images.
 */
package obvoro;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class BuildProgressDisplay {
	/**
	 * Holds one row, ballCr[0], which build replaces; the outer array lets the field stay final
	 * while the row changes.
	 */
	private final int[][] ballCr;

	/**
	 * Snapshot of the states as of the last hasChange call that found a difference.
	 */
	private int[] ballCrClone;

	private String blue="images/buledot.jpg";
	private String red="images/reddot.jpg";
	private String black="images/blackdot.jpg";

	/**
	 * Indexed by block state: 0 on reset, 1 for busy, 2 for done.
	 */
	private final Image[] image=new Image[3];

	private final Display display;
	private GC gc;

	private Composite composite;
	private Canvas canvas;
	private Rectangle rec;

	private PaintListener paintListener=null;

	/**
	 * A one-element array, so the paint listener reads the current count after later build calls.
	 */
	final int[] total_blocks=new int[1];

	public BuildProgressDisplay(Display display){
		image[0]=new Image(display,black);
		image[1]=new Image(display,red);
		image[2]=new Image(display,blue);
		ballCr=new int[1][1];

		this.display=display;
	}

	/**
	 * Build a progress display on a composite.
	 */
	public void build(Composite composite,int blocks){
		// Canvas, GC and dispose listener are created only once; later calls reuse them with a new
		// block count.
		if(canvas==null){
			canvas=new Canvas(composite,SWT.BORDER|SWT.V_SCROLL);
			gc=new GC(canvas);
			canvas.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent e){
					gc.dispose();
					for(int i=0;i<image.length;i++) image[i].dispose();
				}
			});
		}
		total_blocks[0]=blocks;
		int[] ballColor=new int[blocks];
		ballCrClone=new int[blocks];
		ballCr[0]=ballColor;
		for(int i=0;i<blocks;i++){
			ballColor[i]=0;
			ballCrClone[i]=0;
		}
		if(paintListener==null){
			paintListener=new PaintListener(){
				public void paintControl(PaintEvent e){
					rec=canvas.getBounds();
					for(int i=0;i<total_blocks[0];i++){
						// Images wrap by canvas width: a width of 160 gives 10 per row, so block
						// 23 is drawn at x = 16*3 = 48 and y = 16*2 = 32; a width under 16 makes
						// the divisor zero and throws ArithmeticException.
						e.gc.drawImage(image[ballCr[0][i]],16*(i%(rec.width/16)),16*(i/(rec.width/16)));
					}
				}
			};
		}
		canvas.addPaintListener(paintListener);

		int time=500;
		// timerExec runs this on the display thread, and it reschedules itself every 500 ms until
		// the canvas is disposed.
		Runnable timer=new Runnable(){
			public void run(){
				if(canvas.isDisposed()) return;
				if(hasChange()) redraw();
				display.timerExec(time,this);
			}
		};
		display.timerExec(time, timer);
	}

	public void redraw(){
		canvas.redraw();
	}

	/**
	 * Make the specific block busy(busy:still downloading)
	 */
	public void busyBlock(int block_num){
		// block_num must be below the count given to build, or the array access throws; the change
		// shows at the next timer tick, not at once.
		ballCr[0][block_num]=1;
	}

	/**
	 * Make the specific block done(done:downloading is completed)
	 */
	public void doneBlock(int block_num){
		ballCr[0][block_num]=2;
	}

	public boolean hasChange(){
		// On the first difference the whole snapshot is refreshed, so later calls return false
		// until a state changes again.
		for(int i=0;i<total_blocks[0];i++){
			if(ballCrClone[i]!=ballCr[0][i]){
				for(int j=0;j<total_blocks[0];j++){
					ballCrClone[j]=ballCr[0][j];
				}
				return true;
			}
		}
		return false;
	}

	public int getBlockNum(){
		return total_blocks[0];
	}
}
