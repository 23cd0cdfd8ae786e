/*
 * A tile-map sprite that only forwards painting to its parent and holds the static race length of
 * 200000 units, which Opponent.updateRace uses to detect finishes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TimedSprite extends TileMapSprite {
	public static int raceDistance = 200000;
    public TimedSprite(TileSheet tileSheet, int w, int h) {
        super(tileSheet, w, h);
    }

	public final void paint(Graphics g, int index) {
		super.paint(g, index);
    }
}
