/*
 * Shows one centred image on a white screen for a fixed number of paints, then frees its images
 * and moves the game to the loader state. start arms it and each paint advances it, so its
 * duration depends only on how often the game repaints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Widget {
    public static int STATE_IDLE = 0;
    public static int STATE_SHOWING = 1;
    private int state;
    public GameCanvas game;
    public Image boxImage;
    public int frameCount;

    public SplashScreen(GameCanvas game) {
        this.game = game;
        this.boxImage = ImageCache.getImage("tBAA/baibaoxiang.png");
    }

    public final void start() {
        this.visible = true;
        this.state = STATE_IDLE;
        this.frameCount = 0;
    }

    private void unload() {
        ImageCache.releaseImage("tBAA/monternet.png");
        ImageCache.releaseImage("tBAA/baibaoxiang.png");
        this.boxImage = null;
    }

    @Override
    public final void paint(Graphics graphics, int tick) {
        if (!this.visible) {
            return;
        }
        // The first paint after start only switches to STATE_SHOWING and draws nothing.
        if (this.state == STATE_IDLE) {
            this.state = STATE_SHOWING;
            return;
        }
        if (this.state == STATE_SHOWING) {
            // frameCount 0 to 29 draw the image, so it stays for 30 paints; the next paint
            // releases both cache entries and calls changeState.
            if (this.frameCount < 30) {
                graphics.setColor(0xFFFFFF);
                // The clip is reset to the whole screen so the white fill covers it regardless of
                // an earlier clip.
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.drawImage(this.boxImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                ++this.frameCount;
            } else {
                this.unload();
                this.game.changeState(GameCanvas.STATE_GAME_LOADER);
            }
        }
    }

    @Override
    public final void onTimer(int slotIndex, int time) {
    }
}
