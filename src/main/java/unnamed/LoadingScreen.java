/*
 * Shows the startup logo and a progress bar while run, which is meant for a separate thread,
 * initialises the host's game screens, help, about screen, music and game. progress is raised by
 * 15 before each of those five steps and set to 100 after the last. paint moves barWidth toward
 * progress 2 px per frame, and once the bar reaches 100 it frees the logo and switches the host to
 * STATE_GAME_SELECT. Logo release and drawing lock on this, so the image is not cleared while
 * paint is drawing it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Widget implements Runnable {
    public GameCanvas host;
    public int progress;
    public int barWidth;
    public Image logoImage;
    public LoadingScreen(GameCanvas canvas) {
        this.host = canvas;
        this.logoImage = ImageCache.getImage("tBAA/logo.png");		
    }
    private void releaseLogo() {
	    synchronized (this) {
            ImageCache.releaseImage("tBAA/logo.png");
            logoImage = null;
	    }		
    }	
    public final void run() {
        progress += 15;
        host.initGameScreens();
        progress += 15;
        host.initHelpScreen();
        progress += 15;
        host.initAboutScreen();
        progress += 15;
        host.playMusic(true);
        progress += 15;
        host.initGame();
        progress = 100;
        try {
            // A one-second pause after reaching 100, before the loader thread ends.
            Thread.sleep(1000);		
        } catch (Exception e) {
            e.printStackTrace();	
			}
    }
	
    public final void paint(Graphics graphics , int index) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, host.screenWidth, host.screenHeight);
        synchronized (this) {
            if (logoImage != null) {
                graphics.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);	
            }
        }
        // The bar trails the real progress by 2 px per frame; when progress is 30, the bar needs
        // 15 frames to catch up from 0.
        if (barWidth < progress && barWidth < 100) {
            barWidth += 2;	
        } else if (barWidth >= 100) {
            releaseLogo();      
            host.changeState(GameCanvas.STATE_GAME_SELECT);
		    host.setMusicEnabled(host.musicOn); 
        }
        graphics.setColor(0xFFCE42);
        // A 104x6 frame is drawn first, then a fill offset 1 px inside it, so a barWidth of 100
        // exactly fills the 100x4 interior.
        graphics.fillRect((host.screenWidth - 104) / 2, 213, 104, 6);	
        graphics.setColor(0x31527B);
        graphics.fillRect((host.screenWidth - 100) / 2, 214, barWidth, 4);
    }
	
}
