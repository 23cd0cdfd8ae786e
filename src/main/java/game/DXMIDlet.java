/*
 * Creates a single TrainingCanvas on the first startApp and shows it on the Display; later
 * startApp calls reuse the same canvas, and pauseApp only drops the Display reference, which
 * startApp fetches again.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;
import unnamed.TrainingCanvas;

/**
 * midlet，负责启动canvas、显示、暂停和恢复
 */
public class DXMIDlet extends MIDlet {
	// 显示对象，用来显示Canvas
	public Display display = null;
	// 自定义的画布
	public GameCanvas canvas = null;

	/**
	 * 开始程序的方法，当程序第一次被加载，或者暂停后程序接着运行的时候被系统调用
	 * 
	 * @throws MIDletStateChangeException
	 */
	public void startApp() throws MIDletStateChangeException {
		// The null check keeps the canvas and its game state when the app resumes, instead of
		// building a new one.
		if (canvas == null) {
			canvas = new TrainingCanvas(this);
		} 

		display = Display.getDisplay(this); // 获取Display对象
		display.setCurrent(canvas); // 设置显示Canvas对象
	}

	/**
	 * 暂停程序的方法，当程序在运行过程中被打断时被系统调用
	 */
	public void pauseApp() {
		display = null;
	}

	/**
	 * 退出程序的方法，由系统调用
	 *
	 * @param unconditional
	 *            boolean
	 */
	public void destroyApp(boolean unconditional) {

	}

}
