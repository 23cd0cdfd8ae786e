/*
 * Starts the treadmill on day 1 with music on, then calls hideNotify as the phone would. It checks
 * that the pause flag is set, the player is gone and the animation tick stands still. After
 * showNotify, only key 5 lifts the pause and restarts the music, and the treadmill then runs on to
 * end the day.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.TrainingCanvas;

/** Job 19: when the phone hides the game, it pauses until key 5; then play and music go on. */
public class PauseTest extends Phone {
	@Test
	public void hiddenGameWaitsForKeyFive() {
		toTitleMenu(true);
		newGame();
		chooseMainItem(2);
		await("the training menu", () -> TrainingCanvas.screenState == 12);
		press(game.getKeyCode(Canvas.FIRE));
		await("the treadmill to run", () -> game.animTick > 2);

		game.hideNotify();
		assertTrue(GameCanvas.paused);
		assertNull("the music stops", game.player);
		// The first sleep lets any tick already in progress finish before the value is sampled.
		sleep(100);
		int tick = game.animTick;
		sleep(300);
		assertEquals("the timers stand still", tick, game.animTick);
		game.showNotify();
		assertTrue(screenText().contains("暂停中,按5键返回..."));
		press(game.getKeyCode(Canvas.FIRE));
		assertTrue("only key 5 ends the pause", GameCanvas.paused);
		press(KEY_5);
		assertFalse(GameCanvas.paused);
		assertEquals(Player.STARTED, game.player.getState());
		// After the pause, the run still completes and ends day 1.
		await("the treadmill to end the day", () -> TrainingCanvas.screenState == 10 && game.dayCount == 2, 10000);
	}
}
