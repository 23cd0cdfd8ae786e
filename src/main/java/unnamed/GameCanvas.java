/*
 * Abstract game screen that owns the title, splash, loading, menu, settings, help, about and exit
 * screens and switches among them with an integer state. changeState calls a show method that sets
 * the state; drawLayer paints and keyPressed dispatches input according to that state, and timer
 * slot 0 repaints on every tick. Subclasses supply the playing-state drawing, keys, loading and
 * any timer slots above 4. MIDI music is held in one Player, which is rebuilt when the track
 * changes, closed when the canvas is hidden, and restarted after the pause screen is dismissed.
 */
package unnamed;

import game.DXMIDlet;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public abstract class GameCanvas extends TimerCanvas {

	public static final int SCREEN_WIDTH = 240;
	public static final int SCREEN_HEIGHT = 320;
	public static int screenWidth;
	public static int screenHeight;

	static final int STATE_GAME_LOADER = 2;

	static final int STATE_GAME_SPLASH = 1;

	static final int STATE_GAME_SELECT = 3;

	public static final int STATE_GAME_PLAYING = 4;

	protected static final int STATE_GAME_MUSIC_SET = 5;	
	
	public static final int STATE_GAME_TITLE = 9999;

	public int state = 0;

	/**
	 * This flag is static, so every instance shares it. Once it is set, drawLayer shows only the
	 * pause message and keyPressed waits for key 5.
	 */
	public static boolean paused = false;
	public TitleScreen title;

	public DXMIDlet midlet;
	public LoadingScreen loader;
	public SplashScreen splash;
	public MenuScreen select;
	public ExitScreen exitScreen;
	public HelpScreen help;
	public AboutScreen about;
	public MusicScreen settings;

	public Player player;
	/**
	 * Holds the user's music choice; resumeMusic applies it again after a pause.
	 */
	public boolean musicOn = true;
	 
	public GameCanvas(DXMIDlet midlet) {
		super(midlet);

		this.midlet = midlet;
		// 设置屏幕
		screenWidth = SCREEN_WIDTH;
		screenHeight = SCREEN_HEIGHT;
		changeState(STATE_GAME_TITLE);
		
		addToLayer(null,0);
		// Timer slot 0 is the repaint tick that onTimer handles.
		startTimer(null,0,50);	
		
	}

	public final void initSplash() {
		splash = new SplashScreen(this);
	}
	
	public final void initGameScreens(){
		// The menu and settings screens are kept if they already exist, but the exit screen is
		// rebuilt on every call. dispatchKey and drawLayer dereference these screens, so this
		// method must run before the menu state is entered.
		if (select == null) {
			select = new MenuScreen(this);
		}
		if (settings == null) {
			settings = new MusicScreen(this);
		}
		
		exitScreen = new ExitScreen(this);
	}
	
	public final void initHelpScreen(){
		help = new HelpScreen(this);
	}
	
	public final void initAboutScreen(){
		about = new AboutScreen(this);
	}
	
	public final void playMusic(boolean menu) {

		if (player != null) {
			try {
				player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
			player.close();
			player = null;
		}

		InputStream is = null;
		String url = null;
		// With title music enabled, a menu call gets the looping bgwave track and any other call
		// plays the 49 track once. With title music disabled, bgwave loops whatever the menu
		// argument is.
		if (title.musicEnabled) {
			if(menu)url = "/res/tBAA/bgwave.mid";
			else url = "/res/tBAA/49.mid";
		} else {
			url = "/res/tBAA/bgwave.mid";
		}
			
		// On failure the stack trace is printed and the method returns; the finally block closes
		// the resource stream in both cases.
		try {

			is = getClass().getResourceAsStream(url);
			player = Manager.createPlayer(is, "audio/midi");
			if(title.musicEnabled&& !menu){
				player.setLoopCount(1);
			}else{
				player.setLoopCount(-1);
			}
			player.prefetch();// 准备播放
			player.realize();

		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	public final void setMusicEnabled(boolean b) {

		musicOn = b;

		if (b) {
			// A track is chosen only when no player exists; an existing player is simply started
			// again. On the title screen, music starts only in title state 1002, using the
			// non-menu track, and other title states return without playing.
			if (player == null) {
				if (title.musicEnabled == true) {
					if (state == STATE_GAME_TITLE&& title.state == 1002) {
						playMusic(false);
					} else if (state == STATE_GAME_TITLE&& title.state != 1002) {
						return;
					} else {
						playMusic(true);
					}
				} else {
					playMusic(true);
				}
			}

			// playMusic can leave the player null after a failure, so starting is skipped; errors
			// from start are ignored.
			if (player == null) {
				return;
			}
			try {
				player.start();
			} catch (MediaException e) {
				return;
			}
		} else {
			if (player != null) {
				try {   
					player.stop();
				} catch (MediaException e) {
				}
				player.close();
			}
			// Turning music off discards the player, so the next enable builds a new one.
			player = null;
		}

	}
	
	public void hideNotify() {
			// Returns early if already paused, so repeated hide notifications do not repeat the
			// shutdown.
			if (paused)
				return;
			super.hideNotify();
			paused = true;

			if (player != null) {
				try {
					player.stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
				player.close();
				player = null;
			}
	}

	public abstract void initGame();

	private void startLoading() {
		state = STATE_GAME_LOADER;

		try {
			loader = new LoadingScreen(this);

			// LoadingScreen runs on its own thread while drawLayer keeps painting it through the
			// loader state.
			Thread t = new Thread(loader);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showSplash() {
		initSplash();
		state = STATE_GAME_SPLASH;		
		splash.start();
	}

	public final void showSelect(){
		state = STATE_GAME_SELECT;
		select.load();
	}
	
	public final void showGame(){
		state = STATE_GAME_PLAYING;
	}
	
	public final void showSettings(){
		state = STATE_GAME_MUSIC_SET;

	}
	
	public final void changeState(int event) {

		switch (event) {

		case STATE_GAME_TITLE:
			showTitle();
			break;

		case STATE_GAME_LOADER:
			startLoading();
			break;
			
		case STATE_GAME_SPLASH:
			showSplash();
			break;

		case STATE_GAME_SELECT:
			showSelect();
			break;

		case STATE_GAME_PLAYING:
			showGame();
			break;
			
		case STATE_GAME_MUSIC_SET:
			showSettings();
			break;
		}

	}    

	public final void onTimer(int slotIndex, int time) {

		switch (slotIndex) {

		case 0:
			
			repaint();

			break;

		case 1:

			break;

		case 2:

			break;

		case 3:

			break;

		case 4:

			break;

		// Slots 1 to 4 are ignored; slot 5 and higher go to the subclass.
		default:
			
			handleTimer(slotIndex);
			break;

		}
	}
	
	public abstract void handleTimer(int slotIndex);
	
	public final void dispatchKey(int keyCode) {
		// Only the first visible screen among the menu, settings and exit screens gets the key.
		// select and settings must be non-null when this runs.
		if (select.visible) {
			select.handleKey(keyCode);
		}
		else if(settings.visible){
				settings.handleKey(keyCode);			
		}
		else if(exitScreen.visible){
			exitScreen.handleKey(keyCode);
		}
	}

	public abstract void handleGameKey(int keyCode);

	public void keyPressed(int keyCode) {
		if (paused) {

			// While paused, the inherited key state is cleared and every key except 5 is
			// swallowed. Key 5 clears the flag and restarts the music.
			super.keyState = 0;
			if (keyCode == Canvas.KEY_NUM5) {
				paused = false;
				resumeMusic();
			}

			return;
		}

		// Key code -10 is dropped before the parent can record it in keyState.
		if (keyCode == -10)
			return;

		super.keyPressed(keyCode);

		switch (state) {

		case STATE_GAME_LOADER:
			dispatchKey(keyCode);
			break;

		case STATE_GAME_SPLASH:
			break;

		case STATE_GAME_SELECT:
			dispatchKey(keyCode);
			break;

		case STATE_GAME_PLAYING:
			
			handleGameKey(keyCode);
			break;

		case STATE_GAME_MUSIC_SET:
			
			break;
	
		case STATE_GAME_TITLE:
			title.onKey(keyCode);
			break;
		}
	}

	public final void handleMenuCommand(int command){
		switch (command) {
		// Command 0 frees the menu images and lets the subclass load before switching to the
		// playing state. Commands 2 and 6 both open the exit screen and differ only in the static
		// ExitScreen.state they set. Before command 4 or 5 arrives, help and about must have been
		// created by initHelpScreen and initAboutScreen.
		case 0:
			select.hide();
			select.releaseImages();
			
			initLoad();
			changeState(STATE_GAME_PLAYING);
			break;
		case 1:
			select.startLoading();
			break;
	
		case 3:
			select.hide();
			settings.show();
			break;

		case 4:
			select.hide();
			help.show();
			break;

		case 5:
			select.hide();
			about.show();
			break;

		case 2:
			select.hide();
			exitScreen.loadImage();
			ExitScreen.state = 0;
			break;

		case 6:
			select.hide();
			
			exitScreen.loadImage();
			ExitScreen.state = 1;			
			break;
		} 
	}
	
	public abstract void updateLoad();

	public final void drawLayer(Graphics g, int layer) {
		g.setClip(0, 0, screenWidth, screenHeight);
			
		if (paused) {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0xffffff);
			// The message is centred by subtracting half its measured width and half the font
			// height from the screen centre.
			g.drawString("暂停中,按5键返回...", screenWidth / 2 - g.getFont().stringWidth("暂停中,按5键返回...") / 2, screenHeight / 2 - g.getFont().getHeight() / 2, Graphics.TOP | Graphics.LEFT);

			return;
		}
		
		switch (state) {
				case STATE_GAME_SELECT:
					g.setClip(0, 0, screenWidth, screenHeight);
					g.setColor(0);
					// All five overlays are painted in order on every frame, so later ones draw on
					// top; AboutScreen, for example, draws only when it is visible.
					select.paint(g, layer);
					help.paint(g, layer);
					about.paint(g, layer);
					settings.paint(g, layer);	
					exitScreen.paint(g, layer);				
					break;
				case STATE_GAME_PLAYING:
					paintGame(g, layer);
				break;
				case STATE_GAME_MUSIC_SET:
					drawLoading();
					break;
				case STATE_GAME_SPLASH:
					splash.paint(g, layer);
					break;

				case STATE_GAME_TITLE:
					title.paint(g, layer); 
					break;
				case STATE_GAME_LOADER:
					loader.paint(g, layer);
					break;
		}
	}

	public abstract void paintGame(Graphics canvas, int layer);

	public abstract void drawLoading();
	
	public abstract void initLoad();
	
	public abstract boolean hasSave();

	private void showTitle() {
		state = STATE_GAME_TITLE;
		initTitle();
		title.setup();
	}
	
	public final void initTitle(){
		title = new TitleScreen(this);
	}
	
	public final void resumeMusic() {
		// Music restarts only in states above the loader (menu, playing, music setting and title);
		// state 0, the splash and the loader are skipped.
		if (state > STATE_GAME_LOADER) {
			setMusicEnabled(musicOn);
		}
	}
}
