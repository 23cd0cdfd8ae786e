/*
 * Shows the opening screens: a logo with a music prompt, a timed animation, then a hand-off to the
 * game loader. paint decrements stateTimer once per call and switches on state, 1001 for the
 * prompt and 1002 for the animation, while onKey takes an answer only once the prompt countdown
 * has reached zero. The answer sets the controller's music flag and gives the animation 60 paints;
 * at zero the state becomes 1003, the controller is told to change state and the images are
 * released. Images come from ImageCache and are released by path in the same grouping they were
 * loaded.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen extends Widget {
	private int stateTimer;
	public boolean musicEnabled;
	public int state;
	private GameCanvas controller;
	private Image logoImage;
	private Image titleImage;
	private Image characterImage;
	private Image backgroundImage;
	private Image spriteImage;
	private Image joystickImage;
	private Image[] frameImages;
	private Image bubbleImage;
	private Image cloudImage;
	private Image addImage;
	private Image boxImage;

	public TitleScreen(GameCanvas controller) {
		this.stateTimer = 40;
		this.frameImages = new Image[3];
		this.controller = controller;
		this.loadImages();
	}

	private void loadImages() {
		// musicEnabled is set true here before it picks which image group to load, and
		// releaseImages uses the same flag to pick which group to release.
		this.musicEnabled = true;
		this.titleImage = ImageCache.getImage("tBAA/pic_4.png");
		this.logoImage = ImageCache.getImage("tBAA/tzb.png");
		if (this.musicEnabled) {
			ImageCache.getImage("tBAA/cur.png");
			this.characterImage = ImageCache.getImage("tBAA/pic_1.png");
			this.backgroundImage = ImageCache.getImage("tBAA/pic_4.png");
			this.spriteImage = ImageCache.getImage("tBAA/sp.png");
			this.joystickImage = ImageCache.getImage("tBAA/feijoy.png");
			this.frameImages[0] = ImageCache.getImage("tBAA/pic_7.png");
			this.frameImages[1] = ImageCache.getImage("tBAA/pic_8.png");
			this.frameImages[2] = ImageCache.getImage("tBAA/pic_9.png");
			this.bubbleImage = ImageCache.getImage("tBAA/pic_10.png");
			this.cloudImage = ImageCache.getImage("tBAA/pic_11.png");
		} else {
			this.addImage = ImageCache.getImage("tBAA/Gadd.png");
			this.boxImage = ImageCache.getImage("tBAA/box.png");
		}
		this.state = 1001;
	}

	private void releaseImages() {
		ImageCache.releaseImage("tBAA/pic_4.png");
		ImageCache.releaseImage("tBAA/tzb.png");
		this.titleImage = null;
		this.logoImage = null;
		if (this.musicEnabled) {
			ImageCache.releaseImage("tBAA/cur.png");
			ImageCache.releaseImage("tBAA/pic_1.png");
			ImageCache.releaseImage("tBAA/pic_4.png");
			ImageCache.releaseImage("tBAA/sp.png");
			ImageCache.releaseImage("tBAA/feijoy.png");
			ImageCache.releaseImage("tBAA/pic_7.png");
			ImageCache.releaseImage("tBAA/pic_8.png");
			ImageCache.releaseImage("tBAA/pic_9.png");
			ImageCache.releaseImage("tBAA/pic_10.png");
			ImageCache.releaseImage("tBAA/pic_11.png");
			this.characterImage = null;
			this.backgroundImage = null;
			this.spriteImage = null;
			this.joystickImage = null;
			this.frameImages[0] = null;
			this.frameImages[1] = null;
			this.frameImages[2] = null;
			this.bubbleImage = null;
			this.cloudImage = null;
		} else {
			ImageCache.releaseImage("tBAA/Gadd.png");
			ImageCache.releaseImage("tBAA/box.png");
			this.addImage = null;
			this.boxImage = null;
		}
	}

	/**
	 * Only shows the widget and returns to the prompt state; stateTimer and the images are left as
	 * they are.
	 */
	public final void setup() {
		this.visible = true;
		this.state = 1001;
	}

	public final void paint(Graphics g, int layer) {
		switch (this.state) {
			case 1001:
				// Counts down from 40, one step per paint, before the prompt appears.
				this.stateTimer--;
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.setColor(0);
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				g.setColor(16777215);
				g.drawImage(this.logoImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 30, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(this.titleImage, GameCanvas.screenWidth / 2,
						GameCanvas.screenHeight * 3 / 4 - 10, Graphics.HCENTER | Graphics.VCENTER);
				if (this.stateTimer <= 0) {
					// A shorter prompt is used on screens 128 pixels wide or less; it is centred
					// below the title image, with the two answers in the bottom corners.
					String question = GameCanvas.screenWidth > 128 ? "\u662f\u5426\u5f00\u542f\u97f3\u4e50\uff1f" : "\u5f00\u542f\u97f3\u4e50\uff1f";
					g.drawString(question, (GameCanvas.screenWidth - g.getFont().stringWidth(question)) / 2,
							GameCanvas.screenHeight * 3 / 4 - 10 + this.titleImage.getHeight() / 2, 0);
					g.drawString("\u662f", 0, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
					g.drawString("\u5426", GameCanvas.screenWidth, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
					// Each paint past zero takes the timer to -1 and this puts it back to 0, so
					// between paints it rests at 0, which onKey checks for.
					if (this.stateTimer == -1) {
						this.stateTimer = 0;
					}
				}
				break;
			case 1002:
				// Counts down from the 60 set by onKey.
				this.stateTimer--;
				g.setColor(0);
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				if (this.musicEnabled) {
					g.drawImage(this.characterImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
					if (this.stateTimer > 40) {
						g.drawImage(this.backgroundImage, GameCanvas.screenWidth / 2 - 50, GameCanvas.screenHeight / 2 - 5, Graphics.HCENTER | Graphics.VCENTER);
					} else if (this.stateTimer > 25) {
						// Between 40 and 26 the left figure cycles through the three frames, e.g.
						// stateTimer 30 gives index 2 - 31 % 3 = 1; the other two figures use
						// offset cycles and their own thresholds.
						g.drawImage(this.frameImages[2 - (this.stateTimer + 1) % 3], GameCanvas.screenWidth / 2 - 50, GameCanvas.screenHeight / 2 - 5, Graphics.HCENTER | Graphics.VCENTER);
					} else {
						g.drawImage(this.joystickImage, GameCanvas.screenWidth / 2 - 53, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
					}
					if (this.stateTimer > 35) {
						g.drawImage(this.bubbleImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
					} else if (this.stateTimer > 18) {
						g.drawImage(this.frameImages[2 - this.stateTimer % 3], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 5, Graphics.HCENTER | Graphics.VCENTER);
					} else {
						g.drawImage(this.backgroundImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
					}
					if (this.stateTimer > 30) {
						g.drawImage(this.cloudImage, GameCanvas.screenWidth / 2 + 50, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
					} else if (this.stateTimer > 10) {
						g.drawImage(this.frameImages[2 - (this.stateTimer + 2) % 3], GameCanvas.screenWidth / 2 + 50, GameCanvas.screenHeight / 2 - 5, Graphics.HCENTER | Graphics.VCENTER);
					} else {
						g.drawImage(this.spriteImage, GameCanvas.screenWidth / 2 + 51, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
					}
				} else if (this.stateTimer > 30) {
					g.setColor(0);
					g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
					g.drawImage(this.addImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					g.setColor(16777215);
					g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
					g.drawImage(this.boxImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
				// State 1003 has no paint case, so nothing draws the released images afterwards.
				if (this.stateTimer == 0) {
					this.state = 1003;
					this.controller.changeState(GameCanvas.STATE_GAME_LOADER);
					this.releaseImages();
				}
				break;
		}
	}

	public final void onKey(int keyCode) {
		switch (this.state) {
			case 1001:
				if (this.stateTimer == 0) {
					// Code -6 turns music on, plays it and starts the animation; -7 starts the
					// same animation with music off.
					if (keyCode == -6) {
						this.controller.musicOn = true;
						this.controller.playMusic(false);
						this.state = 1002;
						this.stateTimer = 60;
						if (this.musicEnabled) {
							this.controller.setMusicEnabled(this.controller.musicOn);
						}
					} else if (keyCode == -7) {
						this.controller.musicOn = false;
						this.state = 1002;
						this.stateTimer = 60;
					}
				}
				break;
		}
	}
}
