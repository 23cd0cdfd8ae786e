/*
 * Boots the game, chooses continue with nothing saved, and checks that nothing loads and the title
 * menu returns. It then writes a save string through Phone.continueFrom and checks the main
 * screen, the day, the first runner's stats, and the per-city clear flags and times.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Opponent;
import unnamed.TrainingCanvas;

/** Job 3: "continue" brings a saved game back; with no save the title menu stays. */
public class ContinueTest extends Phone {
	@Test
	public void savedGameComesBack() {
		toTitleMenu(false);
		chooseTitleItem(1);
		awaitTitleMenu();
		assertFalse("no save: nothing loads", game.select.loading);

		// The field after fatigue (100) is not checked, which is why the array below skips from 12
		// to 64. The trailing pairs are a cleared flag and a time for each of seven cities,
		// filling the arrays from index 1. So (1,3000) sets levelCleared[1], and (1,3100) sets
		// levelCleared[2] and levelTimes[2]=3100.
		continueFrom("1,17,风速,21,190,75,33,12,100,64,88,91,77,66,99,4000,1,3000,1,3100,-1,0,-1,0,-1,0,-1,0,-1,0,");
		assertEquals(10, TrainingCanvas.screenState);
		assertEquals(17, game.dayCount);
		Opponent runner = TrainingCanvas.runners[0];
		assertEquals("风速", runner.name);
		assertArrayEquals(new int[] { 21, 190, 75, 33, 12, 64, 88, 91, 77, 66, 99, 4000 },
				new int[] { runner.age, runner.bodyHeight, runner.bodyWeight, runner.muscle, runner.fatigue,
						runner.water, runner.energy, runner.heartRate, runner.balance, runner.speed400, runner.speed100, runner.simulationTime });
		assertEquals(1, TrainingCanvas.levelCleared[1]);
		assertEquals(3100, TrainingCanvas.levelTimes[2]);
		assertEquals(-1, TrainingCanvas.levelCleared[3]);
		// Only two of the seven cities are won here, so the ending flag stays 0.
		assertEquals(0, TrainingCanvas.gameEnded);
	}
}
