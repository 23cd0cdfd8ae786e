/*
 * Loads a day-10 save and checks two day-ending actions. Dinner (main item 5, first dish) changes
 * energy, weight, muscle, fatigue, balance and water. Sleep (item 6) lowers fatigue and raises
 * balance by 10 each. Both then return to the main screen one day later.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Opponent;
import unnamed.TrainingCanvas;

/** Jobs 16 and 17: dinner and sleep change the runner's stats, within their bounds, and end the day. */
public class MealAndSleepTest extends Phone {
	// day 10: weight 80, muscle 30, fatigue 40, water 90, energy 95, balance 50
	static final String SAVE = "1,10,王子,20,180,80,30,40,100,90,95,80,50,0,0,0,-1,0,-1,0,-1,0,-1,0,-1,0,-1,0,-1,0,";

	/**
	 * Each test reads the stats it checks just before acting and asserts changes from them, so
	 * neither depends on exact values the other leaves behind.
	 */
	@BeforeClass
	public static void start() {
		toTitleMenu(false);
		continueFrom(SAVE);
	}

	@Test
	public void chineseDinnerFeedsTheRunnerAndWaterStopsAtItsMaximum() {
		Opponent runner = TrainingCanvas.runners[0];
		int day = game.dayCount, energy = runner.energy, weight = runner.bodyWeight, muscle = runner.muscle;
		int fatigue = runner.fatigue, balance = runner.balance;
		chooseMainItem(5);
		await("the dinner menu", () -> TrainingCanvas.screenState == 15);
		press(game.getKeyCode(Canvas.FIRE));
		// State 151 follows fire at once; the day ends only when the meal screen times out back to
		// 10.
		assertEquals(151, TrainingCanvas.screenState);
		await("the meal to end the day", () -> TrainingCanvas.screenState == 10, 10000);
		assertEquals(day + 1, game.dayCount);
		// From the save's values: energy 95 to 98, weight 80 to 82, muscle 30 to 29, fatigue 40 to
		// 38, balance 50 to 52.
		assertEquals(energy + 3, runner.energy);
		assertEquals(weight + 2, runner.bodyWeight);
		assertEquals(muscle - 1, runner.muscle);
		assertEquals(fatigue - 2, runner.fatigue);
		assertEquals(balance + 2, runner.balance);
		assertEquals("90 + 20 stops at the maximum", TrainingCanvas.maxWater, runner.water);
	}

	@Test
	public void sleepRestsTheRunnerForADay() {
		Opponent runner = TrainingCanvas.runners[0];
		int day = game.dayCount, fatigue = runner.fatigue, balance = runner.balance;
		chooseMainItem(6);
		// The stats change as soon as sleep is chosen, while state 16 is still showing, before the
		// day counter moves.
		assertEquals(16, TrainingCanvas.screenState);
		assertEquals(fatigue - 10, runner.fatigue);
		assertEquals(balance + 10, runner.balance);
		assertTrue(screenText().contains("疲劳度：\n-10\n平衡度：\n+10\n"));
		await("the night to end the day", () -> TrainingCanvas.screenState == 10, 10000);
		assertEquals(day + 1, game.dayCount);
	}
}
