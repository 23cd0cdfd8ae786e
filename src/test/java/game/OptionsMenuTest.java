/*
 * Opens the in-game overlay menu with the left soft key and drives its items: continue, new game,
 * save, help, music and back to title. One game with music on is started for the whole class.
 * openMenu and chooseMenuItem give every test the same way in, and every test leaves on the main
 * screen so any order works. The save test holds the emulator's record-store map as a lock, so the
 * saving text can be caught on screen before the write finishes.
 */
package game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.util.MemoryRecordStoreManager;

import unnamed.SaveData;
import unnamed.TrainingCanvas;

/** Job 18: the in-game menu opened with the left soft key. Every test starts and ends on the main screen. */
public class OptionsMenuTest extends Phone {
	/**
	 * Music starts on, so the music test below begins by switching it off.
	 */
	@BeforeClass
	public static void start() {
		toTitleMenu(true);
		newGame();
	}

	static void openMenu() {
		// screenMode 1 is the plain main screen; the left soft key then raises the overlay and
		// sets it to 2.
		await("the main screen", () -> TrainingCanvas.screenState == 10 && game.screenMode == 1);
		press(LEFT_SOFT);
		assertEquals(2, game.screenMode);
		assertTrue(game.overlay.visible);
	}

	static void chooseMenuItem(int item) {
		choose(() -> game.overlay.menuCursor, item);
	}

	/** The phone's in-memory record stores; while the test holds them, a save waits. */
	static Object recordStores() {
		try {
			// The emulator keeps this map in a private field, so reflection is needed to reach it.
			Field stores = MemoryRecordStoreManager.class.getDeclaredField("recordStores");
			stores.setAccessible(true);
			return stores.get(MIDletBridge.getRecordStoreManager());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void savedGameComesBackFromTheTitleMenu() {
		chooseMainItem(6);
		await("a day's sleep", () -> TrainingCanvas.screenState == 10 && game.dayCount == 2, 10000);
		int muscle = TrainingCanvas.runners[0].muscle;
		openMenu();
		chooseMenuItem(2);
		Object stores = recordStores();
		// While this monitor is held, the save cannot finish, so the saving text stays on screen
		// long enough to be read.
		synchronized (stores) {
			press(LEFT_SOFT);
			assertTrue("shown while the record store is busy", screenText().contains("保存中"));
		}
		// Leaving the synchronized block lets the save complete.
		await("the save", () -> SaveData.loadValue(game.recordStoreName, game.recordKey) != null);
		// The written save begins with its first field and day 2, the day reached by the sleep
		// above.
		assertTrue(SaveData.loadValue(game.recordStoreName, game.recordKey).startsWith("1,2,"));
		await("the menu after saving", () -> !screenText().contains("保存中"));

		// Item 5 asks for confirmation first; left soft confirms and drops to the title menu.
		chooseMenuItem(5);
		assertTrue(game.overlay.confirmOpen);
		press(LEFT_SOFT);
		awaitTitleMenu();
		assertFalse(game.overlay.visible);

		chooseTitleItem(1);
		await("the saved game", () -> game.state == 4 && TrainingCanvas.screenState == 10 && game.dayCount == 2);
		// The reloaded runner has the muscle value read before saving.
		assertEquals(muscle, TrainingCanvas.runners[0].muscle);
		assertEquals(1, game.screenMode);
	}

	@Test
	public void continueResumesTheMarathonAndNewGameStartsOver() {
		chooseMainItem(2);
		await("the training menu", () -> TrainingCanvas.screenState == 12);
		// Up from the first training item selects the entry that leads to state 126, the marathon
		// simulation RulesTest also sets up.
		press(game.getKeyCode(Canvas.UP));
		press(game.getKeyCode(Canvas.FIRE));
		assertEquals(126, TrainingCanvas.screenState);
		press(game.getKeyCode(Canvas.FIRE));
		await("the run to go", () -> TrainingCanvas.marathonTime > 5);
		press(LEFT_SOFT);
		assertTrue(game.overlay.visible);
		int time = TrainingCanvas.marathonTime;
		// A held arrow key behind the overlay neither moves the run nor lets marathonTime advance.
		hold(game.getKeyCode(Canvas.LEFT), 400);
		assertEquals("the run waits behind the menu", time, TrainingCanvas.marathonTime);
		chooseMenuItem(0);
		assertEquals(1, game.screenMode);
		// The run picks up again after continue, gaining more than 5 within five seconds.
		await("the run to go on", () -> TrainingCanvas.marathonTime > time + 5, 5000);

		press(LEFT_SOFT);
		chooseMenuItem(1);
		press(RIGHT_SOFT);
		assertFalse("no keeps the game", game.inSettings);
		// The menu is not reopened here; this second choice of item 1 relies on the overlay still
		// being up after no.
		chooseMenuItem(1);
		press(LEFT_SOFT);
		assertTrue(game.inSettings);
		// Yes goes to the character setup with the day counter already back at 1.
		assertEquals(1, game.dayCount);
		press(game.getKeyCode(Canvas.FIRE));
		await("day 1 again", () -> TrainingCanvas.screenState == 10 && !game.inSettings);
	}

	@Test
	public void soundTurnsOffAndOn() {
		openMenu();
		chooseMenuItem(4);
		// Music is on here, so the cursor sits on the other choice, and left soft applies it,
		// turning music off. On the next open the cursor is again on the other choice, so left
		// soft turns music back on.
		assertEquals("the cursor starts on the other choice", 1, game.overlay.musicOption);
		press(LEFT_SOFT);
		assertNull("off: no player", game.player);
		chooseMenuItem(4);
		press(LEFT_SOFT);
		assertEquals(Player.STARTED, game.player.getState());
		press(RIGHT_SOFT);
		assertEquals(1, game.screenMode);
	}

	@Test
	public void helpOpensOverTheMenu() {
		openMenu();
		chooseMenuItem(3);
		// Help replaces the overlay rather than stacking on it. The first right soft key returns
		// to the overlay, and the second closes it.
		assertTrue(game.overlay.help.visible);
		assertFalse(game.overlay.visible);
		press(RIGHT_SOFT);
		assertFalse(game.overlay.help.visible);
		assertTrue(game.overlay.visible);
		press(RIGHT_SOFT);
		assertEquals(1, game.screenMode);
	}
}
