/*
 * Plays one save from day 2. Asking for a race there shows a no-contest message and costs no day.
 * After a night's sleep reaches day 3, Turtle City's race loads with five runners, is started with
 * fire, and is awaited until its result. The test then checks the rank text, the day counter, and
 * that the city's clear flag is copied into the save flags.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.TrainingCanvas;

/** Job 15: no race on other days; on Turtle City's race day a race against four runners. */
public class MatchTest extends Phone {
	// day 2, a strong runner: muscle 60, fatigue 0, water 100, energy 120, heart 60, balance 100
	static final String SAVE = "1,2,闪电,20,180,80,60,0,100,100,120,60,100,0,0,0,-1,0,-1,0,-1,0,-1,0,-1,0,-1,0,-1,0,";

	@Test
	public void raceDayEndsWithARankAndTheCityWonAtRankOne() {
		toTitleMenu(false);
		continueFrom(SAVE);
		chooseMainItem(4);
		// The no-contest message is drawn over the main screen, so the wait is for state 10 rather
		// than a race screen.
		await("the answer", () -> TrainingCanvas.screenState == 10);
		assertTrue(game.noContestToday);
		assertTrue(screenText().contains("今天没有比\n赛!\n"));
		assertEquals("no race, no day spent", 2, game.dayCount);

		// Item 6 is sleep, which ends day 2; the ten-second limit covers the night's animation.
		chooseMainItem(6);
		await("day 3", () -> game.dayCount == 3 && TrainingCanvas.screenState == 10, 10000);
		chooseMainItem(4);
		await("the race to load", () -> TrainingCanvas.screenState == 14 && !game.loadingMatch
				&& TrainingCanvas.matchState == 1);
		assertEquals("Turtle City", 1, TrainingCanvas.currentCity);
		assertEquals(5, TrainingCanvas.runnerCount);
		// Sets the loading flag by hand to show that fire is ignored while it is set. It is
		// cleared again before the real start.
		game.loadingMatch = true;
		press(game.getKeyCode(Canvas.FIRE));
		assertEquals("no start while the race loads", 1, TrainingCanvas.matchState);
		game.loadingMatch = false;
		press(game.getKeyCode(Canvas.FIRE));
		assertEquals(2, TrainingCanvas.matchState);
		for (int i = 0; i < 6; i++) {
			press(game.getKeyCode(Canvas.RIGHT));
		}
		// The eight-minute limit covers a whole simulated race.
		await("the race to end", () -> TrainingCanvas.matchState == 3, 480000);

		int rank = TrainingCanvas.finishRanks[0];
		assertTrue("rank " + rank, rank >= 1 && rank <= 5);
		assertTrue(screenText().contains("你获得第" + rank + "名"));
		// The race was run on day 3 and the day counter moves on to 4 with the result.
		assertEquals(4, game.dayCount);
		// Only first place marks the city as cleared; any other rank leaves -1.
		assertEquals(rank == 1 ? 1 : -1, TrainingCanvas.levelCleared[1]);
		assertEquals("kept for the next save", TrainingCanvas.levelCleared[1], TrainingCanvas.saveLevelFlags[1]);
		press(RIGHT_SOFT);
		assertEquals(10, TrainingCanvas.screenState);
	}
}
