/*
 * Draws a confirmation overlay for leaving the game in one of four modes, chosen by the static
 * state value: 0 asks whether to visit the game channel and quit, 1 asks whether to quit, 2 shows
 * a channel promotion with confirm and exit labels, and 10 reports that no save exists. loadImage
 * loads the background and makes the overlay visible. handleKey does nothing while the overlay is
 * hidden. Key -7 closes the overlay and then either ends the MIDlet or reloads the host's menu.
 * Key -6 opens the channel through the platform and then quits, or moves mode 1 on to mode 2.
 * Because state is static, every instance shares the current mode.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ExitScreen extends Widget {
    public GameCanvas host;
    public static int state = 0;
    public Image backgroundImage;
	public static String channelUrl = "http://portal.example/gamecms/go/jpgd";

    public ExitScreen(GameCanvas canvas) {
        this.host = canvas;
        visible = false;
        // 1000 matches no branch in paint, so until another mode is assigned only the black fill
        // is drawn.
        state = 1000;
    }

    public final void loadImage() {
        try {	
			backgroundImage = Image.createImage("/res/tBAA/gaddurlbg.png");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // Visibility is set even when the image fails to load, in which case backgroundImage stays
        // null.
        this.visible = true;
    }
    /**
     * Drops the cache entry and the field and hides the overlay, so paint and handleKey ignore it
     * until loadImage runs again.
     */
    private void releaseImage() {
    	ImageCache.releaseImage("tBAA/gaddurlbg.png");
	    backgroundImage = null;
	    visible = false;
	}
    public final void paint(Graphics g, int index) {
        if (this.visible) {
			g.setColor(0xFFFFFF);
			Font normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setColor(0x000000);
			g.fillRect(0, 0, host.screenWidth, host.screenHeight);
			if(state == 0) {
				g.drawImage(this.backgroundImage, 0, 0, 0);
				g.setColor(0xFFFFFF);
				String firstline = "你确定要访问";
				String secondline = "游戏频道";
				String third = "并退出游戏吗？";
				// Each line is centred using the small system font's width and then shifted 10 px
				// left; for example, a 240 px screen and a 72 px string give x = (240-72)/2-10 =
				// 74. Lines are spaced one font height plus 5 px apart.
				g.drawString(firstline, (host.screenWidth-normalFont.stringWidth(firstline))/2-10, host.screenHeight/3,0);
				g.drawString(secondline, (host.screenWidth-normalFont.stringWidth(secondline))/2-10, host.screenHeight/3 + (normalFont.getHeight()+5),0);
				g.drawString(third, (host.screenWidth-normalFont.stringWidth(third))/2-10, host.screenHeight/3 + (normalFont.getHeight()+5)*2,0);
				// The width of one wide glyph right-aligns the one-character right-hand label 2 px
				// from the edge, and both labels sit 2 px above the bottom.
				int w_yes = g.getFont().stringWidth("啊");
				int h_yes = g.getFont().getHeight();
				g.drawString("是",2, host.screenHeight-h_yes-2, 0);    
				g.drawString("否", host.screenWidth-w_yes-2 ,host.screenHeight-h_yes-2, 0);
			} else if(state == 1) {
				String firstline = "是否退出？";
				g.setColor(0xffffff);
				g.drawString(firstline, (host.screenWidth-normalFont.stringWidth(firstline))/2-10, host.screenHeight/3 ,0);
				int w_yes = g.getFont().stringWidth("啊");
				int h_yes = g.getFont().getHeight();
				g.drawString("是",2, host.screenHeight-h_yes-2, 0);      
				g.drawString("否", host.screenWidth-w_yes-2 ,host.screenHeight-h_yes-2, 0);
			} else if(state == 2) {
				g.drawImage(this.backgroundImage, 0, 0, 0);
				g.setColor(0xFFFFFF);
				String firstline = "更多精彩游戏";
				String secondline = "尽在游戏频道";
				String third = "wap.portal.example";
				g.drawString(firstline, (host.screenWidth-normalFont.stringWidth(firstline))/2-10, host.screenHeight/3,0);
				g.drawString(secondline, (host.screenWidth-normalFont.stringWidth(secondline))/2-10, host.screenHeight/3 + (normalFont.getHeight()+5),0);
				g.drawString(third, (host.screenWidth-normalFont.stringWidth(third))/2-10, host.screenHeight/3 + (normalFont.getHeight()+5)*2,0);
				int w_yes = g.getFont().stringWidth("退出");
				int h_yes = g.getFont().getHeight(); 
				g.drawString("确定",2, host.screenHeight-h_yes-2, 0);      
				g.drawString("退出", host.screenWidth-w_yes-2 ,host.screenHeight-h_yes-2, 0);
			}  else if(state == 10) {
				String noStorePrompt = "没有存档！";
				g.setColor(0xffffff);
				g.drawString(noStorePrompt, (host.screenWidth-normalFont.stringWidth(noStorePrompt))/2-10, host.screenHeight/3 ,0);
				int w_yes = g.getFont().stringWidth("返回");
				int h_yes = g.getFont().getHeight();
				g.drawString("返回", host.screenWidth-w_yes-2 ,host.screenHeight-h_yes-2, 0);
			}
		}
    }

    public final void handleKey(int keyCode) {
        if (!this.visible) {
            return;
        }
        if (keyCode == -7) {
			// The image is released before the branch, so the overlay closes whichever path
			// follows.
			releaseImage();
            // Outside STATE_GAME_SELECT, -7 only closes the overlay.
            if (this.host.state == GameCanvas.STATE_GAME_SELECT) {
				if(state == 2) {
					host.midlet.destroyApp(true);
					host.midlet.notifyDestroyed();
				} else {
					host.select.load();
				}
			} 
        } else if (keyCode == -6) {
			switch(state) {
			case 0:
			case 2: 
				try {
					// A failed platform request is only printed, and the MIDlet is destroyed
					// either way.
					host.midlet.platformRequest(channelUrl);
				} catch (ConnectionNotFoundException e) {
						e.printStackTrace();
				}
				host.midlet.destroyApp(true);
				host.midlet.notifyDestroyed();
				break;
			case 1: 
				// Mode 1 steps to mode 2, so the next paint shows the promotion screen instead of
				// the plain quit prompt.
				state++;
                break;
			}
        }
    }
}
