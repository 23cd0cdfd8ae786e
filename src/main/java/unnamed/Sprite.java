/*
 * A frame of a TileSheet with rectangular hit boxes for collision. Its position is the inherited x
 * and y shifted by the sheet's anchor offset, and each box is {dx, dy, width, height} relative to
 * that point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Sprite extends Widget {
	
	public TileSheet anim;
	public boolean active;
	public int[] frames;
	public int imageFrame;
	public int[][] hitBoxes;
	public int[][] frameHitBoxes;
	
	public Sprite() {
	}
	
	public Sprite(TileSheet anim) {
		this.anim = anim;
		width = this.anim.frameWidth;
		height = this.anim.frameHeight;
		// The default single box covers the whole frame; setHitBox edits box 0 in place.
		hitBoxes = new int[][] { {0, 0, width, height} };
		active = true;
	}
	
	public final boolean collidesWith(Sprite other, boolean precise) {
		if (!other.active) {
			return false;
		}
		
		if (precise) {
			// The coarse test on box 0 runs first, so the loop over every pair of boxes runs only
			// when the first boxes meet. When frameHitBoxes is set, it replaces hitBoxes for that
			// second test. Only the other sprite's active flag is checked.
			if (!collidesWith(other, false)) {
				return false;
			}
			
			int[][] thisBoxes = frameHitBoxes != null ? frameHitBoxes : hitBoxes;
			int[][] otherBoxes = other.frameHitBoxes != null ? other.frameHitBoxes : other.hitBoxes;
			
			return boxesOverlap(
				x + anim.anchorOffsetX, y + anim.anchorOffsetY, thisBoxes,
				other.x + other.anim.anchorOffsetX, other.y + other.anim.anchorOffsetY, otherBoxes
			);
			
		} else {
			
			return ImageCache.overlaps(
				x + anim.anchorOffsetX + hitBoxes[0][0], y + anim.anchorOffsetY + hitBoxes[0][1], hitBoxes[0][2], hitBoxes[0][3],
				other.x + other.anim.anchorOffsetX + other.hitBoxes[0][0], other.y + other.anim.anchorOffsetY + other.hitBoxes[0][1], other.hitBoxes[0][2], other.hitBoxes[0][3]
			);
			
		}
	}
	
	private static final boolean boxesOverlap(int x1, int y1, int[][] boxes1, int x2, int y2, int[][] boxes2) {
		// Returns on the first overlapping pair; an empty array on either side gives false.
		for (int i = boxes1.length; --i >= 0;) {
			for (int j = boxes2.length; --j >= 0;) {
				if (ImageCache.overlaps(
					x1 + boxes1[i][0], y1 + boxes1[i][1], boxes1[i][2], boxes1[i][3],
					x2 + boxes2[j][0], y2 + boxes2[j][1], boxes2[j][2], boxes2[j][3]
				)) {
					return true;
				}
			}
		}

		return false;
	}
	
	public final void setHitBox(int hx, int hy, int hw, int hh) {
		hitBoxes[0][0] = hx;
		hitBoxes[0][1] = hy;
		hitBoxes[0][2] = hw;
		hitBoxes[0][3] = hh;
	}
	
	public final void setAnchor(int anchor) {
		anim.setAnchor(anchor);
	}
	
	public final void paint(Graphics g, int layer) {
		// frames maps imageFrame to a sheet frame, e.g. frames {3, 5} with imageFrame 1 draws
		// frame 5. Without frames, imageFrame is itself the sheet frame.
		int frame = frames == null ? imageFrame : frames[imageFrame]; 
		anim.draw(g, frame, x, y);
	}
	
}
