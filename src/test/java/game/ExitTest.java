/*
 * Chooses exit from the title menu twice. The first time the right soft key answers no, and the
 * title menu comes back. The second time, left soft answers yes and moves ExitScreen to a second
 * question, where right soft ends the MIDlet.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.ExitScreen;

/** Job 8: exit from the title menu. */
public class ExitTest extends Phone {
	@Test
	public void exitAsksTwiceAndEndsTheMidlet() {
		toTitleMenu(false);
		chooseTitleItem(6);
		await("the exit question", () -> game.exitScreen.visible && ExitScreen.state == 1);
		press(RIGHT_SOFT);
		awaitTitleMenu();
		assertFalse("no goes back to the menu", game.exitScreen.visible);

		chooseTitleItem(6);
		await("the exit question", () -> game.exitScreen.visible && ExitScreen.state == 1);
		press(LEFT_SOFT);
		assertEquals("yes asks the second question", 2, ExitScreen.state);
		// The first yes alone does not end the MIDlet.
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		press(RIGHT_SOFT);
		await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
