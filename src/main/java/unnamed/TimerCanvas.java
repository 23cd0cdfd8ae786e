/*
 * Runs a full-screen canvas that drives per-widget timers and draws widgets in layers. The
 * constructor starts a thread that calls updateSprites about every 25 ms while not paused, firing
 * each due timer through the widget's onTimer. startTimer and startCountdown place a widget in
 * slots when its first timer starts, and it leaves when its active-timer count in cursor reaches
 * zero. Times run from startTime, which resume shifts forward so paused time is skipped. Held keys
 * are kept as bits in keyState, cleared whenever the canvas is shown or hidden.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class TimerCanvas extends Canvas implements Runnable {
	public Widget[] slots; // widgets with running timers
	private int spriteCount; // number of used entries in slots
	private int[] freeSlots; // stack of free slot indices
	private int freeTop; // top of free stack
	public Widget[][] layerSprites;
	public int[] layerCounts;
	public int maxLayer; // highest layer in use
	public int frameTime; // elapsed time at the last update, in ms
	private long startTime; // start time, shifted by the time spent paused
	private long pauseTime; // system time when paused
	public Widget defaultSprite;
	public boolean paused; // pause state flag
	public int keyState; // bit flags for held keys

	public TimerCanvas(MIDlet midlet) {
		this.slots = new Widget[64];
		this.spriteCount = 0;
		this.freeSlots = new int[64];
		this.freeTop = -1;
		this.layerSprites = new Widget[16][];
		this.layerCounts = new int[16];
		this.maxLayer = -1;
		this.frameTime = 0;
		this.startTime = 0;
		this.pauseTime = 0;
		this.defaultSprite = null;
		this.paused = true;
		this.keyState = 0;
		this.setFullScreenMode(true);
		// Stands in whenever a null target is passed to the timer and layer methods, routing
		// painting to drawLayer and timer events to onTimer.
		this.defaultSprite = new Widget(8) {
			public final void paint(Graphics g, int layer) {
				TimerCanvas.this.drawLayer(g, layer);
			}

			public final void onTimer(int slotIndex, int time) {
				TimerCanvas.this.onTimer(slotIndex, time);
			}
		};
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * Draws layers 0 up to maxLayer in order, and within a layer from the last added widget back
	 * to the first, skipping null and invisible entries.
	 */
	public void paint(Graphics g) {
		for (int layer = 0; layer <= this.maxLayer; layer++) {
			if (this.layerCounts[layer] > 0) {
				int i = this.layerCounts[layer];
				while (--i >= 0) {
					if (this.layerSprites[layer][i] != null && this.layerSprites[layer][i].visible) {
						this.layerSprites[layer][i].paint(g, layer);
					}
				}
			}
		}
	}

	public void hideNotify() {
		this.keyState = 0;
		this.pause();
	}

	public void showNotify() {
		this.keyState = 0;
		this.resume();
	}

	/**
	 * While paused the loop only yields, so no timer advances or fires.
	 */
	public void run() {
		while (true) {
			if (!this.paused) {
				this.updateSprites();
			}
			Thread.yield();
		}
	}

	// timer flags: bit 31 active, bit 30 paused (low 28 bits hold the elapsed time), bit 29 one-shot
	public final synchronized void updateSprites() {
		int currentTime = (int) (System.currentTimeMillis() - this.startTime);
		int i = this.spriteCount;
		while (--i >= 0) {
			if (this.slots[i] == null) {
				continue;
			}
			Widget sprite = this.slots[i];
			int j = sprite.slots.length;
			while (--j >= 0) {
				// Each timer entry is {flags, start, duration}; it is due when active, not paused,
				// and its duration has passed, e.g. start 1000 with duration 500 fires once
				// currentTime reaches 1500.
				if (sprite.slots[j][0] != 0 && (sprite.slots[j][0] & 0x40000000) == 0
						&& currentTime - sprite.slots[j][1] >= sprite.slots[j][2]) {
					// One-shot timers are cleared and uncounted, and a widget left with none is
					// dropped from slots with its index pushed on the free stack; repeating timers
					// restart from currentTime.
					if ((sprite.slots[j][0] & 0x20000000) != 0) {
						sprite.slots[j][0] = 0;
						sprite.cursor--;
						if (sprite.cursor <= 0) {
							int k = this.spriteCount;
							while (--k >= 0) {
								if (this.slots[k] == sprite) {
									this.slots[k] = null;
									this.freeSlots[++this.freeTop] = k;
									break;
								}
							}
						}
					} else {
						sprite.slots[j][1] = currentTime;
					}
					sprite.onTimer(j, currentTime);
				}
			}
		}
		// frameTime is the start base used by startTimer, startCountdown and setTimerPaused; the
		// sleep runs while this method holds the canvas lock, so resume waits for it.
		this.frameTime = (int) (System.currentTimeMillis() - this.startTime);
		try {
			Thread.sleep(25);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void keyPressed(int keyCode) {
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			// KEY_NUM0 to KEY_NUM9 are 48 to 57, giving bits 18 to 27; pound and star use bits 16
			// and 17, codes -6, -7 and -11 bits 13 to 15, game actions 1 to 12 bits 1 to 12.
			this.keyState |= 1 << (keyCode - 30);
			return;
		}
		if (keyCode == Canvas.KEY_POUND) {
			this.keyState |= 65536;
			return;
		} else if (keyCode == Canvas.KEY_STAR) {
			this.keyState |= 131072;
			return;
		} else if (keyCode == -6) {
			this.keyState |= 8192;
			return;
		} else if (keyCode == -7) {
			this.keyState |= 16384;
			return;
		} else if (keyCode == -11) {
			this.keyState |= 32768;
			return;
		} else {
			int gameAction = getGameAction(keyCode);
			if (gameAction >= 1 && gameAction <= 12) {
				this.keyState |= 1 << gameAction;
			}
			return;
		}
	}

	public void keyReleased(int keyCode) {
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			// Clears the same bit keyPressed set for this code.
			this.keyState &= ~(1 << (keyCode - 30));
			return;
		} else if (keyCode == Canvas.KEY_POUND) {
			this.keyState &= ~65536;
			return;
		} else if (keyCode == Canvas.KEY_STAR) {
			this.keyState &= ~131072;
			return;
		} else if (keyCode == -6) {
			this.keyState &= ~8192;
			return;
		} else if (keyCode == -7) {
			this.keyState &= ~16384;
			return;
		} else if (keyCode == -11) {
			this.keyState &= ~32768;
			return;
		} else {
			int gameAction = getGameAction(keyCode);
			if (gameAction >= 1 && gameAction <= 12) {
				this.keyState &= ~(1 << gameAction);
			}
			return;
		}
	}

	public final void pause() {
		if (!this.paused) {
			this.paused = true;
			this.pauseTime = System.currentTimeMillis();
		}
	}

	public final synchronized void resume() {
		if (this.paused) {
			this.paused = false;
			// Shifts the time base by the paused span; paused at 5000 and resumed at 7000 adds
			// 2000, so elapsed times continue where they stopped.
			this.startTime += System.currentTimeMillis() - this.pauseTime;
		}
	}

	// repeating timer
	public final void startTimer(Widget target, int slotIndex, int duration) {
		if (target == null) {
			target = this.defaultSprite;
		}
		// A widget with no active timers takes a released slot if there is one, otherwise the next
		// unused one.
		if (target.cursor == 0) {
			if (this.freeTop >= 0) {
				this.slots[this.freeSlots[this.freeTop--]] = target;
			} else {
				this.slots[this.spriteCount++] = target;
			}
		}
		while (slotIndex >= target.slots.length) {
			target.grow();
		}
		// cursor grows only when an inactive entry becomes active, so restarting a running timer
		// does not count it twice.
		if (target.slots[slotIndex][0] == 0) {
			target.cursor++;
		}
		// Sets only bit 31, a repeating timer; the start is the last frameTime, not the current
		// clock.
		target.slots[slotIndex][0] = Integer.MIN_VALUE;
		target.slots[slotIndex][1] = this.frameTime;
		target.slots[slotIndex][2] = duration;
	}

	// one-shot timer
	public final void startCountdown(Widget target, int slotIndex, int duration) {
		if (target == null) {
			target = this.defaultSprite;
		}
		if (target.cursor == 0) {
			if (this.freeTop >= 0) {
				this.slots[this.freeSlots[this.freeTop--]] = target;
			} else {
				this.slots[this.spriteCount++] = target;
			}
		}
		while (slotIndex >= target.slots.length) {
			target.grow();
		}
		if (target.slots[slotIndex][0] == 0) {
			target.cursor++;
		}
		// Sets bits 31 and 29, an active one-shot timer that updateSprites clears after firing.
		target.slots[slotIndex][0] = 0xA0000000;
		target.slots[slotIndex][1] = this.frameTime;
		target.slots[slotIndex][2] = duration;
	}

	public final void stopTimer(Widget target, int slotIndex) {
		if (target == null) {
			target = this.defaultSprite;
		}
		// An out-of-range or inactive entry returns at once, so stopping twice leaves cursor
		// unchanged.
		if (target.slots.length <= slotIndex || target.slots[slotIndex][0] == 0) {
			return;
		}
		target.slots[slotIndex][0] = 0;
		target.cursor--;
		if (target.cursor <= 0) {
			int i = this.spriteCount;
			while (--i >= 0) {
				if (this.slots[i] == target) {
					this.slots[i] = null;
					this.freeSlots[++this.freeTop] = i;
					break;
				}
			}
		}
	}

	public final void setTimerPaused(Widget target, int slotIndex, boolean shouldPause) {
		if (target == null) {
			target = this.defaultSprite;
		}
		if (target.slots.length <= slotIndex || target.slots[slotIndex][0] == 0) {
			return;
		}
		if (shouldPause) {
			if ((target.slots[slotIndex][0] & 0x40000000) == 0) {
				// Stores the elapsed time in the low bits beside bit 30; start 1000 with frameTime
				// 1300 stores 300.
				target.slots[slotIndex][0] |= 0x40000000 + (this.frameTime - target.slots[slotIndex][1]);
			}
		} else if ((target.slots[slotIndex][0] & 0x40000000) != 0) {
			// Backdates the start by the stored time, so frameTime 2000 with 300 stored gives
			// 1700; the mask clears bit 30 and the low bits, keeping bits 31, 29 and 28.
			target.slots[slotIndex][1] = this.frameTime - (target.slots[slotIndex][0] & 0x0FFFFFFF);
			target.slots[slotIndex][0] &= 0xB0000000;
		}
	}

	public final void addToLayer(Widget sprite, int layer) {
		if (layer > this.maxLayer) {
			this.maxLayer = layer;
		}
		// A layer's first widget allocates a 16-entry array; later calls skip a widget already in
		// the layer.
		if (this.layerCounts[layer] == 0 && this.layerSprites[layer] == null) {
			this.layerSprites[layer] = new Widget[16];
			this.layerSprites[layer][this.layerCounts[layer]++] = sprite == null ? this.defaultSprite : sprite;
			return;
		}
		if (sprite == null) {
			sprite = this.defaultSprite;
		}
		int i = this.layerCounts[layer];
		while (--i >= 0) {
			if (sprite == this.layerSprites[layer][i]) {
				return;
			}
		}
		this.layerSprites[layer][this.layerCounts[layer]++] = sprite == null ? this.defaultSprite : sprite;
	}

	/**
	 * Empty hooks that defaultSprite forwards to, for subclasses to fill in.
	 */
	public void drawLayer(Graphics g, int layer) {
	}

	public void onTimer(int slotIndex, int time) {
	}
}
