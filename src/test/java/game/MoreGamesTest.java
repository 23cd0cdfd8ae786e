/*
 * Chooses "more games" from the title menu twice. Answering no (right soft) returns to the menu
 * and sends nothing. Answering yes (left soft) ends the MIDlet, and the text of the message the
 * emulator then shows ends with ExitScreen.channelUrl.
 */
package game;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.ExitScreen;

/** Job 4: "more games" from the title menu hands the game channel to the phone and ends the MIDlet. */
public class MoreGamesTest extends Phone {
	@Test
	public void moreGamesHandsTheChannelToThePhone() {
		final List<String> requests = new ArrayList<String>();
		// Records the text of every message the headless emulator reports; that text is how the
		// test sees the channel request.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				requests.add(text);
			}
		});
		toTitleMenu(false);
		chooseTitleItem(2);
		await("the channel question", () -> game.exitScreen.visible && ExitScreen.state == 0);
		press(RIGHT_SOFT);
		awaitTitleMenu();
		assertTrue(requests.isEmpty());

		chooseTitleItem(2);
		await("the channel question", () -> game.exitScreen.visible && ExitScreen.state == 0);
		press(LEFT_SOFT);
		await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		// Waits separately for the message, since it can arrive after the MIDlet has ended.
		await("the phone to open the channel", () -> !requests.isEmpty());
		assertTrue(requests.get(0), requests.get(0).endsWith(ExitScreen.channelUrl));
	}
}
