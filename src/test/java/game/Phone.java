package game;

import java.awt.Graphics2D;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import unnamed.MenuScreen;
import unnamed.SaveData;
import unnamed.TrainingCanvas;

/**
 * Runs the real MIDlet in MicroEmulator's headless phone and plays it with the phone's keys.
 * Every test class gets a JVM of its own (the game keeps its state in statics).
 */
public abstract class Phone {
	/**
	 * The soft key codes the game checks for, -6 left and -7 right.
	 */
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	static final int KEY_5 = Canvas.KEY_NUM5;

	static DXMIDlet midlet;
	static TrainingCanvas game;

	/** Starts the MIDlet as the phone does and waits for its canvas on the screen. */
	static void boot() {
		// Headless.main does not return, so it runs on a daemon thread that cannot keep the JVM
		// alive. The memory store starts every JVM with no save, and 240x320 matches the image in
		// screenText.
		Thread phone = new Thread(new Runnable() {
			public void run() {
				Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
						"--resizableDevice", "240", "320", "game.DXMIDlet" });
			}
		});
		phone.setDaemon(true);
		phone.start();
		// Polls until the MIDlet is current and its canvas is on screen. midlet is set on every
		// poll.
		await("the MIDlet to show its canvas", () -> {
			if (!(MIDletBridge.getCurrentMIDlet() instanceof DXMIDlet)) {
				return false;
			}
			midlet = (DXMIDlet) MIDletBridge.getCurrentMIDlet();
			DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
			return display != null && midlet.canvas != null && display.getCurrent() == midlet.canvas;
		});
		game = (TrainingCanvas) midlet.canvas;
	}

	/** Boots, answers the music question (yes = -6) and waits for the title menu. */
	static void toTitleMenu(boolean music) {
		boot();
		final int answer = music ? LEFT_SOFT : RIGHT_SOFT;
		// Presses on every poll because the question may not be showing yet. Title state 1002
		// means it was answered.
		await("the music question to be answered", () -> {
			press(answer);
			return game.title.state == 1002;
		});
		awaitTitleMenu();
	}

	static void awaitTitleMenu() {
		await("the title menu", () -> game.state == 3 && game.select.visible);
	}

	/** Title menu item i, chosen with the arrows and fire. */
	static void chooseTitleItem(int item) {
		awaitTitleMenu();
		choose(() -> MenuScreen.selectedIndex, item);
	}

	/** Moves a menu's cursor down to the item, then presses fire. */
	static void choose(IntSupplier cursor, int item) {
		// Only DOWN is pressed, so items above the cursor are reached only through wrap. An item
		// the cursor never reaches loops without a timeout.
		while (cursor.getAsInt() != item) {
			press(game.getKeyCode(Canvas.DOWN));
		}
		press(game.getKeyCode(Canvas.FIRE));
	}

	/** New game from the title menu with the first age, height and weight: day 1 main screen. */
	static void newGame() {
		chooseTitleItem(0);
		await("the character setup", () -> game.state == 4 && game.inSettings);
		press(game.getKeyCode(Canvas.FIRE));
		await("the main screen", () -> TrainingCanvas.screenState == 10 && !game.inSettings);
	}

	/** Main screen item 1-6. */
	static void chooseMainItem(int item) {
		await("the main screen", () -> TrainingCanvas.screenState == 10 && game.screenMode == 1);
		choose(() -> game.menuIndex, item);
	}

	/** Title menu "continue" from a save written as TrainingCanvas.writeSave writes it. */
	static void continueFrom(String save) {
		// Written straight into the store, then loaded through the title menu.
		SaveData.saveValue(game.recordStoreName, game.recordKey, save);
		chooseTitleItem(1);
		await("the saved game", () -> game.state == 4 && !game.select.loading);
	}

	/** The strings the game draws in one frame, painted on the phone's event thread. */
	static String screenText() {
		final StringBuffer text = new StringBuffer();
		final boolean[] painted = new boolean[1];
		final J2SEMutableImage image = new J2SEMutableImage(240, 320);
		final Graphics2D screen = (Graphics2D) image.getImage().getGraphics();
		screen.setClip(0, 0, 240, 320);
		// Paints on the phone's event thread so it does not overlap the game's own paint. Only
		// drawString text is kept, one line per call, in drawing order.
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				game.paint(new J2SEDisplayGraphics(screen, image) {
					public void drawString(String str, int x, int y, int anchor) {
						text.append(str).append('\n');
					}
				});
				painted[0] = true;
			}
		});
		await("a frame", () -> painted[0]);
		return text.toString();
	}

	static void press(int keyCode) {
		// A 60 ms press and a 60 ms gap afterward give the game's loop time to see the key both
		// down and up.
		hold(keyCode, 60);
	}

	/** A key held down for some milliseconds, then released, as a thumb does. */
	static void hold(int keyCode, long millis) {
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		display.keyPressed(keyCode);
		sleep(millis);
		display.keyReleased(keyCode);
		sleep(60);
	}

	static void await(String what, BooleanSupplier condition) {
		await(what, condition, 60000);
	}

	static void await(String what, BooleanSupplier condition, long millis) {
		// Polls every 20 ms and fails with the awaited condition's name once the time runs out.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupt fails the test instead of shortening the wait.
			throw new RuntimeException(e);
		}
	}
}
