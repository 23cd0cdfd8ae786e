/*
 * Implements the in-game options overlay: a six-item list plus sound, save and confirmation
 * screens, all drawn in paint and driven by handleKey. open loads the list images and starts timer
 * slot 0, whose ticks flip blinkOn so the chosen option alternates between two sprite sheets;
 * close stops that timer and drops every image. subState picks the screen: 0 is the list, 1 the
 * sound choice, 2 the save choice and 3 a saving animation, shown while a worker thread running
 * run writes the save. confirmOpen lays a two-answer dialog over list items 1 and 5, and the help
 * screen takes over painting and input while visible.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionsMenu extends Widget implements Runnable {
    /**
     * While true, paint shows only the dialog and handleKey reacts only to keyCodes -6 and -7.
     */
    public boolean confirmOpen;
    public HelpScreen help;
    /**
     * Selects the screen painted and the keys handled: 0 list, 1 sound choice, 2 save choice, 3
     * saving animation with no key handling; run sets it back to 0 from the save thread.
     */
    private int subState;
    public TrainingCanvas game;
    public Image background;
    public Image secMenuImage1;
    public Image secMenuImage2;
    public Image musicImage1;
    public Image musicImage2;
    public Image recordImage1;
    public Image recordImage2;
    public TileSheet mainMenuSprite;
    public TileSheet secMenuSprite;
    public TileSheet musicSprite1;
    public TileSheet musicSprite2;
    public TileSheet recordSprite1;
    public TileSheet recordSprite2;
    /**
     * Index of the highlighted list item; the decrement wraps 0 to itemCount - 1 and the increment
     * wraps through modulo itemCount.
     */
    public int menuCursor = 0;
    public int itemCount = 6;
    /**
     * 0 or 1; applySound turns music on for 0 and off for 1, and the decrement in handleKey wraps
     * 0 to 1.
     */
    public int musicOption = 0;
    public int recordOption = 0;
    public int originX;
    public int originY;
    public int itemOffsetX;
    public int itemOffsetY;
    public int itemSpacing;
    /**
     * Flipped on each tick of timer slot 0; paint draws the chosen sound or save option from the
     * first sheet when true and from the second when false, which makes it blink.
     */
    public boolean blinkOn;
    /**
     * Counts paints of the saving screen; its value mod 3 picks one, two or three trailing dots.
     */
    public int savingFrame;

    public OptionsMenu(TrainingCanvas game) {
        this.confirmOpen = false;
        this.game = game;
        this.help = new HelpScreen(game);
        this.visible = false;
        this.originX = GameCanvas.screenWidth / 2;
        this.originY = GameCanvas.screenHeight / 2;
        // Centres a 110 by 143 box and shifts it up and left; e.g. a 176 by 208 screen gives x =
        // 33 - 8 = 25 and y = 32 - 6 = 26.
        this.x = (GameCanvas.screenWidth - 110) / 2 - 8;
        this.y = (GameCanvas.screenHeight - 143) / 2 - 6;
        this.itemSpacing = 20;
    }

    @Override
    public final void onTimer(int slotIndex, int time) {
        switch (slotIndex) {
            case 0: {
                this.blinkOn = !this.blinkOn;
                break;
            }
        }
    }

    public final void open() {
        try {
            this.background = Image.createImage("/res/tBAA/set.png");
            this.secMenuImage1 = Image.createImage("/res/tBAA/secmenu1.png");
            this.secMenuImage2 = Image.createImage("/res/tBAA/secmenu2.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // mainMenuSprite gives each list item's normal look and secMenuSprite the highlighted one;
        // paint draws both by item index.
        this.mainMenuSprite = new TileSheet(this.secMenuImage1, 1, 6);
        this.secMenuSprite = new TileSheet(this.secMenuImage2, 1, 6);
        this.menuCursor = 0;
        this.musicOption = MusicScreen.selected;
        this.visible = true;
        this.subState = 0;
        this.game.startTimer(this, 0, 500);
    }

    /**
     * Hides the menu, stops the blink timer and releases every image and sheet reference; open
     * must run again before the list is painted, since paint draws mainMenuSprite without a null
     * check.
     */
    private void close() {
        this.visible = false;
        this.game.stopTimer(this, 0);
        this.background = null;
        this.secMenuImage1 = null;
        this.secMenuImage2 = null;
        this.musicImage1 = null;
        this.musicImage2 = null;
        this.recordImage1 = null;
        this.recordImage2 = null;
        this.mainMenuSprite = null;
        this.secMenuSprite = null;
        this.musicSprite1 = null;
        this.musicSprite2 = null;
        this.recordSprite1 = null;
        this.recordSprite2 = null;
    }

    @Override
    public final void paint(Graphics graphics, int tick) {
        // The help screen paints in place of the menu while visible, even though confirmSelection
        // hid the menu itself.
        if (this.help.visible) {
            this.help.paint(graphics, tick);
            return;
        }
        if (!this.visible) {
            return;
        }
        // The dialog fills the screen black and returns early, so no menu layer is drawn under it;
        // its prompt depends on whether menuCursor is 5 or the only other dialog item, 1.
        if (this.confirmOpen) {
            String msg;
            Font dialogFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.setColor(0xFFFFFF);
            if (this.menuCursor == 5) {
                msg = "\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f";
            } else {
                msg = "\u5f00\u59cb\u65b0\u6e38\u620f\uff1f";
            }
            graphics.drawString(msg, (GameCanvas.screenWidth - dialogFont.stringWidth(msg)) / 2, GameCanvas.screenHeight / 3, 0);
            // The two answer labels sit 2 pixels inside the bottom corners; the right one is
            // placed using the width of a single character of the current font.
            int confirmWidth = graphics.getFont().stringWidth("\u554a");
            int confirmHeight = graphics.getFont().getHeight();
            graphics.drawString("\u662f", 2, GameCanvas.screenHeight - confirmHeight - 2, 0);
            graphics.drawString("\u5426", GameCanvas.screenWidth - confirmWidth - 2, GameCanvas.screenHeight - confirmHeight - 2, 0);
            return;
        }
        if (this.background != null) {
            graphics.drawImage(this.background, this.originX, this.originY, Graphics.HCENTER | Graphics.VCENTER);
        }
        // List screen: all six items are drawn in their normal look 20 pixels apart, then the
        // highlighted look is drawn over the item at menuCursor.
        if (this.subState == 0) {
            this.itemOffsetX = 28;
            this.itemOffsetY = 24;
            for (int i = 0; i < this.itemCount; i++) {
                this.mainMenuSprite.draw(graphics, i, this.x + this.itemOffsetX, this.y + this.itemOffsetY + i * this.itemSpacing);
            }
            this.secMenuSprite.draw(graphics, this.menuCursor, this.x + this.itemOffsetX, this.y + this.itemOffsetY + this.menuCursor * this.itemSpacing);
            // Two tiles of the game's shared menu sheet mark the bottom corners, as in the sound
            // and save screens.
            this.game.menuSprite.draw(graphics, 1, 2, GameCanvas.screenHeight - 10);
            this.game.menuSprite.draw(graphics, 2, GameCanvas.screenWidth - 12, GameCanvas.screenHeight - 10);
        } else if (this.subState == 1) {
            this.itemOffsetX = 28;
            this.itemOffsetY = 38 + 20;
            // The sound images load on the first paint of this screen and stay until close clears
            // them, so later paints skip loading; the save screen below works the same way.
            if (this.musicImage1 == null) {
                try {
                    this.musicImage1 = Image.createImage("/res/tBAA/music1.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.musicSprite1 = new TileSheet(this.musicImage1, 1, 2);
            }
            if (this.musicImage2 == null) {
                try {
                    this.musicImage2 = Image.createImage("/res/tBAA/music2.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.musicSprite2 = new TileSheet(this.musicImage2, 1, 2);
            }
            // The chosen line blinks between the two sheets while the other line stays on the
            // first sheet.
            if (this.musicOption == 0) {
                if (this.blinkOn) {
                    this.musicSprite1.draw(graphics, 0, this.x + this.itemOffsetX, this.y + this.itemOffsetY);
                } else {
                    this.musicSprite2.draw(graphics, 0, this.x + this.itemOffsetX, this.y + this.itemOffsetY);
                }
                this.musicSprite1.draw(graphics, 1, this.x + this.itemOffsetX, this.y + this.itemOffsetY + this.itemSpacing);
            } else if (this.musicOption == 1) {
                this.musicSprite1.draw(graphics, 0, this.x + this.itemOffsetX, this.y + this.itemOffsetY);
                if (this.blinkOn) {
                    this.musicSprite1.draw(graphics, 1, this.x + this.itemOffsetX, this.y + this.itemOffsetY + this.itemSpacing);
                } else {
                    this.musicSprite2.draw(graphics, 1, this.x + this.itemOffsetX, this.y + this.itemOffsetY + this.itemSpacing);
                }
            }
            this.game.menuSprite.draw(graphics, 1, 2, GameCanvas.screenHeight - 10);
            this.game.menuSprite.draw(graphics, 2, GameCanvas.screenWidth - 12, GameCanvas.screenHeight - 10);
        } else if (this.subState == 2) {
            this.itemOffsetX = 28;
            this.itemOffsetY = 38 + 20;
            if (this.recordImage1 == null) {
                try {
                    this.recordImage1 = Image.createImage("/res/tBAA/record1.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.recordSprite1 = new TileSheet(this.recordImage1, 1, 2);
            }
            if (this.recordImage2 == null) {
                try {
                    this.recordImage2 = Image.createImage("/res/tBAA/record2.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.recordSprite2 = new TileSheet(this.recordImage2, 1, 2);
            }
            if (this.recordOption == 0) {
                if (this.blinkOn) {
                    this.recordSprite1.draw(graphics, 0, this.x + this.itemOffsetX, this.y + this.itemOffsetY);
                } else {
                    this.recordSprite2.draw(graphics, 0, this.x + this.itemOffsetX, this.y + this.itemOffsetY);
                }
                this.recordSprite1.draw(graphics, 1, this.x + this.itemOffsetX, this.y + this.itemOffsetY + this.itemSpacing);
            } else if (this.recordOption == 1) {
                this.recordSprite1.draw(graphics, 0, this.x + this.itemOffsetX, this.y + this.itemOffsetY);
                if (this.blinkOn) {
                    this.recordSprite1.draw(graphics, 1, this.x + this.itemOffsetX, this.y + this.itemOffsetY + this.itemSpacing);
                } else {
                    this.recordSprite2.draw(graphics, 1, this.x + this.itemOffsetX, this.y + this.itemOffsetY + this.itemSpacing);
                }
            }
            this.game.menuSprite.draw(graphics, 1, 2, GameCanvas.screenHeight - 10);
            this.game.menuSprite.draw(graphics, 2, GameCanvas.screenWidth - 12, GameCanvas.screenHeight - 10);
        } else if (this.subState == 3) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.setColor(0xFFFFFF);
            // Because of the post-increment, the first frame after startSave shows one dot, then
            // two, then three, and the cycle repeats.
            switch (this.savingFrame++ % 3) {
                case 0: {
                    graphics.drawString("\u4fdd\u5b58\u4e2d.", GameCanvas.screenWidth - 70, GameCanvas.screenHeight - 20, 0);
                    break;
                }
                case 1: {
                    graphics.drawString("\u4fdd\u5b58\u4e2d..", GameCanvas.screenWidth - 70, GameCanvas.screenHeight - 20, 0);
                    break;
                }
                case 2: {
                    graphics.drawString("\u4fdd\u5b58\u4e2d...", GameCanvas.screenWidth - 70, GameCanvas.screenHeight - 20, 0);
                    break;
                }
            }
            // Resetting 999 to 3 keeps the counter bounded without breaking the cycle: the frame
            // that reached 999 showed three dots (998 mod 3 = 2), and 3 mod 3 = 0 shows one dot
            // next.
            if (this.savingFrame == 999) {
                this.savingFrame = 3;
            }
        }
    }

    public final void handleKey(int keyCode) {
        int keyMask;
        // keyCode -7 closes help from any state and shows the menu again with its previous
        // subState and cursor.
        if (this.help.visible && keyCode == -7) {
            this.help.hide();
            this.visible = true;
            return;
        }
        if (this.visible) {
            // Only keyCodes -6 (accept) and -7 (cancel) act on the dialog; any other key leaves it
            // open.
            if (this.confirmOpen) {
                if (this.menuCursor == 1) {
                    // Accepting the restart stops timer slots 10 and 11 before calling initLoad.
                    if (keyCode == -6) {
                        this.confirmOpen = false;
                        this.game.stopTimer(null, 10);
                        this.game.stopTimer(null, 11);
                        this.game.initLoad();
                    } else if (keyCode == -7) {
                        this.confirmOpen = false;
                    }
                } else if (this.menuCursor == 5) {
                    // Returning to the main menu closes this overlay first, then resets the menu
                    // selection to the first entry, switches the game to its game-select state and
                    // loads that screen.
                    if (keyCode == -6) {
                        this.confirmOpen = false;
                        this.close();
                        this.game.exitToMenu();
                        MenuScreen.selectedIndex = 0;
                        this.game.state = GameCanvas.STATE_GAME_SELECT;
                        this.game.select.load();
                    } else if (keyCode == -7) {
                        this.confirmOpen = false;
                    }
                }
            } else {
                // The list screens read the key bit mask in game.keyState rather than keyCode.
                // 0x2000 or 0x100/0x800000 confirm, 0x4000 goes back, 2/0x100000 decrement and
                // 0x40/0x4000000 increment; they are tested in that order, so only one acts per
                // call.
                keyMask = this.game.keyState;
                if (this.subState == 0) {
                    if ((keyMask & 0x2000) != 0) {
                        this.confirmSelection();
                    } else if ((keyMask & 0x4000) != 0) {
                        // Leaving the list with 0x4000 does the same as choosing item 0: close,
                        // set screenMode 1, and resume timers only when screenState is 14 or 126.
                        this.close();
                        this.game.screenMode = 1;
                        if (TrainingCanvas.screenState == 14 || TrainingCanvas.screenState == 126) {
                            this.game.resumeAllTimers();
                        }
                    } else if ((keyMask & 2) != 0 || (keyMask & 0x100000) != 0) {
                        this.menuCursor = this.menuCursor > 0 ? this.menuCursor - 1 : this.itemCount - 1;
                    } else if ((keyMask & 0x40) != 0 || (keyMask & 0x4000000) != 0) {
                        this.menuCursor = (this.menuCursor + 1) % this.itemCount;
                    } else if ((keyMask & 0x100) != 0 || (keyMask & 0x800000) != 0) {
                        this.confirmSelection();
                    }
                } else if (this.subState == 1) {
                    if ((keyMask & 0x2000) != 0) {
                        this.applySound();
                    } else if ((keyMask & 0x4000) != 0) {
                        this.subState = 0;
                    } else if ((keyMask & 2) != 0 || (keyMask & 0x100000) != 0) {
                        this.musicOption = this.musicOption > 0 ? this.musicOption - 1 : 1;
                    } else if ((keyMask & 0x40) != 0 || (keyMask & 0x4000000) != 0) {
                        this.musicOption = (this.musicOption + 1) % 2;
                    } else if ((keyMask & 0x100) != 0 || (keyMask & 0x800000) != 0) {
                        this.applySound();
                    }
                } else if (this.subState == 2) {
                    if ((keyMask & 0x2000) != 0) {
                        this.startSave();
                    } else if ((keyMask & 0x4000) != 0) {
                        this.subState = 0;
                    } else if ((keyMask & 2) != 0 || (keyMask & 0x100000) != 0) {
                        this.recordOption = this.recordOption > 0 ? this.recordOption - 1 : 1;
                    } else if ((keyMask & 0x40) != 0 || (keyMask & 0x4000000) != 0) {
                        this.recordOption = (this.recordOption + 1) % 2;
                    } else if ((keyMask & 0x100) != 0 || (keyMask & 0x800000) != 0) {
                        this.startSave();
                    }
                }
            }
        }
    }

    /**
     * Acts on menuCursor: 0 closes the overlay, 1 and 5 open the dialog, 2 opens the save screen,
     * 3 hands painting and keys to the help screen, and 4 opens the sound screen with musicOption
     * taken from game.musicOn.
     */
    private void confirmSelection() {
        if (this.menuCursor == 0) {
            this.close();
            this.game.screenMode = 1;
            if (TrainingCanvas.screenState == 14 || TrainingCanvas.screenState == 126) {
                this.game.resumeAllTimers();
            }
        } else if (this.menuCursor == 1) {
            this.confirmOpen = true;
        } else if (this.menuCursor == 2) {
            this.subState = 2;
        } else if (this.menuCursor == 3) {
            this.visible = false;
            this.help.show();
        } else if (this.menuCursor == 4) {
            this.musicOption = this.game.musicOn ? 1 : 0;
            this.subState = 1;
        } else if (this.menuCursor == 5) {
            this.confirmOpen = true;
        }
    }

    /**
     * Returns to the list and applies musicOption: 0 enables music and stores 1 in both
     * MusicScreen fields, while 1 disables it and stores 0.
     */
    private void applySound() {
        this.subState = 0;
        if (this.musicOption == 0) {
            MusicScreen.selected = 1;
            MusicScreen.savedSelection = 1;
            this.game.setMusicEnabled(true);
        } else if (this.musicOption == 1) {
            MusicScreen.selected = 0;
            MusicScreen.savedSelection = 0;
            this.game.setMusicEnabled(false);
        }
    }

    /**
     * Option 0 shows the saving animation and writes the save on a new thread, so paint keeps
     * running meanwhile; option 1 resets recordOption to 0 and just returns to the list.
     */
    private void startSave() {
        this.subState = 0;
        if (this.recordOption == 0) {
            this.savingFrame = 0;
            this.subState = 3;
            try {
                Thread t = new Thread(this);
                t.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (this.recordOption == 1) {
            this.recordOption = 0;
        }
    }

    /**
     * Runs on the save thread; subState returns to 0 only after writeSave returns, which ends the
     * saving animation.
     */
    @Override
    public final void run() {
        this.game.writeSave();
        this.subState = 0;
    }
}
