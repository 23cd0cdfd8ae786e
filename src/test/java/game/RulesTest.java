/*
 * Unit-level checks that run on the booted emulator, because they need its images, fonts, record
 * stores and display. They cover save-string fields, the record-store cache, tile-sheet slicing,
 * text wrapping and scrolling, sprite overlap, canvas timers, and the marathon pace judgment. The
 * marathon case sets TrainingCanvas statics directly and steps Opponent.updateRace by hand instead
 * of through the game loop.
 */
package game;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.TimerCanvas;
import unnamed.Opponent;
import unnamed.RecordEntry;
import unnamed.RecordStoreCache;
import unnamed.SaveData;
import unnamed.Sprite;
import unnamed.TextBox;
import unnamed.TileSheet;
import unnamed.TrainingCanvas;
import unnamed.Widget;

/** The rules the jobs rest on, run on the phone (its images, fonts, record stores and canvas). */
public class RulesTest extends Phone {
	@BeforeClass
	public static void start() {
		// Only the canvas and display are needed, so no title-menu answer is given.
		boot();
	}

	@Test
	public void saveFieldsAreReadByIndexAndEndInNull() {
		String save = "1,12,王子,";
		assertEquals("1", SaveData.getField(save, 0));
		assertEquals("王子", SaveData.getField(save, 2));
		// Index 3 lies after the final comma and is empty; index 4 lies beyond it and returns
		// null.
		assertEquals("after the last comma", "", SaveData.getField(save, 3));
		assertNull("past the last field", SaveData.getField(save, 4));
	}

	static RecordEntry entry(String name, String text) throws IOException {
		// Record data is built from UTF-8 bytes so the Chinese-free text reads back with the same
		// charset.
		return new RecordEntry(name, new DataInputStream(new ByteArrayInputStream(text.getBytes("UTF-8"))));
	}

	@Test
	public void recordStoreCacheAddsUpdatesAndRefusesPastItsCapacity() throws IOException {
		RecordStoreCache cache = new RecordStoreCache("rules", 2);
		assertTrue(cache.add(entry("a", "first")));
		assertTrue(cache.add(entry("b", "second")));
		assertFalse("full", cache.add(entry("c", "third")));
		// The test does not assume that records keep insertion order, so it looks up where "a"
		// landed.
		int a = "a".equals(cache.getName(0)) ? 0 : 1;
		assertTrue(cache.update(a, entry("a", "changed")));
		// Index 2 is past the two records held, so the update is refused.
		assertFalse("no such record", cache.update(2, entry("c", "third")));

		// A second cache opened on the same store name reads back the add and the update, which
		// shows both were written to the record store.
		RecordStoreCache reread = new RecordStoreCache("rules", 2);
		assertEquals(2, reread.count);
		assertEquals("a", reread.getName(a));
		assertEquals("changed", new String(reread.get(a).data, "UTF-8"));
		assertEquals("b", reread.getName(1 - a));
		assertEquals("second", new String(reread.get(1 - a).data, "UTF-8"));
		assertNull(reread.get(2));
	}

	@Test
	public void tileSheetCutsOnlyAGridThatDividesTheImage() {
		Image image = Image.createImage(12, 10);
		// A 12x10 image in 3 columns and 2 rows gives 4x5 frames and 6 cells. Frame 4 is row 1,
		// column 1, so it sits at x=4, y=5.
		TileSheet sheet = new TileSheet(image, 3, 2);
		assertEquals(4, sheet.frameWidth);
		assertEquals(5, sheet.frameHeight);
		assertEquals(6, sheet.cellCount);
		assertEquals("row by row", 4, sheet.frameX[4]);
		assertEquals(5, sheet.frameY[4]);
		try {
			// 10 px cannot be split evenly into 3 columns.
			new TileSheet(Image.createImage(10, 10), 3, 1);
			fail("10 px do not divide into 3 columns");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void textBoxWrapsToItsWidthAndScrollsNoFurtherThanItsText() {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		TextBox box = new TextBox("one two three four five six seven eight nine ten\nend", font, 60, 40);
		// The line height is set before layout because contentHeight is computed as lineCount
		// times lineHeight.
		box.lineHeight = font.getHeight();
		box.layout();
		assertTrue(box.lineCount > 2);
		for (int i = 0; i < box.lineCount; i++) {
			// Each lineInfo row holds the start, the length and the pixel width; the width must
			// stay within the 60 px box.
			assertTrue("line " + i + " fits", box.lineInfo[i][2] <= 60);
		}
		// The "\n" forces "end" onto a line of its own, the last one.
		assertEquals("the line break starts a line", "end",
				box.text.substring(box.lineInfo[box.lineCount - 1][0], box.lineInfo[box.lineCount - 1][0] + box.lineInfo[box.lineCount - 1][1]));
		assertEquals(box.lineCount * font.getHeight(), box.contentHeight);
		box.scroll(4);
		assertEquals(4, box.scrollY);
		// An oversized scroll stops at contentHeight.
		box.scroll(10000);
		assertEquals(box.contentHeight, box.scrollY);
	}

	@Test
	public void spritesCollideWhenTheirBoxesOverlapAndTheOtherIsActive() {
		TileSheet sheet = new TileSheet(Image.createImage(20, 20), 1, 1);
		Sprite a = new Sprite(sheet);
		Sprite b = new Sprite(sheet);
		// Two 20x20 boxes at (0,0) and (19,19) share one pixel.
		b.x = 19;
		b.y = 19;
		assertTrue(a.collidesWith(b, false));
		assertTrue(a.collidesWith(b, true));
		// At x=20 the right edge of a meets the left edge of b without overlapping.
		b.x = 20;
		assertFalse("touching edges are apart", a.collidesWith(b, false));
		b.x = 10;
		// The boxes overlap again at x=10, but an inactive other sprite never collides.
		b.active = false;
		assertFalse(a.collidesWith(b, false));
	}

	@Test
	public void timersRepeatFireOnceAndWaitWhilePaused() {
		final int[] fired = new int[2];
		Widget target = new Widget() {
			public void onTimer(int slot, int time) {
				fired[slot]++;
			}
		};
		TimerCanvas canvas = new TimerCanvas(midlet);
		canvas.resume();
		// Slot 0 repeats every 50 ms; slot 1 fires once after 50 ms.
		canvas.startTimer(target, 0, 50);
		canvas.startCountdown(target, 1, 50);
		await("the repeating timer", () -> fired[0] >= 3, 5000);
		assertEquals("one-shot", 1, fired[1]);
		// After the one-shot fires, slot 1's first entry is cleared to 0.
		assertEquals(0, target.slots[1][0]);

		canvas.setTimerPaused(target, 0, true);
		// Waits first so a firing already under way is counted before the sample.
		sleep(100);
		int before = fired[0];
		sleep(300);
		assertEquals("paused", before, fired[0]);
		canvas.setTimerPaused(target, 0, false);
		await("the timer to go on", () -> fired[0] > before + 2, 5000);
		canvas.stopTimer(target, 0);
		assertEquals(0, target.cursor);
	}

	/** The runner of the marathon simulation, judged by hand: 100 a tick, minimum speed 50. */
	static Opponent simulatedRunner(int heartRate) {
		// The 342x198 sheet in 6x3 cells gives 57x66 frames. heartRate is the only constructor
		// argument the two checks vary.
		Opponent runner = new Opponent(new TileSheet(Image.createImage(342, 198), 6, 3), 0, "x", 20, 180, 70, 30, 0, 100,
				90, 100, heartRate, 100, 110, 20, 50);
		runner.currentSpeed = 100;
		runner.state = 2;
		TrainingCanvas.runners[0] = runner;
		// These statics put TrainingCanvas into the marathon simulation at time 0, so updateRace
		// runs the race logic for runners[0].
		TrainingCanvas.screenState = 126;
		TrainingCanvas.marathonStage = 2;
		TrainingCanvas.finished[0] = false;
		TrainingCanvas.marathonTime = 0;
		return runner;
	}

	static void run(Opponent runner, int ticks) {
		for (int i = 0; i < ticks; i++) {
			// Each tick advances the shared clock first, then moves the runner.
			TrainingCanvas.marathonTime++;
			runner.updateRace();
		}
	}

	@Test
	public void paceAndFormAreJudgedEvery4000() {
		Opponent runner = simulatedRunner(80);
		// At 100 a tick, 39 ticks give 3900, still short of the 4000 mark, so no stat has changed
		// yet.
		run(runner, 39);
		assertEquals(3900, runner.distance);
		assertEquals(100, runner.energy);
		assertEquals(80, runner.heartRate);
		run(runner, 1);
		// The 40th tick reaches the mark, judges the runner, then moves on another 100, giving
		// 4100.
		assertEquals("judged, then moved past the mark", 4100, runner.distance);
		assertEquals("fast: tired by 5", 95, runner.energy);
		assertEquals(82, runner.heartRate);
		assertEquals(98, runner.balance);
		assertEquals("drinks down", 88, runner.water);
		assertEquals(2, runner.state);

		Opponent racing = simulatedRunner(109);
		// The same judgment that raised 80 to 82 takes 109 to 111, over 110, so the runner falls
		// and its speed drops to 0.
		run(racing, 40);
		assertEquals("heart over 110: a fall", 4, racing.state);
		assertEquals(0, racing.currentSpeed);
		assertEquals("counting down", 99, racing.stateCountdown);
	}
}
