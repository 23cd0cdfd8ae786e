package game;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends Phone {
	@Test
	public void startsAtTheTitleMenu() {
		toTitleMenu(true);
		assertEquals(3, game.state);
		assertTrue(game.player != null);
		newGame();
		assertEquals(1, game.dayCount);
	}
}
