/*
 * Starts a new game, moves through the age, height and weight rows with the arrow keys, accepts
 * with fire, and checks that the day-1 runner carries the picked values and the energy derived
 * from them.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.TrainingCanvas;

/** Job 2: a new game builds the runner from the age, height and weight picked with the arrows. */
public class NewGameTest extends Phone {
	@Test
	public void runnerIsBuiltFromThePickedSettings() {
		toTitleMenu(false);
		chooseTitleItem(0);
		await("the character setup", () -> game.state == 4 && game.inSettings);
		press(game.getKeyCode(Canvas.RIGHT));
		press(game.getKeyCode(Canvas.RIGHT));
		press(game.getKeyCode(Canvas.DOWN));
		press(game.getKeyCode(Canvas.RIGHT));
		press(game.getKeyCode(Canvas.DOWN));
		press(game.getKeyCode(Canvas.LEFT));
		// The settings start at 1 and have three choices each: two rights take age to 3, one right
		// takes height to 2, and left from 1 wraps weight to 3.
		assertArrayEquals("age 3rd, height 2nd, weight wrapped to 3rd", new int[] { 0, 3, 2, 3 }, game.settingValues);
		press(game.getKeyCode(Canvas.FIRE));
		await("day 1 on the main screen", () -> TrainingCanvas.screenState == 10 && !game.inSettings);

		assertEquals(1, game.dayCount);
		assertEquals(TrainingCanvas.playerNames[3], TrainingCanvas.runners[0].name);
		assertEquals(22, TrainingCanvas.runners[0].age);
		assertEquals(180, TrainingCanvas.runners[0].bodyHeight);
		assertEquals(90, TrainingCanvas.runners[0].bodyWeight);
		// With integer division, 15 / 2 is 7, so the expected energy is 93.
		assertEquals("energy falls with the weight off the height's ideal", 100 - 15 / 2, TrainingCanvas.runners[0].energy);
	}
}
