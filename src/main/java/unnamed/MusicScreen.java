/*
 * Shows a two-row music on/off picker over the menu's title image and footer, so host.select must
 * already hold those images. A 500 ms timer on slot 0 flips blinkOn, which makes the selected row
 * alternate between its tiles in the two sheets. handleKey applies or reverts on two dedicated
 * bits, moves a wrapping selection on up and down, and applies on the confirm bits. Applying and
 * reverting both stop the timer, set the host to STATE_GAME_SELECT and reload the menu. selected
 * and savedSelection are static, so the choice persists between visits.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MusicScreen extends Widget {
    public GameCanvas host;
    public static int selected = 1;
    public int optionCount = 2;					
    public int rowSpacing;						
    public static int savedSelection = 1;				
    public boolean blinkOn;
	public Image musicOnImage;
    public Image musicOffImage;
    public TileSheet onButton;
    public TileSheet offButton;

    public MusicScreen(GameCanvas canvas) {
        host = canvas;
        visible = false;
        try {
			this.musicOnImage = Image.createImage("/res/tBAA/music1.png");
			this.musicOffImage = Image.createImage("/res/tBAA/music2.png");
        } catch (IOException io) {
            io.printStackTrace();
        }
		onButton = new TileSheet(this.musicOnImage, 1, 2);    
		offButton = new TileSheet(this.musicOffImage, 1, 2); 
		this.x = 53;
        this.y = 105;
        this.rowSpacing = 25;
        // The initial selection is 1 when music is on and 0 when it is off.
        selected = this.host.musicOn ? 1 : 0;
    }

    public final void onTimer(int slotIndex, int time) {
        switch (slotIndex) {
        case 0:
            // Only timer slot 0 is handled; it toggles the blink phase every 500 ms.
            this.blinkOn = !this.blinkOn;
            break;
        }
    }
	private void hide() {
        visible = false;
        host.stopTimer(this, 0);
	}
    public final void show() {
        visible = true;
        // Clearing the host key bits stops the key that opened the screen from being read again by
        // handleKey.
        host.keyState = 0;
        host.startTimer(this, 0, 500);
    }
    public final void paint(Graphics g, int index) {
        if (visible) {
			g.drawImage(host.select.titleImage, 0, 0, 0);
            // The selected row alternates between onButton and offButton each blink, while the
            // other row is always drawn from onButton.
            if (MusicScreen.selected == 0) {
				if(this.blinkOn) {
					this.onButton.draw(g, 0, this.x, this.y);               
				} else {
					this.offButton.draw(g, 0, this.x, this.y);             
                }
				this.onButton.draw(g, 1, this.x, this.y + this.rowSpacing);
            } else if (MusicScreen.selected == 1){
				this.onButton.draw(g, 0, this.x, this.y);               
                if (this.blinkOn) {
					this.onButton.draw(g, 1, this.x, this.y + this.rowSpacing);
                } else {
					this.offButton.draw(g, 1, this.x, this.y + this.rowSpacing);
                }
			}
            // Footer tile 1 is drawn at the bottom-left and tile 2 at the bottom-right.
            host.select.footerSprite.draw(g, 1, 2, host.screenHeight - 11);
            host.select.footerSprite.draw(g, 2, host.screenWidth - 14, host.screenHeight - 11);
        }
    }

    public final void handleKey(int keyCode) {
        if (!visible) {
            return;
        }
        // keys are read as bit flags of the canvas key state
        if ((host.keyState & 0x2000) != 0) {
            this.applyChoice();
            return;
        }
        if ((host.keyState & 16384) != 0) {
            this.revert();
            return;
        }
        if ((host.keyState & 0x2) != 0 || (host.keyState & 0x100000) != 0) {
            MusicScreen.selected = (MusicScreen.selected > 0) ? (MusicScreen.selected - 1) : (this.optionCount - 1);
            return;
        }
        if ((host.keyState & 0x40) != 0 || (host.keyState & 0x4000000) != 0) {
            MusicScreen.selected = (MusicScreen.selected + 1) % this.optionCount;
            return;
        }
        // Reaches applyChoice only when bit 0x100 or bit 0x800000 is set; otherwise the key is
        // ignored.
        if ((host.keyState & 0x100) == 0) {
			if((host.keyState & 0x800000) == 0) {
				return;
			}
        }
        this.applyChoice();
    }

    private void applyChoice() {
        // Row 0 turns music on and stores 1 in both selected and savedSelection. Row 1 turns music
        // off and stores 0 in both.
        if (MusicScreen.selected == 0) {
            MusicScreen.savedSelection = 1;
			host.setMusicEnabled(true);
			 MusicScreen.selected = 1;
        } else if (MusicScreen.selected == 1) {
			MusicScreen.savedSelection = 0;
			host.setMusicEnabled(false);
			MusicScreen.selected = 0;
        }
        this.hide();
		host.state = GameCanvas.STATE_GAME_SELECT;
		host.select.load();
    }

    private void revert() {
        // Restores the last applied row. Values other than 0 or 1 leave the selection as it was.
        if (MusicScreen.savedSelection == 0) {
            MusicScreen.selected = 0;
        } else if (MusicScreen.savedSelection == 1) {
            MusicScreen.selected = 1;
		}
        this.hide();
        host.state = GameCanvas.STATE_GAME_SELECT;
		host.select.load();
    }
}
