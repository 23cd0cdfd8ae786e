/*
 * Runs the title menu: load checks for a save and reads the title, menu and footer images, cutting
 * them into tile sheets. handleKey moves a wrapping selection over seven entries and passes the
 * chosen index to host.handleMenuCommand. paint draws every entry, then overlays the highlighted
 * tile for the selected row. The highlight strip depends on whether a save exists and is loaded
 * lazily on first use. startLoading starts a thread on run, which frees the images, calls
 * host.updateLoad and switches to STATE_GAME_PLAYING; until then paint shows animated loading
 * text.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Widget implements Runnable {
    public GameCanvas host;
    public Image titleImage;
	public Image menuImage;
	public Image menuHighlightImage;
	public Image altHighlightImage;
	public Image footerImage;
    public TileSheet menuSprites;
    public TileSheet highlightSprite;
	public TileSheet altHighlightSprite;
	public TileSheet footerSprite;
	public int menuCount = 7;
	/**
	 * Static, so the highlighted entry is shared by every instance and survives load and hide.
	 */
	public static int selectedIndex = 0;
	public int rowHeight;
    public boolean loading;
    public boolean hasArchive;
    public int loadingTick;

    public MenuScreen(GameCanvas canvas) {
        host = canvas;
        visible = false;
        this.x = 53;
        this.y = 60;
        this.rowHeight = 20;
    }

	public final void load() {
        // Rechecked on each load because it decides which highlight strip paint uses. Images
        // already loaded are kept, but the tile sheets are rebuilt.
        this.hasArchive = host.hasSave();
		if(this.titleImage == null) {
			try {
				titleImage = Image.createImage("/res/tBAA/title.png");
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		if(this.menuImage == null) {
			try	{
				menuImage = Image.createImage("/res/tBAA/titlemenu1.png");
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
        }
		// Yields one tile per menu entry, indexed 0–6 like selectedIndex.
		menuSprites = new TileSheet(menuImage, 1, 7);
		if(this.footerImage == null) {
			try	{
				footerImage = Image.createImage("/res/tBAA/cotemenu.png");
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
        }
        footerSprite = new TileSheet(footerImage, 3, 1);
		visible = true;
	}

	public final void hide() {
        visible = false;
    }

    public final void releaseImages() {
        titleImage = null;
		menuImage = null;
		menuHighlightImage = null;
		altHighlightImage = null;
		footerImage = null;
        menuSprites = null;
        highlightSprite = null;
        altHighlightSprite = null;
        footerSprite = null;
        // Every reference is cleared before the collection request so the memory can be reclaimed
        // ahead of host.updateLoad in run.
        System.gc();
    }


	public final void handleKey(int keyCode) {
		if(!visible) {
			return;
        }
        // keys are read as bit flags of the canvas key state
        if ((host.keyState & 0x2) != 0 || (host.keyState & 0x100000) != 0) {
            // Moving up from entry 0 wraps to entry 6.
            selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : menuCount - 1;
            return;
        } else if((host.keyState & 0x40) != 0 || (host.keyState & 0x4000000) != 0) {
			// The modulo wraps entry 6 back to 0.
			selectedIndex = (selectedIndex + 1) % menuCount;
            return;
		} else if((host.keyState & 0x100) != 0 || (host.keyState & 0x800000) != 0 || keyCode == -6) {
			host.handleMenuCommand(selectedIndex);
		}
    }

	public final void paint(Graphics g, int index) {
        if (!visible) {
            return;
        }
        if (loading) {
            g.setColor(0x0);
            g.fillRect(0, 0, host.screenWidth, host.screenHeight);
            g.setColor(0xffffff);
            Font biaozhun = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(biaozhun);
			// Cycles one, two and three dots, one step per frame.
			switch (loadingTick++%3) {
		   	case 0:
		        g.drawString("读取中.", 95, 180, 0);
		        break;
		   	case 1:
		        g.drawString("读取中..", 95, 180, 0);
		        break;
			case 2:
		        g.drawString("读取中...", 95, 180, 0);
		        break;
			}
			// Resetting 999 to 3 keeps the counter small without breaking the cycle, because 999 %
			// 3 and 3 % 3 are both 0.
			if (loadingTick == 999) {
                loadingTick = 3;
            }
			// Returning here stops the menu from being drawn under the loading text.
			return;
        } else if(this.titleImage != null) {
			g.drawImage(this.titleImage, 0, 0, 0);
		}
        if(menuSprites != null) {
			for(int j = 0;j < menuCount;j++) {
				// Rows are 20 px apart, so entry 3 is drawn at y = 60 + 3*20 = 120.
				menuSprites.draw(g, j, this.x, this.y + j * rowHeight);
			}
        }
		if(hasArchive) {	
			// Loaded on first paint, and its sheet is built once alongside it.
			if(menuHighlightImage == null) {
				try	{
					menuHighlightImage = Image.createImage("/res/tBAA/titlemenu2.png");
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			highlightSprite = new TileSheet(menuHighlightImage, 1, 7);
			}
			if(this.highlightSprite != null) {
				this.highlightSprite.draw(g, selectedIndex, this.x, this.y + selectedIndex * rowHeight);
			}
		} else {
			if(altHighlightImage == null) {
				try	{
					altHighlightImage = Image.createImage("/res/tBAA/titlemenu22.png");
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				altHighlightSprite = new TileSheet(altHighlightImage, 1, 7);
			}
			if(this.altHighlightSprite != null) {
				altHighlightSprite.draw(g, selectedIndex, this.x, this.y + selectedIndex * rowHeight);
			}
        }
        if(this.footerSprite != null) {
			// Footer tile 1 goes at the bottom-left corner, 11 px above the bottom edge.
			this.footerSprite.draw(g, 1, 2, host.screenHeight - 11);
		}
      }
    public final void run() {
        // Images are freed before the load so the memory is available to it. loading and
        // visibility are cleared before the state change, so the menu stops drawing.
        releaseImages();
        host.updateLoad();
        loading = false;
        hide();
        host.changeState(GameCanvas.STATE_GAME_PLAYING); 
    }
	
	public final void startLoading() {
       // Without a save no thread starts, and loading stays false.
       if(host.hasSave()) {
            loading = true;
            try {
                Thread thread = new Thread(this);
                thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingTick = 0;
        } else {
            loading = false;
		}
    }
}
