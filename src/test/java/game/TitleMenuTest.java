/*
 * Uses one booted game with music on and visits three title-menu items, each ending back on the
 * title menu. Music settings: left soft applies the highlighted choice and right soft leaves
 * things as they were. Help: held arrows scroll, clamped at the top. About: scrolling stops near
 * the end of the text.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.MusicScreen;

/** Jobs 5, 6 and 7: music settings, help and about from the title menu. */
public class TitleMenuTest extends Phone {
	/**
	 * Music starts on, so the first left soft in the settings turns it off.
	 */
	@BeforeClass
	public static void start() {
		toTitleMenu(true);
	}

	@Test
	public void musicSettingsTurnTheMusicOffAndOn() {
		chooseTitleItem(3);
		await("the music settings", () -> game.settings.visible);
		// The cursor starts on the choice opposite the current setting, so left soft toggles: off
		// here, then on at the next visit.
		assertEquals("the cursor starts on the other choice", 1, MusicScreen.selected);
		press(LEFT_SOFT);
		awaitTitleMenu();
		assertNull("music off: no player", game.player);
		assertFalse(game.musicOn);

		chooseTitleItem(3);
		await("the music settings", () -> game.settings.visible);
		press(LEFT_SOFT);
		awaitTitleMenu();
		assertTrue(game.musicOn);
		assertEquals(Player.STARTED, game.player.getState());

		chooseTitleItem(3);
		await("the music settings", () -> game.settings.visible);
		press(RIGHT_SOFT);
		awaitTitleMenu();
		assertTrue("back leaves the music as it was", game.musicOn);
		assertEquals(Player.STARTED, game.player.getState());
	}

	@Test
	public void helpScrollsAndGoesBack() {
		chooseTitleItem(4);
		await("the help text", () -> game.help.visible && game.help.lineCount > 0);
		assertFalse(game.select.visible);
		// Scrolling goes on for as long as the key is held; 400 ms of down moves the text.
		hold(game.getKeyCode(Canvas.DOWN), 400);
		int down = game.help.scrollY;
		assertTrue("down scrolls the text", down > 0);
		hold(game.getKeyCode(Canvas.UP), 150);
		assertTrue("up scrolls back", game.help.scrollY < down);
		// 800 ms of up is more than the earlier 400 ms down, so the scroll reaches the top.
		hold(game.getKeyCode(Canvas.UP), 800);
		assertEquals("not above the first line", 0, game.help.scrollY);
		// A step of three lines up from 0 still leaves scrollY at 0.
		game.help.scroll(-3 * game.help.lineHeight);
		assertEquals("a long step up stops at the first line", 0, game.help.scrollY);
		press(RIGHT_SOFT);
		awaitTitleMenu();
		assertFalse(game.help.visible);
	}

	@Test
	public void aboutIsShownAndGoesBack() {
		chooseTitleItem(5);
		await("the about text", () -> game.about.visible && game.about.lineCount > 0);
		hold(game.getKeyCode(Canvas.DOWN), 400);
		// The end of the text is reached when scrollY equals contentHeight minus the box height;
		// the check allows 4 px over that, or over 0 for short text.
		int bottom = game.about.contentHeight - (game.about.height);
		assertTrue("scrolls only as far as the text goes", game.about.scrollY <= Math.max(bottom, 0) + 4);
		press(RIGHT_SOFT);
		awaitTitleMenu();
		assertFalse(game.about.visible);
	}
}
