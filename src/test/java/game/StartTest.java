/*
 * Boots the MIDlet and follows it from the music question (title state 1001) through the loading
 * bar (state 2) to the title menu. It also checks that painting a loading bar at progress 0 does
 * not leave the question early. Finally it waits until the loader has built the overlay, help and
 * about screens and the menu music is playing.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.LoadingScreen;

/** Job 1: the phone starts the MIDlet: music question, loading bar, title menu. */
public class StartTest extends Phone {
	@Test
	public void musicQuestionThenLoadingBarThenTitleMenu() {
		boot();
		await("the music question", () -> game.state == 9999 && game.title.state == 1001);
		// A separate LoadingScreen painted at 0 onto a throwaway image must leave the game state
		// at 9999.
		new LoadingScreen(game).paint(Image.createImage(240, 320).getGraphics(), 0);
		assertEquals("a bar that has not started leaves no menu", 9999, game.state);
		await("the yes answer to be taken", () -> {
			// The press sits inside the polled condition, so it repeats until the game has taken
			// the answer.
			press(LEFT_SOFT);
			return game.title.state == 1002;
		});
		assertTrue(game.musicOn);
		await("the loading bar", () -> game.state == 2);
		awaitTitleMenu();
		// These screens are built after the menu first appears, so they get a wait of their own.
		await("the loader to build the game", () -> game.overlay != null && game.help != null && game.about != null);
		await("the menu music", () -> game.player != null && game.player.getState() == Player.STARTED);
	}
}
