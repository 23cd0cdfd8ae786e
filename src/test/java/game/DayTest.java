/*
 * Loads one day-10 save and checks three screens reached from the main menu: the main screen, the
 * profile and the schedule. Every screen is read back through Phone.screenText, which returns each
 * drawn string followed by a newline, so expected texts are joined with "\n".
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.TrainingCanvas;

/** Jobs 9, 10 and 14: the main screen, the profile and the schedule, on day 10 with Turtle City won. */
public class DayTest extends Phone {
	// day 10, 王子: age 20, 180 cm, 80 kg, muscle 30, fatigue 40, water 90, energy 95, heart 80, balance 50;
	// Turtle City won in 1:02:03
	static final String SAVE = "1,10,王子,20,180,80,30,40,100,90,95,80,50,0,0,0,1,3723,-1,0,-1,0,-1,0,-1,0,-1,0,-1,0,";

	/**
	 * All three tests share this one loaded game, so each one ends with the right soft key back on
	 * the main screen (state 10), where the next test can choose an item.
	 */
	@BeforeClass
	public static void start() {
		toTitleMenu(false);
		continueFrom(SAVE);
	}

	@Test
	public void mainScreenShowsTheDayTheTipAndASixItemMenu() {
		await("the main screen", () -> TrainingCanvas.screenState == 10);
		String screen = screenText();
		assertTrue(screen, screen.contains("今 天 是 第 10 天"));
		// The save's fatigue field is 40, over the threshold of 30 named in the message.
		assertTrue("fatigue over 30: a tired tip", screen.contains("今天头好晕"));
		assertEquals(1, game.menuIndex);
		// The menu index runs 1 to 6 and wraps in both directions.
		press(game.getKeyCode(Canvas.UP));
		assertEquals("up from the first item wraps to the sixth", 6, game.menuIndex);
		press(game.getKeyCode(Canvas.DOWN));
		assertEquals(1, game.menuIndex);
	}

	@Test
	public void profileHasTwoStatPositionsAndAChampionshipsPage() {
		chooseMainItem(1);
		await("the profile", () -> TrainingCanvas.screenState == 11);
		String stats = screenText();
		assertTrue(stats, stats.contains("姓名\n王子\n年龄\n20岁\n身高\n180厘米\n体重\n80千克"));
		assertTrue(stats.contains("疲劳度\n40\n"));
		press(game.getKeyCode(Canvas.DOWN));
		String rest = screenText();
		// The save's 400 m, 100 m and simulation fields are all 0, hence 0.0m/s and 00:00:00.
		assertTrue(rest, rest.contains("100米\n0.0m/s\n模拟跑\n00:00:00\n"));
		assertFalse(rest.contains("姓名"));
		press(game.getKeyCode(Canvas.RIGHT));
		String cities = screenText();
		// The Turtle City time 3723 is 1*3600 + 2*60 + 3, drawn as 01:02:03. Snail City's cleared
		// flag is -1, so it shows as not won.
		assertTrue(cities, cities.contains("乌龟市冠军01:02:03\n未赢得蜗牛市冠军\n"));
		press(game.getKeyCode(Canvas.LEFT));
		assertEquals(0, game.subPage);
		press(RIGHT_SOFT);
		assertEquals(10, TrainingCanvas.screenState);
	}

	@Test
	public void scheduleCountsTheDaysToEachRace() {
		chooseMainItem(3);
		await("the schedule", () -> TrainingCanvas.screenState == 13);
		String schedule = screenText();
		// The won Turtle City is followed directly by the next city's name, with no day count
		// between them.
		assertTrue("a won city has no race left", schedule.contains("乌龟市\n蜗牛市\n"));
		assertTrue(schedule, schedule.contains("蜗牛市\n26天后\n"));
		assertTrue(schedule.contains("懒猴市\n5天后\n"));
		assertTrue(schedule.contains("马拉松市\n18天后\n"));
		press(RIGHT_SOFT);
		assertEquals(10, TrainingCanvas.screenState);
	}
}
