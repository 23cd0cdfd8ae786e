package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.TrainingCanvas;

/** Job 20: with all seven cities won the ending shows the days used; fire returns to the title menu. */
public class EndingTest extends Phone {
	@Test
	public void sevenCitiesWonShowTheEnding() {
		toTitleMenu(false);
		// Day 120 with all seven pairs cleared. The ending reports 119 days, one less than the day
		// count.
		continueFrom("1,120,王子,20,180,80,50,0,100,100,100,80,100,0,0,0,1,3000,1,3000,1,3000,1,3000,1,3000,1,3000,1,3000,");
		assertEquals(1, TrainingCanvas.gameEnded);
		String ending = screenText();
		assertTrue(ending, ending.contains("您用了119天的时间\n赢得了七个城市："));
		// UP must leave the game in state 4, since only fire ends the ending.
		press(game.getKeyCode(Canvas.UP));
		assertEquals("only fire leaves the ending", 4, game.state);
		press(game.getKeyCode(Canvas.FIRE));
		awaitTitleMenu();
	}
}
