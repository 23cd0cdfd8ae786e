/*
 * Drives the game through its training screen from a fixed save and checks the runner's stats, the
 * day count and the screen states. Setup loads the save once, so all tests share one runner and
 * one day counter whose values carry over. Because JUnit does not fix test order, each test
 * records the day and stats first and asserts changes relative to them. The helper train opens the
 * training menu from the main screen and picks an item, which shows screen state 120 plus the item
 * number. Each exercise or run ends the day and returns to screen state 10.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Opponent;
import unnamed.TrainingCanvas;

/** Jobs 11, 12 and 13: training, the 400 m and 100 m runs and the marathon simulation. */
public class TrainingTest extends Phone {
	// day 5: weight 70, muscle 60 (its maximum), fatigue 10, water 50, energy 100, heart 80, balance 80
	static final String SAVE = "1,5,风速,20,180,70,60,10,100,50,100,80,80,0,0,0,-1,0,-1,0,-1,0,-1,0,-1,0,-1,0,-1,0,";

	@BeforeClass
	public static void start() {
		toTitleMenu(false);
		// The stats in the SAVE comment are the baseline only for whichever test runs first.
		continueFrom(SAVE);
	}

	/** Training item 1-6 from the main screen. */
	static void train(int item) {
		chooseMainItem(2);
		await("the training menu", () -> TrainingCanvas.screenState == 12);
		choose(() -> game.runMenuIndex, item);
	}

	@Test
	public void treadmillBikeAndDumbbellsChangeTheStatsAndEndTheDay() {
		Opponent runner = TrainingCanvas.runners[0];
		int day = game.dayCount, energy = runner.energy, weight = runner.bodyWeight, fatigue = runner.fatigue;
		int balance = runner.balance, water = runner.water;

		train(1);
		assertEquals(121, TrainingCanvas.screenState);
		await("the treadmill to end the day", () -> TrainingCanvas.screenState == 10, 10000);
		assertEquals(day + 1, game.dayCount);
		assertEquals(energy - 2, runner.energy);
		assertEquals(weight - 1, runner.bodyWeight);
		assertEquals("muscle stays at its maximum", TrainingCanvas.maxMuscle, runner.muscle);
		assertEquals(fatigue + 2, runner.fatigue);
		assertEquals(water - 1, runner.water);

		train(2);
		assertEquals(122, TrainingCanvas.screenState);
		await("the bike to end the day", () -> TrainingCanvas.screenState == 10, 10000);
		assertEquals(day + 2, game.dayCount);
		// Changes add up across exercises: a total of minus 6 means the bike costs 4 energy on top
		// of the treadmill's 2.
		assertEquals(energy - 6, runner.energy);
		assertEquals(fatigue + 6, runner.fatigue);
		assertEquals(balance - 2, runner.balance);

		train(5);
		assertEquals(125, TrainingCanvas.screenState);
		await("the dumbbells to end the day", () -> TrainingCanvas.screenState == 10, 15000);
		assertEquals(day + 3, game.dayCount);
		// Taking away the earlier exercises gives the dumbbells' own cost: 3 energy, 5 weight (6
		// minus 1) and 3 fatigue.
		assertEquals(energy - 9, runner.energy);
		assertEquals(weight - 6, runner.bodyWeight);
		assertEquals(fatigue + 9, runner.fatigue);
	}

	@Test
	public void runsRecordTheRunnersSpeed() {
		int day = game.dayCount;
		train(3);
		assertEquals(123, TrainingCanvas.screenState);
		assertEquals("400 m speed from muscle 60", 80, TrainingCanvas.runners[0].speed400);
		assertEquals(1, game.tripStage);
		press(game.getKeyCode(Canvas.FIRE));
		await("the 400 m run", () -> game.tripStage == 3, 20000);
		await("the day to end", () -> game.dayCount == day + 1);
		// The stored speed is in tenths of a metre per second, so 80 shows as 8.0.
		assertTrue(screenText().contains("400米环路跑：8.0米/秒"));
		press(RIGHT_SOFT);

		train(4);
		assertEquals(124, TrainingCanvas.screenState);
		assertEquals("100 m speed from muscle 60", 110, TrainingCanvas.runners[0].speed100);
		press(game.getKeyCode(Canvas.FIRE));
		await("the 100 m run", () -> game.sprintStage == 3, 20000);
		await("the day to end", () -> game.dayCount == day + 2);
		// Likewise, 110 shows as 11.0.
		assertTrue(screenText().contains("100米冲刺跑：11.0米/秒"));
		press(RIGHT_SOFT);
		assertEquals(10, TrainingCanvas.screenState);
	}

	@Test
	public void marathonSimulationIsTimed() {
		int day = game.dayCount;
		train(6);
		assertEquals(126, TrainingCanvas.screenState);
		assertEquals(1, TrainingCanvas.marathonStage);
		press(game.getKeyCode(Canvas.FIRE));
		assertEquals(2, TrainingCanvas.marathonStage);
		int speed = TrainingCanvas.runners[0].currentSpeed;
		press(game.getKeyCode(Canvas.RIGHT));
		// Each right press adds 5 to the current speed.
		assertEquals("right speeds up", speed + 5, TrainingCanvas.runners[0].currentSpeed);
		await("the finish", () -> TrainingCanvas.marathonStage == 3, 300000);
		// At the finish the runner's distance equals the goal and the recorded time equals the
		// simulated time.
		assertEquals(TrainingCanvas.marathonGoal, TrainingCanvas.runners[0].distance);
		assertEquals(TrainingCanvas.marathonTime, TrainingCanvas.runners[0].simulationTime);
		assertTrue(TrainingCanvas.marathonTime > 0);
		assertEquals(day + 1, game.dayCount);
		press(RIGHT_SOFT);
		assertEquals(10, TrainingCanvas.screenState);
	}
}
