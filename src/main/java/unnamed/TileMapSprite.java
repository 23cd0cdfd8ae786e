/*
 * Draws a grid of tiles from a tile sheet, painting only the cells that fall inside the current
 * clip rectangle. setup sizes the map and the widget from the sheet's frame size, so it needs
 * tileSet, columns and rows set first; the no-argument constructor leaves all of that to the
 * caller.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TileMapSprite extends Widget {
	public int tileWidth;
	public int tileHeight;
	public int columns;
	public int rows;
	public byte[][] tileMap;
	public TileSheet tileSet;
	public int[] extraTiles;

	public TileMapSprite() {
	}

	public TileMapSprite(TileSheet tileSet, int columns, int rows) {
		this.tileSet = tileSet;
		this.columns = columns;
		this.rows = rows;
		this.setup();
	}

	/**
	 * Widget size is tile size times grid size, e.g. 16-pixel tiles in 10 columns give width 160;
	 * the new map is all zero, which paint treats as empty.
	 */
	public final void setup() {
		this.tileWidth = this.tileSet.frameWidth;
		this.tileHeight = this.tileSet.frameHeight;
		this.width = this.tileWidth * this.columns;
		this.height = this.tileHeight * this.rows;
		this.tileMap = new byte[this.rows][this.columns];
		this.extraTiles = new int[4];
	}

	public void paint(Graphics g, int layer) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// First visible column is the clip offset divided by tile width, clamped at 0; a clip at x
		// 40 over a widget at 0 with 16-pixel tiles starts at column 2.
		int startCol = (clipX - this.x) / this.tileWidth;
		if (startCol < 0) {
			startCol = 0;
		}
		int startRow = (clipY - this.y) / this.tileHeight;
		if (startRow < 0) {
			startRow = 0;
		}
		// One column is added for a partial tile, so a 50-pixel clip spans 3+1 and ends at column
		// 6 inclusive before clamping to the last column.
		int endCol = startCol + clipWidth / this.tileWidth + (clipWidth % this.tileWidth == 0 ? 0 : 1);
		int endRow = startRow + clipHeight / this.tileHeight + (clipHeight % this.tileHeight == 0 ? 0 : 1);
		if (endCol >= this.columns) {
			endCol = this.columns - 1;
		}
		if (endRow >= this.rows) {
			endRow = this.rows - 1;
		}
		int drawX = this.x + startCol * this.tileWidth;
		int drawY = this.y + startRow * this.tileHeight;
		int row = startRow;
		while (row <= endRow) {
			int col = startCol;
			int tilePixelX = drawX;
			while (col <= endCol) {
				byte tileIndex = this.tileMap[row][col];
				// Zero is an empty cell; a value n above zero draws tile n-1.
				if (tileIndex != 0) {
					// negative entries refer to the extra tile table
					int actualTile = tileIndex > 0 ? tileIndex - 1 : this.extraTiles[-tileIndex - 1] - 1;
					int frameId = this.tileSet.frameImage[actualTile];
					if (this.tileSet.uniform[frameId]) {
						g.drawImage(this.tileSet.images[frameId], tilePixelX, drawY, Graphics.LEFT | Graphics.TOP);
					} else {
						// Non-uniform frames are cut from a larger image: the clip is narrowed to
						// the cell, the image shifted by the tile's offset, then the original clip
						// restored.
						g.clipRect(tilePixelX, drawY, this.tileWidth, this.tileHeight);
						g.drawImage(this.tileSet.images[frameId], tilePixelX - this.tileSet.frameX[actualTile],
								drawY - this.tileSet.frameY[actualTile], Graphics.LEFT | Graphics.TOP);
						g.setClip(clipX, clipY, clipWidth, clipHeight);
					}
				}
				col++;
				tilePixelX += this.tileWidth;
			}
			row++;
			drawY += this.tileHeight;
		}
	}
}
