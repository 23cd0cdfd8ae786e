/*
 * Runs a day-by-day runner training game on one canvas. A settings screen builds the player's
 * runner, and a main menu then leads to profile, exercise, city list, race, meal and sleep
 * screens. Each finished activity advances dayCount and copies the player's stats into static save
 * fields. handleGameKey and paintGame both branch on screenMode, inSettings and the numeric
 * screenState, so a key handler changes screenState and the next paint draws the matching screen.
 * Animations and races run on timers whose id picks a branch of handleTimer, sharing animTick,
 * frameIndex and the stage fields with the code that started them. writeSave and loadGame turn the
 * save fields into one comma-separated record and back, so their field order must stay identical.
 */
package unnamed;

import game.DXMIDlet;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps all game state in fields: the player is always runners[0], opponents fill slots 1 to
 * runnerCount-1, and per-city tables are indexed by currentCity from 1 to 7, leaving slot 0 of
 * those tables outside the contest paths.
 */
public final class TrainingCanvas extends GameCanvas {
	/**
	 * Y position of the drink table in paintMatch, chosen by currentCity; the contest check in
	 * selectMainMenuItem only ever sets currentCity to 1..7, so slot 0 is never picked there.
	 */
	public int rowY[] = { 0, 161, 172, 151, 161, 172, 156, 146 };
	/**
	 * Per city, the top and bottom y of the lane band. paintMatch scans rows from the top value,
	 * handleMatchKey keeps the player's y inside the band minus the 64 offset, and loadMatch
	 * starts the player at bottom-67 and spaces opponents over the band height. For city 1 the
	 * band is 221..281.
	 */
	public int rowBounds[][] = { new int[2], { 221, 281 }, { 232, 288 }, { 211, 268 }, { 221, 277 }, { 232, 277 }, { 221, 270 }, { 206, 270 } };
	public static int startY = 78;
	public int screenMode;
	public Image menuBgImage;
	public TileSheet menuSprite;
	public Image iconImage;
	public TileSheet iconSprite;
	public Image personBg;
	public Image profileImage;
	public Image profileBody;
	public Image profileNameImage;
	public TileSheet profileNameSprite;
	public Image pointImage;
	public static int gameEnded = 0;
	public int subPage;
	public int pageOffset;
	public int rowOffset;
	public int listOffset;
	/**
	 * Fourteen labels. paintProfile prints entries 0..11 when pageOffset is 0 and entries 12..13
	 * when it is 12, and it finds the value to print by comparing each label with a literal, so
	 * editing a label here means editing the matching literal in paintProfile too.
	 */
	public String profileLabels[] = { "\u59d3\u540d", "\u5e74\u9f84", "\u8eab\u9ad8", "\u4f53\u91cd", "\u808c\u8089\u7387", "\u75b2\u52b3\u5ea6", "\u4f53\u8d28", "\u996e\u6c34\u5ea6", "\u4f53\u80fd", "\u5fc3\u7387", "\u5e73\u8861\u5ea6", "400\u7c73", "100\u7c73", "\u6a21\u62df\u8dd1" };
	/**
	 * One pair per city in level order: paintProfile prints entry [0] followed by the clear time
	 * when levelCleared for that city is 1, and entry [1] otherwise. Row j belongs to level j+1.
	 */
	public String cityResults[][] = {
	{ "\u4e4c\u9f9f\u5e02\u51a0\u519b", "\u672a\u8d62\u5f97\u4e4c\u9f9f\u5e02\u51a0\u519b" },
	{ "\u8717\u725b\u5e02\u51a0\u519b", "\u672a\u8d62\u5f97\u8717\u725b\u5e02\u51a0\u519b" },
	{ "\u8783\u87f9\u5e02\u51a0\u519b", "\u672a\u8d62\u5f97\u8783\u87f9\u5e02\u51a0\u519b" },
	{ "\u61d2\u7334\u5e02\u51a0\u519b", "\u672a\u8d62\u5f97\u61d2\u7334\u5e02\u51a0\u519b" },
	{ "\u6591\u9a6c\u5e02\u51a0\u519b", "\u672a\u8d62\u5f97\u6591\u9a6c\u5e02\u51a0\u519b" },
	{ "\u7f9a\u7f8a\u5e02\u51a0\u519b", "\u672a\u8d62\u5f97\u7f9a\u7f8a\u5e02\u51a0\u519b" },
	{ "\u9a6c\u62c9\u677e\u5e02\u51a0\u519b", "\u672a\u8d62\u5f97\u9a6c\u62c9\u677e\u5e02\u51a0\u519b" } };
	/**
	 * Same order as contestDay1..contestDay7 and levelCleared[1..7]; paintCityList pairs row i
	 * with contest day i+1 and level i+1.
	 */
	public String cityNames[] = { "\u4e4c\u9f9f\u5e02", "\u8717\u725b\u5e02", "\u8783\u87f9\u5e02", "\u61d2\u7334\u5e02", "\u6591\u9a6c\u5e02", "\u7f9a\u7f8a\u5e02", "\u9a6c\u62c9\u677e\u5e02" };
	public boolean iconBob = false;
	public StringBuffer saveBuffer;
	public String recordStoreName;
	public String recordKey;
	/**
	 * Written by the loader thread started in selectMainMenuItem and read by paintMatch and
	 * handleMatchKey on the UI side; volatile makes the cleared flag visible to those readers so
	 * the loading text stops and keys are accepted again.
	 */
	public volatile boolean loadingMatch;
	public int loadingFrame;
	public boolean inSettings;
	/**
	 * Lowest and highest timer id this class uses; pauseAllTimers, resumeAllTimers and
	 * stopAllTimers walk every id from 10 to 31, which covers every timer and countdown started in
	 * this file.
	 */
	public int firstTimer;
	public int lastTimer;
	/**
	 * Selects the active screen: 10 main menu, 11 profile, 12 exercise menu with 121..126 for its
	 * six activities, 13 city list, 14 match, 15 meal menu with 151..155 for the dishes, 16 sleep.
	 */
	public static int screenState = 0;
	public Image bgImage;
	public Random random;
	public boolean matchRunning;
	public OptionsMenu overlay;
	public boolean pointBob;
	/**
	 * Indexed by settingValues[1], which the settings keys keep in 1..3, so entry 0 is never
	 * chosen as the player name.
	 */
	public static String playerNames[] = { "", "\u738b\u5b50", "\u98ce\u901f", "\u95ea\u7535" };
	public static String runnerNames[] = { "1", "2", "3", "4", "5" };
	/**
	 * Stat tables per runner slot. initRunners overwrites slot 0 from the settings, while slots
	 * 1..4 keep these defaults and are passed to each opponent built in loadMatch.
	 */
	public static int runnerAge[] = { 20, 20, 20, 20, 20 };
	public static int runnerHeight[] = { 175, 175, 175, 175, 175 };
	public static int runnerWeight[] = { 60, 60, 60, 60, 60 };
	public static int runnerMuscle[] = { 50, 50, 50, 50, 50 };
	public static int runnerFatigue[] = new int[5];
	public static int runnerHealth[] = { 100, 100, 100, 100, 100 };
	public static int runnerWater[] = { 100, 100, 100, 100, 100 };
	public static int runnerEnergy[] = { 100, 100, 100, 100, 100 };
	public static int runnerHeartRate[] = { 80, 80, 80, 80, 80 };
	public static int runnerBalance[] = { 100, 100, 100, 100, 100 };
	public int settingIndex;
	/**
	 * Current choice for each of the three settings rows, one slot per row from 1 to 3. Each value
	 * stays in 1..3 and selects a column of settingTable; slot 0 is never edited.
	 */
	public int settingValues[] = { 0, 1, 1, 1 };
	public int settingMax[] = { 0, 3, 3, 3 };
	/**
	 * Row 1 holds ages, row 2 heights and row 3 weights, and column 0 is never selected. For
	 * example settingValues {0, 2, 3, 1} gives age 20, height 190 and weight 70 in initRunners.
	 */
	public int settingTable[][] = { { -1, -1, -1, -1 }, { -1, 18, 20, 22 }, { -1, 170, 180, 190 }, { -1, 70, 80, 90 } };
	public Image dialogHeadImage;
	public Image setImage;
	public Image cursorImage;
	public TileSheet dialogHeadSprite;
	public TileSheet setSprite;
	public TileSheet cursorSprite;
	public int settingsX;
	public int settingsY;
	public int dateX;
	public int dateY;
	public int menuIndex;
	public Image menuImage;
	public TileSheet menuItemSprite;
	public int menuX;
	public int menuY;
	/**
	 * Per city, 1 means the city's race was won and -1 means it was not; allLevelsCleared checks
	 * only slots 1..levelCount, so slot 0 does not affect the ending.
	 */
	public static int levelCleared[] = { 0, -1, -1, -1, -1, -1, -1, -1 };
	public static int levelTimes[] = new int[8];
	public int deltaEnergy;
	public int deltaWeight;
	public int deltaMuscle;
	public int deltaFatigue;
	public int deltaBalance;
	public int deltaWater;
	public int runMenuIndex;
	public int runMenuCount;
	public Image exerciseImage1;
	public Image exerciseImage2;
	public Image exerciseImage5;
	public TileSheet exerciseSprite;
	public int animTick;
	public int tripStage;
	public int distanceGoal;
	public int sprintStage;
	public int sprintGoal;
	public static int marathonStage = 0;
	/**
	 * Target distance of the simulation run in screenState 126. It is computed once, when the
	 * class is initialised, from the current TimedSprite.raceDistance.
	 */
	public static int marathonGoal = TimedSprite.raceDistance / 4;
	public int frameSeqA[] = { 0, 1, 2, 3, 4, 5 };
	public int frameSeqB[] = { 0, 1, 2, 3, 4, 5 };
	public int frameSeqC[] = { 0, 1, 2, 3, 4, 5 };
	public int frameIndex;
	public int dayCount;
	public int contestDay1;
	public int contestDay2;
	public int contestDay3;
	public int contestDay4;
	public int contestDay5;
	public int contestDay6;
	public int contestDay7;
	public int contestToday;
	public boolean noContestToday;
	public static int marathonTime = 0;
	public static int levelCount = 7;
	/**
	 * Speed tables per city, in the tenths unit that currentSpeed uses on screen. loadMatch copies
	 * the row for currentCity and passes it to every opponent, in the same constructor positions
	 * that initRunners fills with the player's own maximum, minimum and steady speed.
	 */
	public static int cityMaxSpeeds[] = {-1, 65, 68, 71, 75, 79, 82, 83};
	public static int cityMinSpeeds[] = {-1, 19, 23, 26, 29, 32, 35, 38};
	public static int citySteadySpeeds[] = {-1, 45, 50, 55, 60, 65, 70, 75};
	public static int cityMaxSpeed;
	public static int cityMinSpeed;
	public static int citySteadySpeed;
	public Image trackImage;
	public Image tableImage;
	public static TimedSprite track;
	public static int tableX = 200;
	public static int tableY = 104;
	public static int runnerCount = 5;
	public static Opponent runners[] = new Opponent[runnerCount];
	public Image playerImages[] = new Image[runnerCount];
	public TileSheet playerSprites[] = new TileSheet[runnerCount];
	public static int matchState = 0;
	public static int currentCity = 0;
	public TileSheet trackSprite;
	/**
	 * A single row of two tile entries; loadMatch installs it as the track's tile map.
	 */
	public byte trackData[][] = { { 1, 1 } };
	public int trackScrollX;
	public int trackScrollY;
	public int startX;
	public int playerStartY;
	public int hudX;
	public int hudY;
	public int hudWidth;
	public int hudHeight;
	public static int winnerRank = 0;
	/**
	 * Per runner, the finishing rank and whether the runner has finished. loadMatch clears both
	 * before each race, and handleTimer and paintMatch read them to end the race and report the
	 * player's place.
	 */
	public static int finishRanks[] = new int[runnerCount];
	public static boolean finished[] = new boolean[runnerCount];
	public static boolean bumping = false;
	public int dishMenuIndex;
	public int dishMenuCount;
	public int dishX1;
	public int dishY1;
	public int dishX2;
	public int dishY2;
	public int dishX3;
	public int dishY3;
	public int dishX4;
	public int dishY4;
	public int dishX5;
	public int dishY5;
	public int dishFrames1;
	public int dishFrames2;
	public int dishFrames3;
	public int dishFrames4;
	public int dishFrames5;
	public int dishFrame;
	public Image eatImage1;
	public Image eatImage2;
	public Image eatImage3;
	public Image eatImage4;
	public Image eatImage5;
	public Image eatTableImage;
	public TileSheet eatSprite1;
	public TileSheet eatSprite2;
	public TileSheet eatSprite3;
	public TileSheet eatSprite4;
	public TileSheet eatSprite5;
	public Image sleepImage;
	public Image sleepBackImage;
	public TileSheet sleepSprite;
	public int sleepFrame;
	/**
	 * Clamp limits for the player's stats. applyExerciseDelta uses all of them after every
	 * exercise and meal, and the sleep option uses the fatigue and balance pairs.
	 */
	public static int maxEnergy = 120;
	public static int minEnergy = 10;
	public static int maxWeight = 100;
	public static int minWeight = 40;
	public static int maxMuscle = 60;
	public static int minMuscle = 10;
	public static int maxFatigue = 60;
	public static int minFatigue = 0;
	public static int maxBalance = 100;
	public static int minBalance = 10;
	public static int maxWater = 100;
	public static int minWater = 10;
	public static int maxHeartRate = 140;
	public static int minHeartRate = 50;
	/**
	 * Set to -1 when no usable save exists. saveProgress sets it to 1, and loadGame restores the
	 * player only when the stored value is not -1.
	 */
	public static int saveValid = -1;
	public static int saveDay = 0;
	public static String saveName = "AAA";
	public static int saveAge = 0;
	public static int saveHeight = 0;
	public static int saveWeight = 0;
	public static int saveMuscle = 0;
	public static int saveFatigue = 0;
	public static int saveHealth = 0;
	public static int saveWater = 0;
	public static int saveEnergy = 0;
	public static int saveHeartRate = 0;
	public static int saveBalance = 0;
	public static int saveSpeed400 = 0;
	public static int saveSpeed100 = 0;
	public static int saveSimulationTime = 0;
	/**
	 * Mirrors levelCleared and levelTimes slot for slot; saveProgress and loadGame copy slots
	 * 1..levelCount between the pairs.
	 */
	public static int saveLevelFlags[] = { 0, -1, -1, -1, -1, -1, -1, -1 };
	public static int saveLevelTimes[] = new int[8];

	/**
	 * Sets screen positions, menu sizes, exercise goals and contest days. The per-game reset is
	 * done separately by initGame, which initLoad calls.
	 */
	public TrainingCanvas(DXMIDlet dlet) {
		super(dlet);
		recordStoreName = "mls";
		recordKey = "save";
		loadingMatch = false;
		loadingFrame = 0;
		inSettings = false;
		random = new Random();
		matchRunning = false;
		firstTimer = 10;
		lastTimer = 31;
		overlay = null;
		settingIndex = 1;
		settingValues[1] = 1;
		settingValues[2] = 1;
		settingValues[3] = 1;
		settingMax[1] = 3;
		settingMax[2] = 3;
		settingMax[3] = 3;
		settingsX = 118;
		settingsY = 131;
		dateX = 60;
		dateY = 270;
		menuIndex = 1;
		menuX = 162;
		menuY = 24;
		deltaEnergy = 0;
		deltaWeight = 0;
		deltaMuscle = 0;
		deltaFatigue = 0;
		deltaBalance = 0;
		runMenuIndex = 1;
		runMenuCount = 6;
		animTick = 0;
		tripStage = 0;
		distanceGoal = 4000;
		sprintStage = 0;
		sprintGoal = 1000;
		frameSeqA[1] = 1;
		frameSeqA[2] = 2;
		frameSeqA[3] = 3;
		frameSeqA[4] = 4;
		frameSeqA[5] = 5;
		frameSeqB[1] = 1;
		frameSeqB[2] = 2;
		frameSeqB[3] = 3;
		frameSeqB[4] = 4;
		frameSeqB[5] = 5;
		frameSeqC[1] = 1;
		frameSeqC[2] = 2;
		frameSeqC[3] = 3;
		frameSeqC[4] = 4;
		frameSeqC[5] = 5;
		frameIndex = 0;
		dayCount = 1;
		contestDay1 = 3;
		contestDay2 = 6;
		contestDay3 = 9;
		contestDay4 = 15;
		contestDay5 = 18;
		contestDay6 = 25;
		contestDay7 = 28;
		contestToday = 0;
		noContestToday = false;
		trackScrollX = 0;
		trackScrollY = 0;
		startX = 103;
		playerStartY = 118;
		hudX = 1;
		hudY = 3;
		hudWidth = 174;
		hudHeight = 62;
		dishMenuIndex = 1;
		dishMenuCount = 5;
		dishX1 = 100;
		dishY1 = 100;
		dishX2 = 100;
		dishY2 = 100;
		dishX3 = 100;
		dishY3 = 100;
		dishX4 = 80;
		dishY4 = 110;
		dishX5 = 100;
		dishY5 = 100;
		dishFrames1 = 4;
		dishFrames2 = 4;
		dishFrames3 = 2;
		dishFrames4 = 1;
		dishFrames5 = 5;
		dishFrame = 0;
		sleepFrame = 0;
	}

	/**
	 * Builds a new options overlay each time, bound to this canvas; initGame calls it first so
	 * overlay is never null once a game has started.
	 */
	public final void initOverlay() {
		overlay = new OptionsMenu(this);
	}

	/**
	 * Dispatches on the timer id. 10 bobs the page icons, 11..15 animate the five exercises, 16
	 * runs the simulation, 18 steps the race, 19..23 animate meals, 24 animates sleep, 25 ends a
	 * bump, 26..30 pace each race runner and 31 paces the player in the simulation.
	 */
	public final void handleTimer(int j) {
		if (j == 10) {
			if (screenState == 11 || screenState == 13) {
				iconBob = !iconBob;
				return;
			}
			if (screenState == 14) {
				pointBob = !pointBob;
				return;
			}
			return;
		}
		if (j == 11) {
			// frameIndex cycles 0..5 and picks the runner's frame from frameSeqA. After 30 ticks
			// the timer stops, the image is dropped, the day advances, the stats are copied into
			// the save fields, and the screen returns to the main menu.
			if (frameIndex >= 5) {
				frameIndex = 0;
			} else {
				frameIndex++;
			}
			runners[0].imageFrame = frameSeqA[frameIndex];
			animTick++;
			if (animTick == 30) {
				animTick = 0;
				stopTimer(null, 11);
				exerciseImage1 = null;
				dayCount++;
				// saveProgress only fills the static save fields; writing the record to storage
				// happens in writeSave.
				saveProgress();
				screenState = 10;
			}
			return;
		}
		if (j == 12) {
			// This animation has four sprite frames, so frameIndex cycles 0..3 here instead of
			// 0..5.
			if (frameIndex >= 3) {
				frameIndex = 0;
			} else {
				frameIndex++;
			}
			animTick++;
			if (animTick == 30) {
				animTick = 0;
				stopTimer(null, 12);
				exerciseImage2 = null;
				exerciseSprite = null;
				dayCount++;
				saveProgress();
				screenState = 10;
			}
			return;
		}
		if (j == 13) {
			// Stage 1 waits for the confirm key and stage 2 moves the runner each tick. When
			// distance passes distanceGoal it is clamped to the goal, so the progress bar ends
			// exactly at its right edge, and the end work happens on the following tick in stage
			// 3.
			if (tripStage == 2) {
				if (frameIndex >= 5) {
					frameIndex = 0;
				} else {
					frameIndex++;
				}
				runners[0].imageFrame = frameSeqB[frameIndex];
				runners[0].advance();
				if (runners[0].distance >= distanceGoal) {
					runners[0].distance = distanceGoal;
					tripStage = 3;
					return;
				}
			} else if (tripStage == 3) {
				// Runs once: stopping timer 13 here prevents stage 3 from advancing the day again
				// on a later tick.
				stopTimer(null, 13);
				runners[0].imageFrame = 6;
				dayCount++;
				saveProgress();
				return;
			}
		} else if (j == 14) {
			// Same staged flow as the 400 m run, against sprintGoal, with its own stage field so
			// the two runs never share progress.
			if (sprintStage == 2) {
				if (frameIndex >= 5) {
					frameIndex = 0;
				} else {
					frameIndex++;
				}
				runners[0].imageFrame = frameSeqC[frameIndex];
				runners[0].advance();
				if (runners[0].distance >= sprintGoal) {
					runners[0].distance = sprintGoal;
					sprintStage = 3;
					return;
				}
			} else if (sprintStage == 3) {
				stopTimer(null, 14);
				runners[0].imageFrame = 6;
				dayCount++;
				saveProgress();
				return;
			}
		} else if (j == 15) {
			// frameIndex toggles between 0 and 1 for the two-frame sprite, and this activity ends
			// after 15 ticks instead of 30.
			if (frameIndex >= 1) {
				frameIndex = 0;
			} else {
				frameIndex++;
			}
			animTick++;
			if (animTick == 15) {
				animTick = 0;
				stopTimer(null, 15);
				exerciseImage5 = null;
				exerciseSprite = null;
				dayCount++;
				saveProgress();
				screenState = 10;
			}
			return;
		} else if (j == 16) {
			// Only stage 2 counts time: each tick adds one to marathonTime. When the player
			// finishes, the count is stored in simulationTime, which the profile later prints as
			// hh:mm:ss.
			if (marathonStage == 2) {
				marathonTime++;
				runners[0].updateRace();
				if (finished[0]) {
					runners[0].imageFrame = 6;
					marathonStage = 3;
					runners[0].simulationTime = marathonTime;
					stopTimer(null, 16);
					dayCount++;
					saveProgress();
					return;
				}
			}
		} else if (j == 18) {
			// after the player has finished the race is fast-forwarded
			int k = finished[0] ? 14 : 1;
			// k is 14 once the player has finished and 1 before; each step advances marathonTime
			// and every runner, so the waiting time for the opponents to finish shrinks
			// fourteenfold.
			for (int l = 1; l <= k; l++) {
				marathonTime++;
				for (int i1 = 0; i1 < runnerCount; i1++) {
					runners[i1].updateRace();
				}
			}
			if (finished[0]) {
				// This branch is true on every tick after the player finishes; clearing
				// matchRunning makes the day advance and the save happen only once.
				if (matchRunning) {
					matchRunning = false;
					if (finishRanks[0] == 1) {
						levelCleared[currentCity] = 1;
					}
					dayCount++;
					saveProgress();
				}
				stopTimer(null, 17);
			}
			// When everyone has finished, the result box is shown (matchState 3) and every race
			// timer is stopped: 17, 18, the pacing countdowns 26..30 and the bump countdown 25.
			// Winning the last uncleared city sets gameEnded.
			if (allRunnersFinished()) {
				matchState = 3;
				stopTimer(null, 17);
				stopTimer(null, 18);
				for (int j1 = 0; j1 < runnerCount; j1++) {
					stopTimer(null, 26 + j1);
				}
				stopTimer(null, 25);
				if (finishRanks[0] == 1) {
					levelCleared[currentCity] = 1;
				}
				if (allLevelsCleared()) {
					gameEnded = 1;
				}
			}
			return;
		} else if (j == 25) {
			// Fires when the 2000 countdown from a bump ends. Clearing bumping lets the confirm
			// key bump again, and every runner left in state 3 goes back to state 2.
			bumping = false;
			for (int i = 0; i < runnerCount; i++) {
				if (runners[i].state == 3) {
					runners[i].state = 2;
				}
			}
			return;
		} else if (j >= 26 && j <= 30) {
			// Pacing countdown for runner j-26, which restarts itself. The delay is 40 above speed
			// 80 and grows by 25 for each lower band of 10, up to 190 at speed 30 or less; speed
			// 55 falls in the band above 50 and gets 115. In a match it stops rescheduling once
			// the runner reaches raceDistance.
			if (screenState == 14 && runners[j - 26].distance >= TimedSprite.raceDistance) {
				return;
			}
			runners[j - 26].selectFrame();
			if (runners[j - 26].currentSpeed > 80) {
				startCountdown(null, j, 40);
			} else if (runners[j - 26].currentSpeed > 70) {
				startCountdown(null, j, 65);
			} else if (runners[j - 26].currentSpeed > 60) {
				startCountdown(null, j, 90);
			} else if (runners[j - 26].currentSpeed > 50) {
				startCountdown(null, j, 115);
			} else if (runners[j - 26].currentSpeed > 40) {
				startCountdown(null, j, 140);
			} else if (runners[j - 26].currentSpeed > 30) {
				startCountdown(null, j, 165);
			} else {
				startCountdown(null, j, 190);
			}
			return;
		} else if (j == 31) {
			// The same pacing rule for the player alone during the simulation run; rescheduling
			// stops once runners[0] reaches marathonGoal.
			if (screenState == 126 && runners[0].distance >= marathonGoal) {
				return;
			}
			runners[0].selectFrame();
			if (runners[0].currentSpeed > 80) {
				startCountdown(null, 31, 40);
			} else if (runners[0].currentSpeed > 70) {
				startCountdown(null, 31, 65);
			} else if (runners[0].currentSpeed > 60) {
				startCountdown(null, 31, 90);
			} else if (runners[0].currentSpeed > 50) {
				startCountdown(null, 31, 115);
			} else if (runners[0].currentSpeed > 40) {
				startCountdown(null, 31, 140);
			} else if (runners[0].currentSpeed > 30) {
				startCountdown(null, 31, 165);
			} else {
				startCountdown(null, 31, 190);
			}
			return;
		} else if (j == 19) {
			// dishFrame wraps at dishFrames1, so a four-frame dish shows 0..3. After 30 ticks the
			// meal images are dropped, the day advances and the game returns to the main menu;
			// branches 20 to 23 repeat this for the other dishes.
			dishFrame++;
			if (dishFrame >= dishFrames1) {
				dishFrame = 0;
			}
			animTick++;
			if (animTick == 30) {
				animTick = 0;
				stopTimer(null, 19);
				eatImage1 = null;
				eatSprite1 = null;
				eatTableImage = null;
				dayCount++;
				saveProgress();
				screenState = 10;
			}
			return;
		} else if (j == 20) {
			dishFrame++;
			if (dishFrame >= dishFrames2) {
				dishFrame = 0;
			}
			animTick++;
			if (animTick == 30) {
				animTick = 0;
				stopTimer(null, 20);
				eatImage2 = null;
				eatSprite2 = null;
				eatTableImage = null;
				dayCount++;
				saveProgress();
				screenState = 10;
			}
			return;
		} else if (j == 21) {
			dishFrame++;
			if (dishFrame >= dishFrames3) {
				dishFrame = 0;
			}
			animTick++;
			if (animTick == 30) {
				animTick = 0;
				stopTimer(null, 21);
				eatImage3 = null;
				eatSprite3 = null;
				eatTableImage = null;
				dayCount++;
				saveProgress();
				screenState = 10;
			}
			return;
		} else if (j == 22) {
			dishFrame++;
			if (dishFrame >= dishFrames4) {
				dishFrame = 0;
			}
			animTick++;
			if (animTick == 30) {
				animTick = 0;
				stopTimer(null, 22);
				eatImage4 = null;
				eatSprite4 = null;
				eatTableImage = null;
				dayCount++;
				saveProgress();
				screenState = 10;
			}
			return;
		} else if (j == 23) {
			dishFrame++;
			if (dishFrame >= dishFrames5) {
				dishFrame = 0;
			}
			animTick++;
			if (animTick == 30) {
				animTick = 0;
				stopTimer(null, 23);
				eatImage5 = null;
				eatSprite5 = null;
				eatTableImage = null;
				dayCount++;
				saveProgress();
				screenState = 10;
			}
			return;
		} else if (j == 24) {
			// Sleep uses a two-frame sprite, so sleepFrame alternates between 0 and 1 on each
			// tick.
			sleepFrame++;
			if (sleepFrame == 2) {
				sleepFrame = 0;
			}
			animTick++;
			if (animTick == 30) {
				animTick = 0;
				stopTimer(null, 24);
				sleepImage = null;
				sleepBackImage = null;
				sleepSprite = null;
				dayCount++;
				saveProgress();
				screenState = 10;
			}
			return;
		}
	}

	/**
	 * The int argument is not used; each handler reads keyState instead. States 121, 122 and 125
	 * have no handler, so keys are ignored while those animations play, and in mode 2 all keys go
	 * to the overlay.
	 */
	public final void handleGameKey(int key) {
		if (screenMode == 1 && gameEnded == 0) {
			if (inSettings) {
				handleSettingsKey(key);
				return;
			}
			if (screenState == 10) {
				handleMainKey(key);
			} else if (screenState == 11) {
				handleProfileKey(key);
			} else if (screenState == 12) {
				handleRunMenuKey(key);
			} else if (screenState != 121 && screenState != 122) {
				if (screenState == 123) {
					handleExerciseKey(key);
				} else if (screenState == 124) {
					handleSprintKey(key);
				} else if (screenState != 125) {
					if (screenState == 126) {
						handleMarathonKey(key);
					} else if (screenState == 13) {
						handleCityListKey(key);
					} else if (screenState == 14) {
						handleMatchKey(key);
					} else if (screenState == 15) {
						handleDinnerKey(key);
					}
				}
			}
		} else if (screenMode == 2) {
			overlay.handleKey(key);
		}
		// Checked after the dispatch: on the ending screen the 0x100 or 0x800000 key stops every
		// timer, which also frees the images, resets the menu selection and leaves for game
		// select.
		if (gameEnded != 0 && screenMode == 1) {
			int j1 = keyState;
			if ((j1 & 0x100) != 0 || (j1 & 0x800000) != 0) {
				stopAllTimers();
				MenuScreen.selectedIndex = 0;
				changeState(STATE_GAME_SELECT);
			}
		}
	}

	/**
	 * Draws the screen for the current state, then the ending screen when gameEnded is set, and
	 * finally the overlay on top in mode 2.
	 */
	public final void paintGame(Graphics g, int i) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		if (gameEnded == 0 && (screenMode == 1 || screenMode == 2)) {
			if (inSettings) {
				paintSettings(g);
				return;
			}
			if (screenState == 10) {
				paintMainMenu(g);
				// Reset just before paintDailyTip so that each frame works out afresh whether
				// today has a contest.
				contestToday = 0;
				paintDailyTip(g);
			} else if (screenState == 11) {
				paintProfile(g);
			} else if (screenState == 12 || screenState == 121 || screenState == 122 || screenState == 123 || screenState == 124 || screenState == 125 || screenState == 126) {
				paintExercise(g);
			} else if (screenState == 13) {
				paintCityList(g);
			} else if (screenState == 14) {
				paintMatch(g, i);
			} else if (screenState == 15 || screenState == 151 || screenState == 152 || screenState == 153 || screenState == 154 || screenState == 155) {
				paintDinnerMenu(g);
			} else if (screenState == 16) {
				paintSleep(g);
			}
		}
		if (gameEnded != 0 && screenMode != 2) {
			g.setColor(15165700);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0xffffff);
			// dayCount starts at 1 and rises after every finished activity, so dayCount - 1 is the
			// number of completed days.
			g.drawString((new StringBuffer("\u60a8\u7528\u4e86")).append(dayCount - 1).append("\u5929\u7684\u65f6\u95f4").toString(), 17, 75, 0);
			g.drawString("\u8d62\u5f97\u4e86\u4e03\u4e2a\u57ce\u5e02\uff1a", 17, 95, 0);
			g.drawString("\u4e4c\u9f9f\u5e02\u3001\u8717\u725b\u5e02\u3001", 47, 115, 0);
			g.drawString("\u8783\u87f9\u5e02\u3001\u61d2\u7334\u5e02\u3001", 47, 135, 0);
			g.drawString("\u6591\u9a6c\u5e02\u3001\u7f9a\u7f8a\u5e02\u3001", 47, 155, 0);
			g.drawString("\u9a6c\u62c9\u677e\u5e02\u7684\u51a0\u519b\u3002", 47, 175, 0);
			g.drawString("\u60a8\u662f\u5f53\u4e4b\u65e0\u6127\u7684\u957f\u8dd1\u5065\u5c06!", 17, 195, 0);
			g.drawString("\u6309\u786e\u5b9a\u6216\u952e5\u8fd4\u56de\u4e3b\u83dc\u5355", 17, 215, 0);
		}
		if (screenMode == 2) {
			overlay.paint(g, i);
		}
	}

	/**
	 * Switches to game select and then reloads the selection screen held by the superclass.
	 */
	public final void exitToMenu() {
		changeState(STATE_GAME_SELECT);
		super.select.load();
	}

	public final void initLoad() {
		initGame();
	}

	public final void drawLoading() {
	}

	/**
	 * Resets the game for a fresh start and shows the settings screen first (inSettings true). It
	 * does not build runners[0]; that happens in initRunners when settings are confirmed or a save
	 * is loaded.
	 */
	public final void initGame() {
		initOverlay();
		gameEnded = 0;
		try {
			menuBgImage = Image.createImage("/res/tBAA/cotemenu.png");
			iconImage = Image.createImage("/res/images/tubiao2.png");
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		menuSprite = new TileSheet(menuBgImage, 3, 1);
		iconSprite = new TileSheet(iconImage, 1, 2);
		screenMode = 1;
		inSettings = true;
		settingIndex = 1;
		menuIndex = 1;
		settingValues[1] = 1;
		// Starts at 1, so levelCleared[0] keeps its initial 0; only cities 1..7 are reset to not
		// cleared with zero time.
		for (int i = 1; i <= 7; i++) {
			levelCleared[i] = -1;
			levelTimes[i] = 0;
		}
		deltaEnergy = 0;
		deltaWeight = 0;
		deltaMuscle = 0;
		deltaFatigue = 0;
		deltaBalance = 0;
		deltaWater = 0;
		runMenuIndex = 1;
		animTick = 0;
		tripStage = 0;
		sprintStage = 0;
		marathonStage = 0;
		frameIndex = 0;
		dayCount = 1;
		contestToday = 0;
		marathonTime = 0;
		tableX = 200;
		tableY = 104;
		matchState = 0;
		currentCity = 0;
		winnerRank = 0;
		for (int i1 = 1; i1 < runnerCount; i1++) {
			finishRanks[i1] = 0;
			finished[i1] = false;
		}
		bumping = false;
		matchRunning = false;
		dishMenuIndex = 1;
		dishFrame = 0;
		sleepFrame = 0;
	}

	/**
	 * Reads the stored record and splits it by field index in writeSave's order: 0 is the valid
	 * flag, 1..15 the day and player stats, then a flag and time for each city. A field that is
	 * not an integer makes parseInt throw NumberFormatException, which this method does not catch.
	 */
	private void loadGame() {
		String s = SaveData.loadValue(recordStoreName, recordKey);
		saveValid = Integer.parseInt(SaveData.getField(s, 0));
		saveDay = Integer.parseInt(SaveData.getField(s, 1));
		saveName = SaveData.getField(s, 2);
		saveAge = Integer.parseInt(SaveData.getField(s, 3));
		saveHeight = Integer.parseInt(SaveData.getField(s, 4));
		saveWeight = Integer.parseInt(SaveData.getField(s, 5));
		saveMuscle = Integer.parseInt(SaveData.getField(s, 6));
		saveFatigue = Integer.parseInt(SaveData.getField(s, 7));
		saveHealth = Integer.parseInt(SaveData.getField(s, 8));
		saveWater = Integer.parseInt(SaveData.getField(s, 9));
		saveEnergy = Integer.parseInt(SaveData.getField(s, 10));
		saveHeartRate = Integer.parseInt(SaveData.getField(s, 11));
		saveBalance = Integer.parseInt(SaveData.getField(s, 12));
		saveSpeed400 = Integer.parseInt(SaveData.getField(s, 13));
		saveSpeed100 = Integer.parseInt(SaveData.getField(s, 14));
		saveSimulationTime = Integer.parseInt(SaveData.getField(s, 15));
		// The index walks in pairs: city 1 reads fields 16 and 17, city 2 reads 18 and 19, up to
		// city 7 at 28 and 29.
		int i = 15;
		for (int i1 = 1; i1 <= levelCount; i1++) {
			saveLevelFlags[i1] = Integer.parseInt(SaveData.getField(s, i + 1));
			saveLevelTimes[i1] = Integer.parseInt(SaveData.getField(s, i + 2));
			i += 2;
		}
		// Order matters here. initGame clears the level tables and initRunners builds a new player
		// with random muscle and heart rate, and only then are the saved values copied over them;
		// reversing these steps would wipe the restored data.
		if (saveValid != -1) {
			initGame();
			screenState = 10;
			menuIndex = 1;
			inSettings = false;
			initRunners();
			dayCount = saveDay;
			runners[0].name = saveName;
			runners[0].age = saveAge;
			runners[0].bodyHeight = saveHeight;
			runners[0].bodyWeight = saveWeight;
			runners[0].muscle = saveMuscle;
			runners[0].fatigue = saveFatigue;
			runners[0].health = saveHealth;
			runners[0].water = saveWater;
			runners[0].energy = saveEnergy;
			runners[0].heartRate = saveHeartRate;
			runners[0].balance = saveBalance;
			runners[0].speed400 = saveSpeed400;
			runners[0].speed100 = saveSpeed100;
			runners[0].simulationTime = saveSimulationTime;
			for (int i2 = 1; i2 <= levelCount; i2++) {
				levelCleared[i2] = saveLevelFlags[i2];
				levelTimes[i2] = saveLevelTimes[i2];
			}
			if (allLevelsCleared()) {
				gameEnded = 1;
			}
		}
	}

	/**
	 * Stops every id from firstTimer to lastTimer and then frees all images and runners[0], so the
	 * screens need initRunners or loadGame before they can draw the player again.
	 */
	private void stopAllTimers() {
		for (int i = firstTimer; i <= lastTimer; i++) {
			stopTimer(null, i);
		}
		releaseResources();
	}

	private void pauseAllTimers() {
		for (int i = firstTimer; i <= lastTimer; i++) {
			setTimerPaused(null, i, true);
		}
	}

	public final void resumeAllTimers() {
		for (int i = firstTimer; i <= lastTimer; i++) {
			setTimerPaused(null, i, false);
		}
	}

	/**
	 * Maps menuIndex 1..6 to profile, exercise menu, city list, match, meals and sleep. Profile,
	 * city list and match also start timer 10, which toggles the bobbing icons.
	 */
	private void selectMainMenuItem() {
		switch (menuIndex) {
		case 1:
			screenState = 11;
			subPage = 0;
			pageOffset = 0;
			rowOffset = 0;
			startTimer(null, 10, 300);
			break;
		case 2:
			screenState = 12;
			runMenuIndex = 1;
			break;
		case 3:
			screenState = 13;
			listOffset = 0;
			startTimer(null, 10, 300);
			break;
		case 4:
			screenState = 14;
			startTimer(null, 10, 300);
			break;
		case 5:
			screenState = 15;
			dishMenuIndex = 1;
			break;
		case 6:
			screenState = 16;
			if (sleepImage == null) {
				try {
					sleepImage = Image.createImage("/res/images/sleep.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				sleepSprite = new TileSheet(sleepImage, 2, 1);
			}
			if (sleepBackImage == null) {
				try {
					sleepBackImage = Image.createImage("/res/images/sleep_back.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			// Sleep applies its changes at once when chosen: fatigue -10 and balance +10, each
			// clamped. The same deltas are printed by paintSleep while the 30-tick animation on
			// timer 24 plays.
			deltaFatigue = -10;
			deltaBalance = 10;
			runners[0].fatigue += deltaFatigue;
			runners[0].balance += deltaBalance;
			if (runners[0].fatigue > maxFatigue) {
				runners[0].fatigue = maxFatigue;
			} else if (runners[0].fatigue < minFatigue) {
				runners[0].fatigue = minFatigue;
			}
			if (runners[0].balance > maxBalance) {
				runners[0].balance = maxBalance;
			} else if (runners[0].balance < minBalance) {
				runners[0].balance = minBalance;
			}
			animTick = 0;
			startTimer(null, 24, 50);
			break;
		}
		// A contest is held when dayCount modulo 30 equals a city's contest day and that city is
		// not cleared, and the first match in city order wins. Day 33 gives 3, which is city 1's
		// day. Day 30 gives 0, which matches no contest day.
		if (screenState == 14) {
			contestToday = 0;
			if (dayCount % 30 == contestDay1 && levelCleared[1] != 1) {
				currentCity = 1;
				contestToday = 1;
			} else if (dayCount % 30 == contestDay2 && levelCleared[2] != 1) {
				currentCity = 2;
				contestToday = 1;
			} else if (dayCount % 30 == contestDay3 && levelCleared[3] != 1) {
				currentCity = 3;
				contestToday = 1;
			} else if (dayCount % 30 == contestDay4 && levelCleared[4] != 1) {
				currentCity = 4;
				contestToday = 1;
			} else if (dayCount % 30 == contestDay5 && levelCleared[5] != 1) {
				currentCity = 5;
				contestToday = 1;
			} else if (dayCount % 30 == contestDay6 && levelCleared[6] != 1) {
				currentCity = 6;
				contestToday = 1;
			} else if (dayCount % 30 == contestDay7 && levelCleared[7] != 1) {
				currentCity = 7;
				contestToday = 1;
			}
			if (contestToday == 1) {
				// The menu images are dropped before the match images load; paintMainMenu reloads
				// them when it finds them null.
				releaseMenuImages();
				loadingMatch = true;
				// the match resources are loaded in the background while a loading text is shown
				Runnable runnable = new Runnable() {
					public final void run() {
						loadMatch();
						loadingMatch = false;
					}
				};
				try {
					Thread thread = new Thread(runnable);
					thread.start();
					return;
				} catch (Exception exception) {
					exception.printStackTrace();
					return;
				}
			} else {
				// Without a contest the game stays on the main menu and noContestToday makes
				// paintDailyTip show its notice until the selection is moved.
				screenState = 10;
				noContestToday = true;
			}
			return;
		}
	}

	private void releaseMenuImages() {
		bgImage = null;
		cursorImage = null;
		cursorSprite = null;
		menuImage = null;
		menuItemSprite = null;
	}

	/**
	 * For activities 1..5 the deltas are chosen and applied to the player at once, before the
	 * animation starts; the simulation run (6) applies none. The second switch then sets up each
	 * screen and starts its timer.
	 */
	private void startExercise() {
		animTick = 0;
		frameIndex = 0;
		switch (runMenuIndex) {
		case 1:
			screenState = 121;
			deltaEnergy = -2;
			deltaWeight = -1;
			deltaMuscle = 1;
			deltaFatigue = 2;
			deltaBalance = 0;
			deltaWater = -1;
			applyExerciseDelta();
			break;
		case 2:
			screenState = 122;
			deltaEnergy = -4;
			deltaWeight = -2;
			deltaMuscle = 2;
			deltaFatigue = 4;
			deltaBalance = -2;
			deltaWater = -2;
			applyExerciseDelta();
			break;
		case 3:
			screenState = 123;
			deltaEnergy = -1;
			deltaWeight = -1;
			// Keeps muscle mass roughly constant as weight changes: new percentage is
			// weight*muscle/(weight+deltaWeight), minus the old one. Weight 80 with muscle 20
			// gives 1600/79 = 20, so the change is 0; weight 40 with muscle 60 gives 2400/39 = 61,
			// so the change is +1 before clamping.
			deltaMuscle = runners[0].bodyWeight * runners[0].muscle / (runners[0].bodyWeight + deltaWeight) - runners[0].muscle;
			deltaFatigue = 1;
			deltaBalance = 0;
			deltaWater = -2;
			applyExerciseDelta();
			break;
		case 4:
			screenState = 124;
			deltaEnergy = -1;
			deltaWeight = 0;
			deltaMuscle = 0;
			deltaFatigue = 1;
			deltaBalance = 0;
			deltaWater = -1;
			applyExerciseDelta();
			break;
		case 5:
			screenState = 125;
			deltaEnergy = -3;
			deltaWeight = -3;
			deltaMuscle = runners[0].bodyWeight * runners[0].muscle / (runners[0].bodyWeight + deltaWeight) - runners[0].muscle;
			deltaFatigue = 3;
			deltaBalance = 0;
			deltaWater = -1;
			applyExerciseDelta();
			break;
		case 6:
			screenState = 126;
			break;
		}
		switch (screenState) {
		case 121:
			try {
				exerciseImage1 = Image.createImage("/res/images/exercise_1.png");
			} catch (IOException ex) {
			}
			runners[0].x = 110;
			runners[0].y = 100;
			startTimer(null, 11, 50);
			return;
		case 122:
			try {
				exerciseImage2 = Image.createImage("/res/images/exercise_2.png");
			} catch (IOException ex) {
			}
			exerciseSprite = new TileSheet(exerciseImage2, 4, 1);
			startTimer(null, 12, 100);
			return;
		case 123:
			tripStage = 1;
			runners[0].distance = 0;
			runners[0].imageFrame = 6;
			runners[0].x = 105;
			runners[0].y = 80;
			// Top speed in tenths grows with muscle: muscle 10 gives 50 (5.0 m/s), muscle 35 gives
			// 50 + 30*25/50 = 65, and muscle 60 gives 80. currentSpeed starts at that cap.
			runners[0].speed400 = 50 + 30 * (runners[0].muscle - 10) / 50;
			runners[0].currentSpeed = runners[0].speed400;
			startTimer(null, 13, 50);
			return;
		case 124:
			sprintStage = 1;
			runners[0].distance = 0;
			runners[0].imageFrame = 6;
			runners[0].x = 102;
			runners[0].y = 100;
			// Same rule as the 400 m run on a base of 80, so muscle 10..60 maps to 80..110.
			runners[0].speed100 = 80 + 30 * (runners[0].muscle - 10) / 50;
			runners[0].currentSpeed = runners[0].speed100;
			startTimer(null, 14, 50);
			return;
		case 125:
			try {
				exerciseImage5 = Image.createImage("/res/images/exercise_5.png");
			} catch (IOException ex) {
			}
			exerciseSprite = new TileSheet(exerciseImage5, 2, 1);
			startTimer(null, 15, 300);
			return;
		case 126:
			try {
				tableImage = Image.createImage("/res/images/table.png");
			} catch (IOException ex) {
			}
			// Resets the player the same way loadMatch does before a race: animation counters
			// cleared, state 1, top speed and steady speed from muscle, minimum 20, and
			// energyLimit equal to energy minus fatigue. Starting at stage 1 means the run waits
			// for the confirm key.
			tableX = 264;
			runners[0].idleIndex = 0;
			runners[0].runIndex = 0;
			runners[0].bumpIndex = 0;
			runners[0].fallIndex = 0;
			runners[0].walkIndex = 0;
			runners[0].state = 1;
			runners[0].maxSpeed = 80 + 30 * (runners[0].muscle - 10) / 50;
			runners[0].speedLimit = runners[0].maxSpeed;
			runners[0].minSpeed = 20;
			runners[0].steadySpeed = 50 + 30 * (runners[0].muscle - 10) / 50;
			runners[0].currentSpeed = runners[0].steadySpeed;
			runners[0].energyLimit = runners[0].energy - runners[0].fatigue;
			runners[0].baseHeartRate = runners[0].heartRate;
			runners[0].lastSpeed = 0;
			runners[0].stateCountdown = 0;
			runners[0].lastCheckpointTime = 0;
			runners[0].distance = 0;
			finished[0] = false;
			runners[0].x = startX;
			runners[0].y = startY;
			runners[0].imageFrame = 6;
			runners[0].setHitBox(0, 0, 57, 66);
			marathonStage = 1;
			marathonTime = 0;
			startTimer(null, 16, 50);
			break;
		}
	}

	/**
	 * Each dish loads its sprite and the table image, sets its deltas, applies them at once, and
	 * starts timer 18 + dishMenuIndex, so dishes 1..5 use timers 19..23.
	 */
	private void startMeal() {
		animTick = 0;
		dishFrame = 0;
		switch (dishMenuIndex) {
		case 1:
			try {
				eatImage1 = Image.createImage("/res/images/eat_1.png");
				eatTableImage = Image.createImage("/res/images/eat_table.png");
			} catch (IOException ex) {
			}
			eatSprite1 = new TileSheet(eatImage1, 4, 1);
			screenState = 151;
			deltaEnergy = 3;
			deltaWeight = 2;
			deltaMuscle = -1;
			deltaFatigue = -2;
			deltaBalance = 2;
			deltaWater = 20;
			applyExerciseDelta();
			startTimer(null, 19, 50);
			return;
		case 2:
			try {
				eatImage2 = Image.createImage("/res/images/eat_2.png");
				eatTableImage = Image.createImage("/res/images/eat_table.png");
			} catch (IOException ex) {
			}
			eatSprite2 = new TileSheet(eatImage2, 4, 1);
			screenState = 152;
			deltaEnergy = 2;
			deltaWeight = 1;
			// Same muscle rule as the exercises, with weight rising: weight 80 with muscle 20
			// gives 1600/81 = 19, a change of -1.
			deltaMuscle = runners[0].bodyWeight * runners[0].muscle / (runners[0].bodyWeight + deltaWeight) - runners[0].muscle;
			deltaFatigue = -2;
			deltaBalance = 2;
			deltaWater = 20;
			applyExerciseDelta();
			startTimer(null, 20, 50);
			return;
		case 3:
			try {
				eatImage3 = Image.createImage("/res/images/eat_3.png");
				eatTableImage = Image.createImage("/res/images/eat_table.png");
			} catch (IOException ex) {
			}
			eatSprite3 = new TileSheet(eatImage3, 2, 1);
			screenState = 153;
			deltaEnergy = 3;
			deltaWeight = 2;
			deltaMuscle = -1;
			deltaFatigue = -2;
			deltaBalance = 2;
			deltaWater = 20;
			applyExerciseDelta();
			startTimer(null, 21, 50);
			return;
		case 4:
			try {
				eatImage4 = Image.createImage("/res/images/eat_4.png");
				eatTableImage = Image.createImage("/res/images/eat_table.png");
			} catch (IOException ex) {
			}
			eatSprite4 = new TileSheet(eatImage4, 1, 1);
			screenState = 154;
			deltaEnergy = 5;
			deltaWeight = 2;
			deltaMuscle = -2;
			deltaFatigue = -1;
			deltaBalance = 2;
			deltaWater = 20;
			applyExerciseDelta();
			startTimer(null, 22, 50);
			return;
		case 5:
			try {
				eatImage5 = Image.createImage("/res/images/eat_5.png");
				eatTableImage = Image.createImage("/res/images/eat_table.png");
			} catch (IOException ex) {
			}
			eatSprite5 = new TileSheet(eatImage5, 5, 1);
			screenState = 155;
			deltaEnergy = 6;
			deltaWeight = 3;
			deltaMuscle = -2;
			deltaFatigue = -1;
			deltaBalance = 2;
			deltaWater = 20;
			applyExerciseDelta();
			startTimer(null, 23, 50);
			break;
		}
	}

	/**
	 * Any of the three confirm bits ends settings. The order is needed: the settings images are
	 * freed, then initRunners loads the menu images and builds runners[0], and only then can
	 * saveProgress read the new player.
	 */
	private void handleSettingsKey(int i) {
		int j = keyState;
		if ((j & 0x2000) != 0 || (j & 0x100) != 0 || (j & 0x800000) != 0) {
			screenState = 10;
			menuIndex = 1;
			inSettings = false;
			releaseSettingsImages();
			System.gc();
			initRunners();
			saveProgress();
			return;
		}
		// The up and down bits move between the three rows and wrap 1 to 3. The left and right
		// bits change the value and wrap it the same way, so each value stays within 1..3.
		if ((j & 2) != 0 || (j & 0x100000) != 0) {
			settingIndex--;
			if (settingIndex == 0) {
				settingIndex = 3;
				return;
			}
		} else if ((j & 0x40) != 0 || (j & 0x4000000) != 0) {
			settingIndex++;
			if (settingIndex == 4) {
				settingIndex = 1;
				return;
			}
		} else if ((j & 4) != 0 || (j & 0x400000) != 0) {
			settingValues[settingIndex]--;
			if (settingValues[settingIndex] == 0) {
				settingValues[settingIndex] = settingMax[settingIndex];
				return;
			}
		} else if ((j & 0x20) != 0 || (j & 0x1000000) != 0) {
			settingValues[settingIndex]++;
			if (settingValues[settingIndex] == 4) {
				settingValues[settingIndex] = 1;
				return;
			}
		}
	}

	/**
	 * Bit 0x2000 opens the overlay by switching to mode 2 and bit 0x4000 does nothing. Moving the
	 * selection wraps within 1..6 and clears any no-contest notice.
	 */
	private void handleMainKey(int i) {
		int j = keyState;
		if ((j & 0x2000) != 0) {
			screenMode = 2;
			overlay.open();
			return;
		}
		if ((j & 0x4000) != 0) {
			return;
		}
		if ((j & 0x100) != 0 || (j & 0x800000) != 0) {
			selectMainMenuItem();
			return;
		}
		if ((j & 2) != 0 || (j & 0x100000) != 0) {
			menuIndex--;
			if (menuIndex == 0) {
				menuIndex = 6;
			}
			if (noContestToday) {
				noContestToday = false;
			}
			return;
		}
		if ((j & 0x40) != 0 || (j & 0x4000000) != 0) {
			menuIndex++;
			if (menuIndex == 7) {
				menuIndex = 1;
			}
			if (noContestToday) {
				noContestToday = false;
			}
		}
	}

	/**
	 * On page 0, up and down both toggle pageOffset between 0 and 12, which swaps the visible
	 * label group, and left or right switches to the city results page. On that page only back or
	 * a sideways move do anything.
	 */
	private void handleProfileKey(int j) {
		int i = keyState;
		if (subPage == 0) {
			if ((i & 0x2000) != 0) {
				return;
			}
			if ((i & 0x4000) != 0) {
				screenState = 10;
				return;
			}
			if ((i & 2) != 0 || (i & 0x100000) != 0) {
				if (pageOffset == 0) {
					pageOffset = 12;
					return;
				}
				if (pageOffset == 12) {
					pageOffset = 0;
					return;
				}
				return;
			} else if ((i & 0x40) != 0 || (i & 0x4000000) != 0) {
				if (pageOffset == 0) {
					pageOffset = 12;
					return;
				}
				if (pageOffset == 12) {
					pageOffset = 0;
					return;
				}
				return;
			} else if ((i & 4) != 0 || (i & 0x400000) != 0) {
				subPage = 1;
				return;
			} else if ((i & 0x20) != 0 || (i & 0x1000000) != 0) {
				subPage = 1;
				return;
			} else {
				return;
			}
		} else if (subPage == 1) {
			if ((i & 0x2000) != 0) {
				return;
			}
			if ((i & 0x4000) != 0) {
				screenState = 10;
				return;
			}
			if ((i & 2) != 0 || (i & 0x100000) != 0) {
				return;
			}
			if ((i & 0x40) != 0 || (i & 0x4000000) != 0) {
				return;
			} else if ((i & 4) != 0 || (i & 0x400000) != 0) {
				subPage = 0;
				return;
			} else if ((i & 0x20) != 0 || (i & 0x1000000) != 0) {
				subPage = 0;
				return;
			} else {
				return;
			}
		}
	}

	/**
	 * Any of the three confirm bits starts the highlighted activity. Moving wraps runMenuIndex
	 * within 1..runMenuCount.
	 */
	private void handleRunMenuKey(int j) {
		int i = keyState;
		if ((i & 0x2000) != 0 || (i & 0x100) != 0 || (i & 0x800000) != 0) {
			startExercise();
			return;
		}
		if ((i & 0x4000) != 0) {
			screenState = 10;
			return;
		}
		if ((i & 2) != 0 || (i & 0x100000) != 0) {
			runMenuIndex--;
			if (runMenuIndex == 0) {
				runMenuIndex = 6;
				return;
			}
			return;
		} else if ((i & 0x40) != 0 || (i & 0x4000000) != 0) {
			runMenuIndex++;
			if (runMenuIndex > runMenuCount) {
				runMenuIndex = 1;
				return;
			}
			return;
		} else {
			return;
		}
	}

	/**
	 * Back works only at stage 3 and confirm only moves stage 1 to 2. Speed keys are not tied to a
	 * stage and keep currentSpeed between 2 and speed400.
	 */
	private void handleExerciseKey(int j) {
		int i = keyState;
		if ((i & 0x2000) != 0) {
			return;
		}
		if ((i & 0x4000) != 0) {
			switch (tripStage) {
			case 3:
				screenState = 10;
				break;
			}
			return;
		}
		if ((i & 0x100) != 0 || (i & 0x800000) != 0) {
			switch (tripStage) {
			case 1:
				tripStage = 2;
				break;
			}
			return;
		} else if ((i & 4) != 0 || (i & 0x400000) != 0) {
			if (runners[0].currentSpeed > 2) {
				runners[0].currentSpeed--;
				return;
			}
			return;
		} else if ((i & 0x20) != 0 || (i & 0x1000000) != 0) {
			if (runners[0].currentSpeed < runners[0].speed400) {
				runners[0].currentSpeed++;
				return;
			}
			return;
		} else {
			return;
		}
	}

	/**
	 * Mirrors the 400 m handler with sprintStage and a cap of speed100.
	 */
	private void handleSprintKey(int j) {
		int i = keyState;
		if ((i & 0x2000) != 0) {
			return;
		}
		if ((i & 0x4000) != 0) {
			switch (sprintStage) {
			case 3:
				screenState = 10;
				break;
			}
			return;
		}
		if ((i & 0x100) != 0 || (i & 0x800000) != 0) {
			switch (sprintStage) {
			case 1:
				sprintStage = 2;
				break;
			}
			return;
		} else if ((i & 4) != 0 || (i & 0x400000) != 0) {
			if (runners[0].currentSpeed > 2) {
				runners[0].currentSpeed--;
				return;
			}
			return;
		} else if ((i & 0x20) != 0 || (i & 0x1000000) != 0) {
			if (runners[0].currentSpeed < runners[0].speed100) {
				runners[0].currentSpeed++;
				return;
			}
			return;
		} else {
			return;
		}
	}

	private void handleCityListKey(int j) {
		int i = keyState;
		if ((i & 0x2000) != 0) {
			return;
		} else if ((i & 0x4000) != 0) {
			screenState = 10;
			return;
		} else {
			return;
		}
	}

	/**
	 * Confirm starts the highlighted dish, back returns to the main menu, and moving wraps
	 * dishMenuIndex within 1..dishMenuCount.
	 */
	private void handleDinnerKey(int i) {
		int j = keyState;
		if ((j & 0x2000) != 0 || (j & 0x100) != 0 || (j & 0x800000) != 0) {
			startMeal();
			return;
		}
		if ((j & 0x4000) != 0) {
			screenState = 10;
			return;
		}
		if ((j & 2) != 0 || (j & 0x100000) != 0) {
			dishMenuIndex--;
			if (dishMenuIndex == 0) {
				dishMenuIndex = 5;
				return;
			}
			return;
		} else if ((j & 0x40) != 0 || (j & 0x4000000) != 0) {
			dishMenuIndex++;
			if (dishMenuIndex > dishMenuCount) {
				dishMenuIndex = 1;
				return;
			}
			return;
		} else {
			return;
		}
	}

	/**
	 * Each image is loaded the first time it is found null, so freeing one only costs a reload on
	 * the next frame. The sheet has three frames per row: row i uses frame (value-1) + 3*i, so
	 * height (i = 1) with value 2 draws frame 4.
	 */
	private void paintSettings(Graphics g) {
		if (personBg == null) {
			try {
				personBg = Image.createImage("/res/images/personbg.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (personBg != null) {
			g.drawImage(personBg, 0, 0, 0);
		}
		if (setImage == null) {
			try {
				setImage = Image.createImage("/res/images/set.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			setSprite = new TileSheet(setImage, 3, 3);
		}
		for (int i = 0; i < 3; i++) {
			if (setSprite != null) {
				setSprite.draw(g, (settingValues[i + 1] - 1) + i * 3, settingsX, (settingsY - 5) + 35 * i);
			}
		}
		if (cursorImage == null) {
			try {
				cursorImage = Image.createImage("/res/images/cur.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			cursorSprite = new TileSheet(cursorImage, 2, 1);
		}
		if (cursorSprite != null) {
			cursorSprite.draw(g, 1, settingsX - 20, settingsY + 35 * (settingIndex - 1));
			cursorSprite.draw(g, 0, settingsX + 86, settingsY + 35 * (settingIndex - 1));
		}
		if (dialogHeadImage == null) {
			try {
				dialogHeadImage = Image.createImage("/res/images/dialog_head.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			dialogHeadSprite = new TileSheet(dialogHeadImage, 3, 1);
		}
		if (dialogHeadSprite != null) {
			// The head frame follows the first setting, centred with a 38 pixel shift to the
			// right.
			dialogHeadSprite.draw(g, settingValues[1] - 1, (screenWidth - dialogHeadSprite.frameWidth) / 2 + 38, settingsY - 74);
		}
		g.setColor(15165700);
		g.drawString("\u5e74\u9f84\uff1a", settingsX - 70, settingsY - 3, 0);
		g.drawString("\u8eab\u9ad8\uff1a", settingsX - 70, (settingsY + 35) - 3, 0);
		g.drawString("\u4f53\u91cd\uff1a", settingsX - 70, (settingsY + 72) - 3, 0);
		if (menuBgImage == null) {
			try {
				menuBgImage = Image.createImage("/res/tBAA/cotemenu.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			menuSprite = new TileSheet(menuBgImage, 3, 1);
		}
		if (menuSprite != null && screenMode == 1) {
			menuSprite.draw(g, 1, 4, screenHeight - 13);
		}
	}

	/**
	 * Six menu items are stacked 36 pixels apart from menuY, and the two cursor frames bracket
	 * item menuIndex at the same spacing.
	 */
	private void paintMainMenu(Graphics g) {
		if (bgImage == null) {
			try {
				bgImage = Image.createImage("/res/images/background.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (bgImage != null) {
			g.drawImage(bgImage, 0, 0, 0);
		}
		if (menuImage == null) {
			try {
				menuImage = Image.createImage("/res/images/menu.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			menuItemSprite = new TileSheet(menuImage, 1, 6);
		}
		if (menuImage != null) {
			for (int i = 0; i < 6; i++) {
				menuItemSprite.draw(g, i, menuX, menuY + i * 36);
			}
		}
		if (cursorImage == null) {
			try {
				cursorImage = Image.createImage("/res/images/cur.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			cursorSprite = new TileSheet(cursorImage, 2, 1);
		}
		if (cursorSprite != null) {
			cursorSprite.draw(g, 1, menuX - 17, menuY + 6 + (menuIndex - 1) * 36);
			cursorSprite.draw(g, 0, menuX + 59, menuY + 6 + (menuIndex - 1) * 36);
		}
		g.setColor(15165700);
		g.drawString((new StringBuffer("\u4eca \u5929 \u662f \u7b2c ")).append(dayCount).append(" \u5929").toString(), dateX - 3, dateY + 1, 0);
		g.setColor(0);
		g.drawRect(0, 0, screenWidth, screenHeight);
		g.drawRect(1, 1, 238, 248);
		if (menuBgImage == null) {
			try {
				menuBgImage = Image.createImage("/res/tBAA/cotemenu.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			menuSprite = new TileSheet(menuBgImage, 3, 1);
		}
		if (menuSprite != null && screenMode == 1) {
			menuSprite.draw(g, 0, 4, screenHeight - 13);
		}
	}

	/**
	 * Page 0 lists the stats with label-matched values, and page 1 lists the per-city results.
	 */
	private void paintProfile(Graphics g) {
		g.setColor(14417846);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (subPage == 0) {
			if (profileImage == null) {
				try {
					profileImage = Image.createImage("/res/images/profile1.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (profileImage != null) {
				g.drawImage(profileImage, 27, 10, 0);
				g.drawImage(profileImage, 147, 10, 0);
			}
			if (profileBody == null) {
				try {
					profileBody = Image.createImage("/res/images/profile2.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (profileBody != null) {
				g.drawImage(profileBody, 0, 39, 0);
			}
			if (profileNameImage == null) {
				try {
					profileNameImage = Image.createImage("/res/images/profile_name.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				profileNameSprite = new TileSheet(profileNameImage, 1, 10);
			}
			if (profileNameSprite != null) {
				profileNameSprite.draw(g, 0, 45, 17);
				profileNameSprite.draw(g, 1, 159, 17);
				profileNameSprite.draw(g, 2, 30, 47);
				profileNameSprite.draw(g, 3, 158, 47);
			}
			paintBorder(g, 36, 27, 7);
			int count = 0;
			if (pageOffset == 0) {
				count = 12;
			} else if (pageOffset == 12) {
				count = 2;
			}
			for (int i = 0; i < count; i++) {
				g.setColor(15165700);
				g.drawString(profileLabels[i + pageOffset], 30, 71 + 20 * i, 0);
				if ("\u59d3\u540d".equals(profileLabels[i + pageOffset])) {
					g.drawString(runners[0].name, 158, 71 + 20 * i, 0);
				}
				if ("\u5e74\u9f84".equals(profileLabels[i + pageOffset])) {
					// Shown age adds a year for every 365 days played: age 20 on day 400 shows 21.
					g.drawString((new StringBuffer(String.valueOf(runners[0].age + dayCount / 365))).append("\u5c81").toString(), 158, 71 + 20 * i, 0);
				}
				if ("\u8eab\u9ad8".equals(profileLabels[i + pageOffset])) {
					g.drawString((new StringBuffer(String.valueOf(runners[0].bodyHeight))).append("\u5398\u7c73").toString(), 158, 71 + 20 * i,
							0);
				}
				if ("\u4f53\u91cd".equals(profileLabels[i + pageOffset])) {
					g.drawString((new StringBuffer(String.valueOf(runners[0].bodyWeight))).append("\u5343\u514b").toString(), 158, 71 + 20 * i,
							0);
				}
				if ("\u808c\u8089\u7387".equals(profileLabels[i + pageOffset])) {
					g.drawString((new StringBuffer(String.valueOf(runners[0].muscle))).append("%").toString(), 158, 71 + 20 * i, 0);
				}
				if ("\u75b2\u52b3\u5ea6".equals(profileLabels[i + pageOffset])) {
					g.drawString((new StringBuffer()).append(runners[0].fatigue).toString(), 158, 71 + 20 * i, 0);
				}
				if ("\u4f53\u8d28".equals(profileLabels[i + pageOffset])) {
					// Uses energy minus fatigue: above 100 up to 120 picks the first text, 80..100
					// the second, below 80 the third, and above 120 prints nothing. Energy 100
					// with fatigue 10 gives 90, the second text.
					if (runners[0].energy - runners[0].fatigue > 100 && runners[0].energy - runners[0].fatigue <= 120) {
						g.drawString("\u4f18\u5f02", 158, 71 + 20 * i, 0);
					} else if (runners[0].energy - runners[0].fatigue >= 80 && runners[0].energy - runners[0].fatigue <= 100) {
						g.drawString("\u6b63\u5e38", 158, 71 + 20 * i, 0);
					} else if (runners[0].energy - runners[0].fatigue < 80) {
						g.drawString("\u8f83\u5dee", 158, 71 + 20 * i, 0);
					}
				}
				if ("\u996e\u6c34\u5ea6".equals(profileLabels[i + pageOffset])) {
					g.drawString((new StringBuffer()).append(runners[0].water).toString(), 158, 71 + 20 * i, 0);
				}
				if ("\u4f53\u80fd".equals(profileLabels[i + pageOffset])) {
					g.drawString((new StringBuffer()).append(runners[0].energy).toString(), 158, 71 + 20 * i, 0);
				}
				if ("\u5fc3\u7387".equals(profileLabels[i + pageOffset])) {
					g.drawString((new StringBuffer()).append(runners[0].heartRate).toString(), 158, 71 + 20 * i, 0);
				}
				if ("\u5e73\u8861\u5ea6".equals(profileLabels[i + pageOffset])) {
					g.drawString((new StringBuffer()).append(runners[0].balance).toString(), 158, 71 + 20 * i, 0);
				}
				if ("400\u7c73".equals(profileLabels[i + pageOffset])) {
					// Speeds are stored in tenths, so 95 prints as 9.5 followed by the unit.
					g.drawString((new StringBuffer(String.valueOf(runners[0].speed400 / 10))).append(".").append(runners[0].speed400 % 10).append("m/s").toString(), 158,
							71 + 20 * i, 0);
				}
				if ("100\u7c73".equals(profileLabels[i + pageOffset])) {
					g.drawString((new StringBuffer(String.valueOf(runners[0].speed100 / 10))).append(".").append(runners[0].speed100 % 10).append("m/s").toString(), 158,
							71 + 20 * i, 0);
				}
				if ("\u6a21\u62df\u8dd1".equals(profileLabels[i + pageOffset])) {
					// Splits seconds into two-digit hours, minutes and seconds: 3725 gives
					// 01:02:05. From 100 hours on, the hour part grows to three digits.
					g.drawString((new StringBuffer(String.valueOf(runners[0].simulationTime / 3600 / 10))).append(runners[0].simulationTime / 3600 % 10).append(":").append(runners[0].simulationTime % 3600 / 60 / 10).append(runners[0].simulationTime % 3600 / 60 % 10).append(":").append(runners[0].simulationTime % 3600 % 60 / 10).append(runners[0].simulationTime % 3600 % 60 % 10).toString(), 158,
							71 + 20 * i, 0);
				}
			}
			// The icon is drawn at one of two heights 4 pixels apart, toggled by timer 10 through
			// iconBob, at the top on the second group and at the bottom on the first.
			if (pageOffset == 12 && iconSprite != null) {
				if (iconBob) {
					iconSprite.draw(g, 1, 115, 72);
				} else {
					iconSprite.draw(g, 1, 115, 76);
				}
			}
			if (pageOffset == 0 && iconSprite != null) {
				if (iconBob) {
					iconSprite.draw(g, 0, 115, 300);
				} else {
					iconSprite.draw(g, 0, 115, 304);
				}
			}
			if (menuSprite != null && screenMode == 1) {
				menuSprite.draw(g, 2, screenWidth - 16, screenHeight - 13);
				return;
			}
			return;
		}
		if (subPage == 1) {
			if (profileImage == null) {
				try {
					profileImage = Image.createImage("/res/images/profile1.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (profileImage != null) {
				g.drawImage(profileImage, 27, 10, 0);
				g.drawImage(profileImage, 147, 10, 0);
			}
			if (profileNameImage == null) {
				try {
					profileNameImage = Image.createImage("/res/images/profile_name.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				profileNameSprite = new TileSheet(profileNameImage, 1, 10);
			}
			if (profileNameSprite != null) {
				profileNameSprite.draw(g, 0, 45, 17);
				profileNameSprite.draw(g, 1, 159, 17);
			}
			paintBorder(g, 36, 147, 7);
			if (dialogHeadImage == null) {
				try {
					dialogHeadImage = Image.createImage("/res/images/dialog_head.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				dialogHeadSprite = new TileSheet(dialogHeadImage, 3, 1);
			}
			if (runners[0].name.equals("\u738b\u5b50")) {
				dialogHeadSprite.draw(g, 0, (screenWidth - dialogHeadSprite.frameWidth) / 2, 39);
			} else if (runners[0].name.equals("\u98ce\u901f")) {
				dialogHeadSprite.draw(g, 1, (screenWidth - dialogHeadSprite.frameWidth) / 2, 39);
			} else if (runners[0].name.equals("\u95ea\u7535")) {
				dialogHeadSprite.draw(g, 2, (screenWidth - dialogHeadSprite.frameWidth) / 2, 39);
			}
			// Row j reads level j+1 (rowOffset is 0 after the menu sets it) and is placed 23
			// pixels below the previous row.
			for (int j = 0; j < 7; j++) {
				g.setColor(15165700);
				int k = j + rowOffset + 1;
				if (levelCleared[k] == 1) {
					g.drawString((new StringBuffer(String.valueOf(cityResults[j + rowOffset][0]))).append(levelTimes[k] / 3600 / 10).append(levelTimes[k] / 3600 % 10).append(":").append(levelTimes[k] % 3600 / 60 / 10).append(levelTimes[k] % 3600 / 60 % 10).append(":").append(levelTimes[k] % 3600 % 60 / 10).append(levelTimes[k] % 3600 % 60 % 10).toString(), 47, 115 + 23 * j, 0);
				} else {
					g.drawString(cityResults[j + rowOffset][1], 47, 115 + 23 * j, 0);
				}
			}
			if (menuSprite != null && screenMode == 1) {
				menuSprite.draw(g, 2, screenWidth - 16, screenHeight - 13);
			}
			return;
		}
	}

	/**
	 * Every exercise screen shares the header and border. The branch on screenState draws the
	 * selection list (12) or the activity, and after a run ends (stage 3) the result replaces the
	 * title bar.
	 */
	private void paintExercise(Graphics g) {
		g.setColor(14417846);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (profileImage == null) {
			try {
				profileImage = Image.createImage("/res/images/profile1.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (profileImage != null) {
			g.drawImage(profileImage, (screenWidth - profileImage.getWidth()) / 2, 9, 0);
		}
		if (profileNameImage == null) {
			try {
				profileNameImage = Image.createImage("/res/images/profile_name.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			profileNameSprite = new TileSheet(profileNameImage, 1, 10);
		}
		if (profileNameSprite != null) {
			profileNameSprite.draw(g, 7, (screenWidth - profileImage.getWidth()) / 2 + 18, 16);
		}
		if (screenState == 12) {
			g.setColor(16759601);
			// The highlight bar moves 30 pixels per item: runMenuIndex 3 puts it at y 112, under
			// the third text row.
			g.fillRect(3, 52 + (runMenuIndex - 1) * 30, screenWidth - 6, 20);
			g.setColor(15165700);
			g.drawString("\u8dd1\u3000\u6b65\u3000\u673a", 75, 54, 0);
			g.drawString("\u52a8\u611f\u81ea\u884c\u8f66", 75, 84, 0);
			g.drawString("400\u7c73\u73af\u8def\u8dd1", 75, 114, 0);
			g.drawString("100\u7c73\u51b2\u523a\u8dd1", 75, 144, 0);
			g.drawString("\u54d1\u3000\u3000\u3000\u94c3", 75, 174, 0);
			g.drawString("\u6a21\u3000\u62df\u3000\u8dd1", 75, 204, 0);
			if (menuSprite != null && screenMode == 1) {
				menuSprite.draw(g, 1, 4, screenHeight - 13);
				menuSprite.draw(g, 2, screenWidth - 16, screenHeight - 13);
			}
		} else if (screenState == 121) {
			g.setColor(16759601);
			g.fillRect(3, 42, screenWidth - 6, 20);
			g.setColor(15165700);
			g.drawString("\u8dd1\u3000\u6b65\u3000\u673a", 77, 44, 0);
			g.fillRect(3, 80, screenWidth - 6, 110);
			g.setColor(0xffffff);
			g.fillRect(3, 90, screenWidth - 6, 3);
			g.fillRect(3, 120, screenWidth - 6, 3);
			g.fillRect(3, 150, screenWidth - 6, 3);
			g.fillRect(3, 180, screenWidth - 6, 3);
			g.drawImage(exerciseImage1, 120, 132, 0);
			runners[0].paint(g, 0);
			paintStatPanel(g);
		} else if (screenState == 122) {
			g.setColor(16759601);
			g.fillRect(3, 42, screenWidth - 6, 20);
			g.setColor(15165700);
			g.drawString("\u52a8\u611f\u81ea\u884c\u8f66", 75, 44, 0);
			g.setColor(255, 134, 4);
			g.fillRect(3, 80, screenWidth - 6, 110);
			g.setColor(0xffffff);
			g.fillRect(3, 90, screenWidth - 6, 3);
			g.fillRect(3, 120, screenWidth - 6, 3);
			g.fillRect(3, 150, screenWidth - 6, 3);
			g.fillRect(3, 180, screenWidth - 6, 3);
			exerciseSprite.draw(g, frameIndex, 130, 105);
			paintStatPanel(g);
		} else if (screenState == 123) {
			g.setColor(16759601);
			g.fillRect(3, 42, screenWidth - 6, 20);
			g.setColor(15165700);
			g.drawString("400\u7c73\u73af\u8def\u8dd1", 73, 44, 0);
			g.setColor(255, 134, 4);
			g.fillRect(3, 80, screenWidth - 6, 110);
			g.setColor(0xffffff);
			g.fillRect(3, 90, screenWidth - 6, 3);
			g.fillRect(3, 120, screenWidth - 6, 3);
			g.fillRect(3, 150, screenWidth - 6, 3);
			g.fillRect(3, 180, screenWidth - 6, 3);
			runners[0].paint(g, 0);
			if (tripStage == 3) {
				paintStatPanel(g);
				g.setColor(16759601);
				g.fillRect(3, 42, screenWidth - 6, 20);
				g.setColor(15165700);
				g.drawString((new StringBuffer("400\u7c73\u73af\u8def\u8dd1\uff1a")).append(runners[0].speed400 / 10).append(".").append(runners[0].speed400 % 10).append("\u7c73/\u79d2").toString(), 7, 44, 0);
				if (menuSprite != null && screenMode == 1) {
					menuSprite.draw(g, 2, screenWidth - 16, screenHeight - 13);
				}
			} else if (tripStage == 1) {
				paintProgressBar(g, 70, 65, 100, 5, distanceGoal, runners[0].distance);
				paintKeyHelp(g);
			} else if (tripStage == 2) {
				paintProgressBar(g, 70, 65, 100, 5, distanceGoal, runners[0].distance);
			}
		} else if (screenState == 124) {
			g.setColor(16759601);
			g.fillRect(3, 42, screenWidth - 6, 20);
			g.setColor(15165700);
			g.drawString("100\u7c73\u51b2\u523a\u8dd1", 75, 44, 0);
			g.setColor(255, 134, 4);
			g.fillRect(3, 80, screenWidth - 6, 110);
			g.setColor(0xffffff);
			g.fillRect(3, 90, screenWidth - 6, 3);
			g.fillRect(3, 120, screenWidth - 6, 3);
			g.fillRect(3, 150, screenWidth - 6, 3);
			g.fillRect(3, 180, screenWidth - 6, 3);
			runners[0].paint(g, 0);
			if (sprintStage == 3) {
				paintStatPanel(g);
				g.setColor(16759601);
				g.fillRect(3, 42, screenWidth - 6, 20);
				g.setColor(15165700);
				g.drawString((new StringBuffer("100\u7c73\u51b2\u523a\u8dd1\uff1a")).append(runners[0].speed100 / 10).append(".").append(runners[0].speed100 % 10).append("\u7c73/\u79d2").toString(), 7, 44, 0);
				if (menuSprite != null && screenMode == 1) {
					menuSprite.draw(g, 2, screenWidth - 16, screenHeight - 13);
				}
			} else if (sprintStage == 1) {
				paintProgressBar(g, 70, 65, 100, 5, sprintGoal, runners[0].distance);
				paintKeyHelp(g);
			} else if (sprintStage == 2) {
				paintProgressBar(g, 70, 65, 100, 5, sprintGoal, runners[0].distance);
			}
		} else if (screenState == 125) {
			g.setColor(16759601);
			g.fillRect(3, 42, screenWidth - 6, 20);
			g.setColor(15165700);
			g.drawString("\u54d1\u3000\u3000\u3000\u94c3", 79, 44, 0);
			g.setColor(255, 134, 4);
			g.fillRect(3, 80, screenWidth - 6, 110);
			g.setColor(0xffffff);
			g.fillRect(3, 90, screenWidth - 6, 3);
			g.fillRect(3, 120, screenWidth - 6, 3);
			g.fillRect(3, 150, screenWidth - 6, 3);
			g.fillRect(3, 180, screenWidth - 6, 3);
			exerciseSprite.draw(g, frameIndex, 120, 65);
			paintStatPanel(g);
		} else if (screenState == 126) {
			g.setColor(16759601);
			g.fillRect(3, 42, screenWidth - 6, 20);
			g.setColor(15165700);
			g.drawString("\u6a21\u3000\u62df\u3000\u8dd1", 78, 44, 0);
			g.setColor(255, 134, 4);
			g.fillRect(3, 80, screenWidth - 6, 110);
			g.setColor(0xffffff);
			g.fillRect(3, 90, screenWidth - 6, 3);
			g.fillRect(3, 120, screenWidth - 6, 3);
			g.fillRect(3, 150, screenWidth - 6, 3);
			g.fillRect(3, 180, screenWidth - 6, 3);
			paintBorder(g, profileImage.getHeight() + 6, (screenWidth - profileImage.getWidth()) / 2, 6);
			paintMarathonStats(g);
			if (marathonStage == 3) {
				g.setColor(16759601);
				g.fillRect(3, 42, screenWidth - 6, 20);
				g.setColor(15165700);
				g.drawString((new StringBuffer("\u6a21\u62df\u8dd1\uff1a")).append(marathonTime / 3600 / 10).append(marathonTime / 3600 % 10).append("\u65f6").append(marathonTime % 3600 / 60 / 10).append(marathonTime % 3600 / 60 % 10).append("\u5206").append(marathonTime % 3600 % 60 / 10).append(marathonTime % 3600 % 60 % 10).append("\u79d2").toString(), 10, 44, 0);
				if (menuSprite != null && screenMode == 1) {
					menuSprite.draw(g, 2, screenWidth - 16, screenHeight - 13);
				}
			} else if (marathonStage == 1) {
				paintProgressBar(g, 70, 65, 100, 5, marathonGoal, runners[0].distance);
				if (menuSprite != null && screenMode == 1) {
					menuSprite.draw(g, 1, 4, screenHeight - 13);
				}
			} else if (marathonStage == 2) {
				paintProgressBar(g, 70, 65, 100, 5, marathonGoal, runners[0].distance);
			}
			// tableX also decides when the player can drink: handleMarathonKey accepts a drink
			// only while tableX is in 65..122.
			g.drawImage(tableImage, tableX, tableY - 50, 0);
			runners[0].paint(g, 0);
		}
		paintBorder(g, profileImage.getHeight() + 6, (screenWidth - profileImage.getWidth()) / 2, 6);
	}

	/**
	 * Fixed-position text panel for the simulation run; speed and distance are printed from tenths
	 * as one decimal place.
	 */
	private static void paintMarathonStats(Graphics g) {
		g.setColor(15165700);
		g.drawString((new StringBuffer("\u996e\u6c34\u5ea6:")).append(runners[0].water).toString(), 125, 231, 0);
		g.drawString((new StringBuffer("\u4f53\u80fd:")).append(runners[0].energy).toString(), 8, 200, 0);
		g.drawString((new StringBuffer("\u901f\u5ea6:")).append(runners[0].currentSpeed / 10).append(".").append(runners[0].currentSpeed % 10).append("\u7c73/\u79d2").toString(), 8, 231, 0);
		g.drawString((new StringBuffer("\u5fc3\u7387:")).append(runners[0].heartRate).toString(), 125, 200, 0);
		g.drawString((new StringBuffer("\u5e73\u8861\u5ea6:")).append(runners[0].balance).toString(), 125, 262, 0);
		g.drawString((new StringBuffer("\u8ddd\u79bb:")).append(runners[0].distance / 10).append(".").append(runners[0].distance % 10).append("\u7c73").toString(), 8, 291, 0);
		g.drawString((new StringBuffer("\u65f6\u95f4:")).append(marathonTime / 3600 / 10).append(marathonTime / 3600 % 10).append(":")
				.append(marathonTime % 3600 / 60 / 10).append(marathonTime % 3600 / 60 % 10).append(":").append(marathonTime % 3600 % 60 / 10)
				.append(marathonTime % 3600 % 60 % 10).toString(), 8, 263, 0);
	}

	/**
	 * Draws a black bar of width k and a 2-pixel green marker at x + k*j1/i1. Width 100, goal 4000
	 * and distance 1000 put the marker 25 pixels in; i1 must not be 0.
	 */
	private static void paintProgressBar(Graphics g, int i, int j, int k, int l, int i1, int j1) {
		g.setColor(0);
		g.fillRect(i, j, k, l);
		g.setColor(65280);
		g.fillRect(i + k * j1 / i1, j, 2, l);
	}

	/**
	 * Bit 0x2000 pauses every timer and opens the overlay. Back works only after the run (stage
	 * 3), and confirm at stage 1 starts the run and its pacing countdown 31. Confirm also drinks
	 * +10 water, capped, while the table is in reach and the player's y is under 130.
	 */
	private void handleMarathonKey(int i) {
		int j = keyState;
		if ((j & 0x2000) != 0) {
			pauseAllTimers();
			screenMode = 2;
			overlay.open();
			return;
		}
		if ((j & 0x4000) != 0) {
			switch (marathonStage) {
			case 3:
				screenState = 10;
				tableImage = null;
				stopTimer(null, 31);
				break;
			}
			return;
		}
		if ((j & 0x100) != 0 || (j & 0x800000) != 0) {
			switch (marathonStage) {
			case 1:
				marathonStage = 2;
				runners[0].state = 2;
				startCountdown(null, 31, 40);
				break;
			}
			if (tableX >= 65 && tableX < 123 && runners[0].y < 130) {
				runners[0].water += 10;
				if (runners[0].water > maxWater) {
					runners[0].water = maxWater;
					return;
				}
			}
			return;
		} else if ((j & 4) != 0 || (j & 0x400000) != 0) {
			// Speed changes in steps of 5 only during the run and outside states 4 and 5, and
			// never past minSpeed or speedLimit: with a limit of 95, speed 90 rises to 95 while 91
			// stays put.
			if (runners[0].currentSpeed >= runners[0].minSpeed + 5 && runners[0].state != 4 && runners[0].state != 5 && marathonStage == 2) {
				runners[0].currentSpeed -= 5;
				return;
			}
			return;
		} else if ((j & 0x20) != 0 || (j & 0x1000000) != 0) {
			if (runners[0].currentSpeed <= runners[0].speedLimit - 5 && runners[0].state != 4 && runners[0].state != 5 && marathonStage == 2) {
				runners[0].currentSpeed += 5;
				return;
			}
			return;
		} else {
			return;
		}
	}

	/**
	 * For uncleared cities the right column shows the days until the next contest. Day 1 against
	 * contest day 3 gives 2. Day 10 against day 3 gives 3 + 30*(10/30 + 1) - 10 = 23, which is the
	 * wait until day 33.
	 */
	private void paintCityList(Graphics g) {
		g.setColor(14417846);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (profileImage == null) {
			try {
				profileImage = Image.createImage("/res/images/profile1.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (profileImage != null) {
			g.drawImage(profileImage, (screenWidth - profileImage.getWidth()) / 2, 9, 0);
		}
		if (profileBody == null) {
			try {
				profileBody = Image.createImage("/res/images/profile2.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (profileBody != null) {
			g.drawImage(profileBody, 0, 39, 0);
		}
		if (profileNameImage == null) {
			try {
				profileNameImage = Image.createImage("/res/images/profile_name.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			profileNameSprite = new TileSheet(profileNameImage, 1, 10);
		}
		if (profileNameSprite != null) {
			profileNameSprite.draw(g, 4, (screenWidth - profileImage.getWidth()) / 2 + 12, 16);
			profileNameSprite.draw(g, 5, 23, 47);
			profileNameSprite.draw(g, 6, 149, 47);
		}
		paintBorder(g, profileImage.getHeight() + 10, (screenWidth - profileImage.getWidth()) / 2, 6);
		for (int i = 0; i < 7; i++) {
			g.setColor(16759601);
			g.drawString(cityNames[i + listOffset], 32, 80 + 23 * i, 0);
			if (levelCleared[i + listOffset + 1] != 1) {
				int j = 0;
				switch (i + listOffset) {
				case 0:
					j = contestDay1;
					break;
				case 1:
					j = contestDay2;
					break;
				case 2:
					j = contestDay3;
					break;
				case 3:
					j = contestDay4;
					break;
				case 4:
					j = contestDay5;
					break;
				case 5:
					j = contestDay6;
					break;
				case 6:
					j = contestDay7;
					break;
				}
				if (dayCount % 30 < j) {
					g.drawString((new StringBuffer(String.valueOf(j - dayCount % 30))).append("\u5929\u540e").toString(), 150, 80 + 23 * i, 0);
				} else if (dayCount % 30 == j) {
					g.drawString("\u4eca\u5929", 150, 80 + 23 * i, 0);
				} else if (dayCount % 30 > j) {
					g.drawString((new StringBuffer(String.valueOf(j + 30 * (dayCount / 30 + 1) - dayCount))).append("\u5929\u540e").toString(), 150, 80 + 23 * i, 0);
				}
			}
		}
		if (menuSprite != null && screenMode == 1) {
			menuSprite.draw(g, 2, screenWidth - 16, screenHeight - 13);
		}
	}

	private void handleMatchKey(int i) {
		// Keys are ignored until the loader thread clears loadingMatch, because runners and images
		// are still being built.
		if (loadingMatch) {
			return;
		}
		if (matchState == 2) {
			int j = keyState;
			if ((j & 0x2000) != 0) {
				pauseAllTimers();
				screenMode = 2;
				overlay.open();
				return;
			}
			if ((j & 0x4000) != 0) {
				if (matchRunning) {
					matchRunning = false;
				}
				// Leaving mid-race restores the player's heart rate and stops every race timer.
				// The day advances here only if the player has not finished, since the finishing
				// tick in handleTimer has already done it otherwise.
				runners[0].heartRate = runners[0].baseHeartRate;
				stopTimer(null, 17);
				stopTimer(null, 18);
				for (int l = 0; l < runnerCount; l++) {
					stopTimer(null, 26 + l);
				}
				stopTimer(null, 25);
				releaseTrack();
				if (!finished[0]) {
					dayCount++;
					saveProgress();
				}
				if (allLevelsCleared()) {
					gameEnded = 1;
					return;
				}
				screenState = 10;
				return;
			}
			if ((j & 0x100) != 0 || (j & 0x800000) != 0) {
				// Confirm drinks while the table is in reach and otherwise bumps. A new bump is
				// allowed only once countdown 25 has cleared bumping.
				if (tableX >= 65 && tableX < 123) {
					runners[0].water += 10;
					if (runners[0].water > maxWater) {
						runners[0].water = maxWater;
						return;
					}
				} else if (!bumping) {
					bumping = true;
					runners[0].bump();
					startCountdown(null, 25, 2000);
					return;
				}
				return;
			}
			if ((j & 4) != 0 || (j & 0x400000) != 0) {
				if (runners[0].currentSpeed >= runners[0].minSpeed + 5 && runners[0].state != 4 && runners[0].state != 5 && !finished[0]) {
					runners[0].currentSpeed -= 5;
					return;
				}
				return;
			}
			if ((j & 0x20) != 0 || (j & 0x1000000) != 0) {
				if (runners[0].currentSpeed <= runners[0].speedLimit - 5 && runners[0].state != 4 && runners[0].state != 5 && !finished[0]) {
					runners[0].currentSpeed += 5;
					return;
				}
				return;
			}
			if ((j & 2) != 0 || (j & 0x100000) != 0) {
				// The player moves 5 pixels per key inside the lane band. For city 1 the moves are
				// allowed while y is above 221 + 5 - 64 = 162 going up and below 281 - 5 - 64 =
				// 212 going down, and never after finishing or in state 4.
				if (runners[0].y > rowBounds[currentCity][0] + 5 - 64 && runners[0].state != 4 && !finished[0]) {
					runners[0].y -= 5;
					return;
				}
				return;
			}
			if ((j & 0x40) != 0 || (j & 0x4000000) != 0) {
				if (runners[0].y < rowBounds[currentCity][1] - 5 - 64 && runners[0].state != 4 && !finished[0]) {
					runners[0].y += 5;
					return;
				}
				return;
			}
		} else if (matchState == 1) {
			int k = keyState;
			if ((k & 0x100) != 0 || (k & 0x800000) != 0) {
				// matchState 1 is the pre-race screen set by loadMatch; the race starts only when
				// the player confirms.
				startRace();
				return;
			}
		} else if (matchState == 3) {
			int j1 = keyState;
			if ((j1 & 0x2000) != 0) {
				return;
			}
			if ((j1 & 0x4000) != 0) {
				releaseTrack();
				screenState = 10;
				return;
			}
		}
	}

	/**
	 * While the loader thread runs, only an animated loading text is drawn, because the track
	 * image and opponents are not ready yet.
	 */
	private void paintMatch(Graphics g, int i) {
		if (loadingMatch) {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0xffffff);
			// Cycles one, two and three dots. Wrapping 999 back to 3 keeps the cycle, since both
			// are multiples of 3.
			switch (loadingFrame++ % 3) {
			case 0:
				g.drawString("\u6bd4\u8d5b\u52a0\u8f7d\u4e2d.", 80, 200, 0);
				break;
			case 1:
				g.drawString("\u6bd4\u8d5b\u52a0\u8f7d\u4e2d..", 80, 200, 0);
				break;
			case 2:
				g.drawString("\u6bd4\u8d5b\u52a0\u8f7d\u4e2d...", 80, 200, 0);
				break;
			}
			if (loadingFrame == 999) {
				loadingFrame = 3;
			}
			return;
		}
		g.drawImage(trackImage, 0, 0, 0);
		// After the player finishes, the track layer and drink table are no longer drawn.
		if (!finished[0]) {
			track.paint(g, i);
			g.drawImage(tableImage, tableX, rowY[currentCity], 0);
		}
		switch (currentCity) {
		case 1:
			g.setColor(6718895);
			break;
		case 2:
			g.setColor(13332741);
			break;
		case 3:
			g.setColor(689666);
			break;
		case 4:
			g.setColor(16077352);
			break;
		case 5:
			g.setColor(16077352);
			break;
		case 6:
			g.setColor(16077352);
			break;
		case 7:
			g.setColor(5812707);
			break;
		default:
			g.setColor(0xffffff);
			break;
		}
		g.drawRect(hudX, hudY - 1, hudWidth + 45, hudHeight + 13);
		switch (currentCity) {
		case 1:
			g.setColor(6718895);
			break;
		case 2:
			g.setColor(13332741);
			break;
		case 3:
			g.setColor(689666);
			break;
		case 4:
			g.setColor(16077352);
			break;
		case 5:
			g.setColor(16077352);
			break;
		case 6:
			g.setColor(16077352);
			break;
		case 7:
			g.setColor(5812707);
			break;
		default:
			g.setColor(3764146);
			break;
		}
		g.drawString((new StringBuffer("\u996e\u6c34\u5ea6:")).append(runners[0].water).toString(), hudX + 3, hudY + 1, 0);
		g.drawString((new StringBuffer("\u4f53\u80fd:")).append(runners[0].energy).toString(), hudX + 3, hudY + 19, 0);
		g.drawString((new StringBuffer("\u901f\u5ea6:")).append(runners[0].currentSpeed / 10).append(".").append(runners[0].currentSpeed % 10).append("\u7c73/\u79d2").toString(), hudX + 3, hudY + 37, 0);
		g.drawString((new StringBuffer("\u5fc3\u7387:")).append(runners[0].heartRate).toString(), hudX + 113, hudY + 1, 0);
		g.drawString((new StringBuffer("\u5e73\u8861\u5ea6:")).append(runners[0].balance).toString(), hudX + 113, hudY + 19, 0);
		g.drawString((new StringBuffer("\u8ddd\u79bb:")).append(runners[0].distance / 10).append(".").append(runners[0].distance % 10).append("\u7c73").toString(), hudX + 3, hudY + 55, 0);
		if (!finished[0]) {
			g.drawString((new StringBuffer("\u65f6\u95f4:")).append(marathonTime / 3600 / 10).append(marathonTime / 3600 % 10).append(":").append(marathonTime % 3600 / 60 / 10).append(marathonTime % 3600 / 60 % 10).append(":").append(marathonTime % 3600 % 60 / 10).append(marathonTime % 3600 % 60 % 10).toString(), hudX + 113, hudY + 37, 0);
		} else {
			// After the player finishes, marathonTime keeps counting for the opponents, so the HUD
			// shows the stored time for this city instead.
			int time = levelTimes[currentCity];
			g.drawString((new StringBuffer("\u65f6\u95f4:")).append(time / 3600 / 10).append(time / 3600 % 10).append(":").append(time % 3600 / 60 / 10).append(time % 3600 / 60 % 10).append(":").append(time % 3600 % 60 / 10).append(time % 3600 % 60 % 10).toString(), hudX + 113, hudY + 37, 0);
		}
		// runners are drawn row by row so that lower ones overlap the ones behind
		for (int j = rowBounds[currentCity][0]; j <= screenHeight - 1; j++) {
			for (int l = 0; l < runnerCount; l++) {
				// A runner is drawn only when its y plus 66 equals a scanned row, so lower runners
				// are drawn later and on top. With city 1 the player starts at y 214 and opponents
				// at 202, 190, 178 and 166, putting their rows at 280, 268, 256, 244 and 232, all
				// inside the scan.
				if (runners[l].y == j - 66) {
					runners[l].paint(g, i);
					if (l == 0 && runners[l].state != 4 && runners[l].state != 1) {
						if (pointBob) {
							g.drawImage(pointImage, runners[l].x + 31, runners[l].y - 9, 0);
						} else {
							g.drawImage(pointImage, runners[l].x + 31, runners[l].y - 13, 0);
						}
					}
				}
			}
		}
		g.setColor(0xff);
		// The bottom strip maps distance to x = 15 + 202*distance/raceDistance, so half the race
		// puts a marker at 116. Opponents are drawn in red and the player last in white.
		g.fillRect(14, screenHeight - 8, screenWidth - 34, 5);
		for (int k = 1; k < runnerCount; k++) {
			g.setColor(0xff0000);
			g.fillRect(15 + (202 * runners[k].distance) / TimedSprite.raceDistance, screenHeight - 7, 2, 3);
		}
		g.setColor(0xffffff);
		g.fillRect(15 + (202 * runners[0].distance) / TimedSprite.raceDistance, screenHeight - 7, 2, 3);
		if (matchState == 1) {
			g.setColor(0xffffff);
			g.fillRect(1, 90, 115, 149);
			g.setColor(15165700);
			g.drawRect(1, 89, 115, 149);
			g.drawString(" =\u6309\u952e\u63d0\u793a=", 5, 92, 0);
			g.drawString("\u4e0a\u6216\u952e2:\u4e0a\u79fb", 5, 110, 0);
			g.drawString("\u4e0b\u6216\u952e8:\u4e0b\u79fb", 5, 128, 0);
			g.drawString("\u5de6\u6216\u952e4:\u51cf\u901f", 5, 146, 0);
			g.drawString("\u53f3\u6216\u952e6:\u52a0\u901f", 5, 164, 0);
			g.drawString("\u786e\u5b9a\u6216\u952e5:", 5, 182, 0);
			g.drawString("\u5f00\u59cb\u6216\u559d\u6c34", 5, 200, 0);
			g.drawString("\u6216\u51b2\u649e", 5, 218, 0);
			g.setColor(0xffffff);
			// Before the start a white start line is drawn at x 139 across the full height of the
			// lane band.
			g.fillRect(139, rowBounds[currentCity][0], 3, rowBounds[currentCity][1] - rowBounds[currentCity][0]);
		} else if (matchState == 3) {
			g.setColor(0xffffff);
			g.fillRect(3, 88, 109, 50);
			g.setColor(15165700);
			g.drawRect(3, 87, 109, 50);
			g.drawString(" =\u6bd4\u8d5b\u7ed3\u679c=", 9, 92, 0);
			g.drawString((new StringBuffer("\u4f60\u83b7\u5f97\u7b2c")).append(finishRanks[0]).append("\u540d").toString(), 6, 112, 0);
		}
		if ((matchState == 2 || matchState == 3) && menuSprite != null && screenMode == 1) {
			menuSprite.draw(g, 2, screenWidth - 16, screenHeight - 13);
		}
		// Within the last 90 distance units a red and white finish line is drawn at x 114 plus the
		// remaining distance, sliding from 204 to 114 as the player closes in.
		if (screenState == 14 && runners[0].distance >= TimedSprite.raceDistance - 90) {
			g.setColor(0xff0000);
			g.fillRect(114 + (TimedSprite.raceDistance - runners[0].distance), rowBounds[currentCity][0], 2, rowBounds[currentCity][1] - rowBounds[currentCity][0]);
			g.setColor(0xffffff);
			g.fillRect(114 + (TimedSprite.raceDistance - runners[0].distance) + 2, rowBounds[currentCity][0], 2, rowBounds[currentCity][1] - rowBounds[currentCity][0]);
		}
	}

	/**
	 * The shared header and border are drawn first; screenState 15 shows the list and 151..155
	 * show one dish animation together with its applied deltas.
	 */
	private void paintDinnerMenu(Graphics g) {
		g.setColor(14417846);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (profileImage == null) {
			try {
				profileImage = Image.createImage("/res/images/profile1.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (profileImage != null) {
			g.drawImage(profileImage, (screenWidth - profileImage.getWidth()) / 2, 9, 0);
		}
		if (profileNameImage == null) {
			try {
				profileNameImage = Image.createImage("/res/images/profile_name.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			profileNameSprite = new TileSheet(profileNameImage, 1, 10);
		}
		if (profileNameSprite != null) {
			profileNameSprite.draw(g, 8, (screenWidth - profileImage.getWidth()) / 2 + 19, 16);
		}
		paintBorder(g, profileImage.getHeight() + 6, (screenWidth - profileImage.getWidth()) / 2, 6);
		if (screenState == 15) {
			g.setColor(16772657);
			// Same 30-pixel item spacing as the exercise menu, here for dishMenuIndex 1..5.
			g.fillRect(3, 52 + (dishMenuIndex - 1) * 30, screenWidth - 6, 21);
			g.setColor(15165700);
			g.drawString("\u4e2d\u56fd\u6599\u7406", 80, 54, 0);
			g.drawString("\u65e5\u672c\u6599\u7406", 80, 84, 0);
			g.drawString("\u97e9\u56fd\u6599\u7406", 80, 114, 0);
			g.drawString("\u6cd5\u56fd\u5927\u9910", 80, 144, 0);
			g.drawString("\u897f\u5f0f\u5feb\u9910", 80, 174, 0);
			if (menuSprite != null && screenMode == 1) {
				menuSprite.draw(g, 1, 4, screenHeight - 13);
				menuSprite.draw(g, 2, screenWidth - 16, screenHeight - 13);
			}
		} else if (screenState == 151) {
			g.setColor(16759601);
			g.fillRect(3, 42, screenWidth - 6, 20);
			g.setColor(15165700);
			g.drawString("\u4e2d\u56fd\u6599\u7406", 80, 44, 0);
			g.drawImage(eatTableImage, 60, 135, 0);
			eatSprite1.draw(g, dishFrame, dishX1, dishY1 - 13);
			paintStatPanel(g);
			paintBorder(g, profileImage.getHeight() + 6, (screenWidth - profileImage.getWidth()) / 2, 6);
		} else if (screenState == 152) {
			g.setColor(16759601);
			g.fillRect(3, 42, screenWidth - 6, 20);
			g.setColor(15165700);
			g.drawString("\u65e5\u672c\u6599\u7406", 80, 44, 0);
			g.drawImage(eatTableImage, 60, 135, 0);
			eatSprite2.draw(g, dishFrame, dishX2 + 20, dishY2 + 10);
			paintStatPanel(g);
			paintBorder(g, profileImage.getHeight() + 6, (screenWidth - profileImage.getWidth()) / 2, 6);
		} else if (screenState == 153) {
			g.setColor(16759601);
			g.fillRect(3, 42, screenWidth - 6, 20);
			g.setColor(15165700);
			g.drawString("\u97e9\u56fd\u6599\u7406", 80, 44, 0);
			g.drawImage(eatTableImage, 60, 135, 0);
			eatSprite3.draw(g, dishFrame, dishX3 + 10, dishY3 - 2);
			paintStatPanel(g);
			paintBorder(g, profileImage.getHeight() + 6, (screenWidth - profileImage.getWidth()) / 2, 6);
		} else if (screenState == 154) {
			g.setColor(16759601);
			g.fillRect(3, 42, screenWidth - 6, 20);
			g.setColor(15165700);
			g.drawString("\u6cd5\u56fd\u5927\u9910", 80, 44, 0);
			g.drawImage(eatTableImage, 60, 135, 0);
			eatSprite4.draw(g, dishFrame, dishX4 + 25, dishY4 - 20);
			paintStatPanel(g);
			paintBorder(g, profileImage.getHeight() + 6, (screenWidth - profileImage.getWidth()) / 2, 6);
		} else if (screenState == 155) {
			g.setColor(16759601);
			g.fillRect(3, 42, screenWidth - 6, 20);
			g.setColor(15165700);
			g.drawString("\u897f\u5f0f\u5feb\u9910", 80, 44, 0);
			g.drawImage(eatTableImage, 60, 135, 0);
			eatSprite5.draw(g, dishFrame, dishX5 + 10, dishY5 - 8);
			paintStatPanel(g);
			paintBorder(g, profileImage.getHeight() + 6, (screenWidth - profileImage.getWidth()) / 2, 6);
		}
	}

	/**
	 * The deltas are printed as set when sleep was chosen; zero or a negative value prints without
	 * a plus sign, for example -10.
	 */
	private void paintSleep(Graphics g) {
		g.setColor(14417846);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (profileImage == null) {
			try {
				profileImage = Image.createImage("/res/images/profile1.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (profileImage != null) {
			g.drawImage(profileImage, (screenWidth - profileImage.getWidth()) / 2, 9, 0);
		}
		if (profileNameImage == null) {
			try {
				profileNameImage = Image.createImage("/res/images/profile_name.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			profileNameSprite = new TileSheet(profileNameImage, 1, 10);
		}
		if (profileNameSprite != null) {
			profileNameSprite.draw(g, 9, (screenWidth - profileImage.getWidth()) / 2 + 19, 16);
		}
		if (sleepBackImage != null) {
			g.drawImage(sleepBackImage, 0, (screenHeight - 120) / 2 - 5, 0);
		}
		if (sleepSprite != null) {
			sleepSprite.draw(g, sleepFrame, 46, (screenHeight - 120) / 2 + 12);
		}
		paintBorder(g, profileImage.getHeight() + 6, (screenWidth - profileImage.getWidth()) / 2, 6);
		g.setColor(15165700);
		g.drawString("\u75b2\u52b3\u5ea6\uff1a", 70, 270, 0);
		if (deltaFatigue > 0) {
			g.drawString((new StringBuffer("+")).append(deltaFatigue).toString(), 142, 270, 0);
		} else if (deltaFatigue <= 0) {
			g.drawString((new StringBuffer()).append(deltaFatigue).toString(), 142, 270, 0);
		}
		g.drawString("\u5e73\u8861\u5ea6\uff1a", 70, 290, 0);
		if (deltaBalance > 0) {
			g.drawString((new StringBuffer("+")).append(deltaBalance).toString(), 142, 290, 0);
		} else if (deltaBalance <= 0) {
			g.drawString((new StringBuffer()).append(deltaBalance).toString(), 142, 290, 0);
		}
	}

	/**
	 * Prints each delta with an explicit sign built from its absolute value, so a zero change
	 * shows as +0.
	 */
	private void paintStatPanel(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(5, 67, 95, 114);
		g.setColor(15165700);
		g.drawRect(4, 66, 96, 116);
		g.drawString("\u4f53\u80fd\uff1a", 7, 70, 0);
		if (deltaEnergy >= 0) {
			g.drawString((new StringBuffer("+")).append(Math.abs(deltaEnergy)).toString(), 70, 70, 0);
		} else if (deltaEnergy < 0) {
			g.drawString((new StringBuffer("-")).append(Math.abs(deltaEnergy)).toString(), 70, 70, 0);
		}
		g.drawString("\u4f53\u91cd\uff1a", 7, 88, 0);
		if (deltaWeight >= 0) {
			g.drawString((new StringBuffer("+")).append(Math.abs(deltaWeight)).toString(), 70, 88, 0);
		} else if (deltaWeight < 0) {
			g.drawString((new StringBuffer("-")).append(Math.abs(deltaWeight)).toString(), 70, 88, 0);
		}
		g.drawString("\u808c\u8089\u7387\uff1a", 7, 106, 0);
		if (deltaMuscle >= 0) {
			g.drawString((new StringBuffer("+")).append(Math.abs(deltaMuscle)).toString(), 70, 106, 0);
		} else if (deltaMuscle < 0) {
			g.drawString((new StringBuffer("-")).append(Math.abs(deltaMuscle)).toString(), 70, 106, 0);
		}
		g.drawString("\u75b2\u52b3\u5ea6\uff1a", 7, 124, 0);
		if (deltaFatigue >= 0) {
			g.drawString((new StringBuffer("+")).append(Math.abs(deltaFatigue)).toString(), 70, 124, 0);
		} else if (deltaFatigue < 0) {
			g.drawString((new StringBuffer("-")).append(Math.abs(deltaFatigue)).toString(), 70, 124, 0);
		}
		g.drawString("\u5e73\u8861\u5ea6\uff1a", 7, 142, 0);
		if (deltaBalance >= 0) {
			g.drawString((new StringBuffer("+")).append(Math.abs(deltaBalance)).toString(), 70, 142, 0);
		} else if (deltaBalance < 0) {
			g.drawString((new StringBuffer("-")).append(Math.abs(deltaBalance)).toString(), 70, 142, 0);
		}
		g.drawString("\u996e\u6c34\u5ea6\uff1a", 7, 160, 0);
		if (deltaWater >= 0) {
			g.drawString((new StringBuffer("+")).append(Math.abs(deltaWater)).toString(), 70, 160, 0);
		} else if (deltaWater < 0) {
			g.drawString((new StringBuffer("-")).append(Math.abs(deltaWater)).toString(), 70, 160, 0);
		}
	}

	private static void paintKeyHelp(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(5, 75, 99, 70);
		g.setColor(15165700);
		g.drawRect(4, 74, 101, 70);
		g.drawString("=\u6309\u952e\u63d0\u793a=", 8, 80, 0);
		g.drawString("\u786e\u5b9a\u62165\u952e\uff1a", 8, 100, 0);
		g.drawString(" \u5f00\u59cb\u8dd1", 15, 120, 0);
	}

	/**
	 * Every runner is set to state 2, race timer 18 is started, and each runner gets pacing
	 * countdown 26+i, so runnerCount 5 uses ids 26..30, which match handleTimer's pacing branch.
	 */
	private void startRace() {
		matchState = 2;
		for (int i = 0; i < runnerCount; i++) {
			runners[i].state = 2;
		}
		startTimer(null, 18, 40);
		for (int i = 0; i < runnerCount; i++) {
			startCountdown(null, 26 + i, 40);
		}
	}

	/**
	 * True only when every slot, the player included, has finished; handleTimer uses it to end the
	 * race.
	 */
	private static boolean allRunnersFinished() {
		for (int i = 0; i < runnerCount; i++) {
			if (!finished[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True only when cities 1..levelCount are all marked 1; this is what sets gameEnded.
	 */
	private static boolean allLevelsCleared() {
		for (int i = 1; i <= levelCount; i++) {
			if (levelCleared[i] != 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Loads the menu and player images and derives the player from the settings. Energy is 100
	 * minus half the distance of weight from height - 105: height 180 and weight 80 give 100 - 5/2
	 * = 98.
	 */
	private void initRunners() {
		try {
			bgImage = Image.createImage("/res/images/background.png");
			setImage = Image.createImage("/res/images/set.png");
			cursorImage = Image.createImage("/res/images/cur.png");
			menuImage = Image.createImage("/res/images/menu.png");
			playerImages[0] = Image.createImage("/res/images/player_img0.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		setSprite = new TileSheet(setImage, 3, 3);
		cursorSprite = new TileSheet(cursorImage, 2, 1);
		menuItemSprite = new TileSheet(menuImage, 1, 6);
		playerSprites[0] = new TileSheet(playerImages[0], 6, 3);
		runnerNames[0] = playerNames[settingValues[1]];
		runnerAge[0] = settingTable[1][settingValues[1]];
		runnerHeight[0] = settingTable[2][settingValues[2]];
		runnerWeight[0] = settingTable[3][settingValues[3]];
		// Starting muscle is random in 10..19 and heart rate in 75..84, so two games with the same
		// settings can differ.
		runnerMuscle[0] = Math.abs(random.nextInt()) % 10 + 10;
		runnerFatigue[0] = 0;
		runnerWater[0] = 100;
		runnerHealth[0] = 100;
		runnerEnergy[0] = 100 - Math.abs(runnerWeight[0] - (runnerHeight[0] - 105)) / 2;
		runnerHeartRate[0] = 75 + Math.abs(random.nextInt() % 10);
		runnerBalance[0] = 100;
		// The last three arguments follow the same muscle rule as the runs: maximum 80 +
		// 30*(muscle-10)/50, minimum 2, steady 50 + 30*(muscle-10)/50. Muscle 15 gives 83 and 53.
		runners[0] = new Opponent(playerSprites[0], 0, runnerNames[0], runnerAge[0], runnerHeight[0], runnerWeight[0], runnerMuscle[0], runnerFatigue[0], runnerHealth[0], runnerWater[0], runnerEnergy[0], runnerHeartRate[0], runnerBalance[0], 80 + 30 * (runnerMuscle[0] - 10) / 50, 2, 50 + 30 * (runnerMuscle[0] - 10) / 50);
		// The run results start at 0, so the profile shows 0.0 until the 400 m and 100 m runs have
		// been done.
		runners[0].speed400 = 0;
		runners[0].speed100 = 0;
		runners[0].simulationTime = 0;
	}

	/**
	 * Frees every image and sheet, runners[0], and the race data through releaseTrack. Anything
	 * drawn afterwards reloads its images, but screens that use runners[0] need it rebuilt first.
	 */
	public final void releaseResources() {
		personBg = null;
		menuBgImage = null;
		menuSprite = null;
		profileImage = null;
		profileBody = null;
		profileNameImage = null;
		profileNameSprite = null;
		iconImage = null;
		iconSprite = null;
		setImage = null;
		cursorImage = null;
		dialogHeadImage = null;
		setSprite = null;
		cursorSprite = null;
		dialogHeadSprite = null;
		bgImage = null;
		menuImage = null;
		playerImages[0] = null;
		playerSprites[0] = null;
		runners[0] = null;
		exerciseImage1 = null;
		exerciseImage2 = null;
		exerciseImage5 = null;
		exerciseSprite = null;
		releaseTrack();
		eatImage1 = null;
		eatSprite1 = null;
		eatImage2 = null;
		eatSprite2 = null;
		eatImage3 = null;
		eatSprite3 = null;
		eatImage4 = null;
		eatSprite4 = null;
		eatImage5 = null;
		eatSprite5 = null;
		eatTableImage = null;
		sleepImage = null;
		sleepBackImage = null;
		sleepSprite = null;
	}

	/**
	 * Runs on the loader thread. It loads the city's track and the shared images, resets the
	 * player for a race, builds the opponents with this city's speed row, clears the finish
	 * tables, and ends in matchState 1 to wait for confirm.
	 */
	public final void loadMatch() {
		matchRunning = true;
		try {
			trackImage = Image.createImage((new StringBuffer("/res/images/city_img_")).append(currentCity).append(".png").toString());
			tableImage = Image.createImage("/res/images/table.png");
			pointImage = Image.createImage("/res/images/point1.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		trackSprite = new TileSheet(trackImage, 1, 1);
		track = new TimedSprite(trackSprite, 2, 1);
		track.tileMap = trackData;
		track.x = trackScrollX;
		track.y = trackScrollY;
		tableX = 200;
		runners[0].idleIndex = 0;
		runners[0].runIndex = 0;
		runners[0].bumpIndex = 0;
		runners[0].fallIndex = 0;
		runners[0].walkIndex = 0;
		runners[0].state = 1;
		runners[0].maxSpeed = 80 + 30 * (runners[0].muscle - 10) / 50;
		runners[0].speedLimit = runners[0].maxSpeed;
		runners[0].minSpeed = 20;
		runners[0].steadySpeed = 50 + 30 * (runners[0].muscle - 10) / 50;
		runners[0].currentSpeed = runners[0].steadySpeed;
		runners[0].energyLimit = runners[0].energy - runners[0].fatigue;
		runners[0].baseHeartRate = runners[0].heartRate;
		runners[0].lastSpeed = 0;
		runners[0].stateCountdown = 0;
		runners[0].lastCheckpointTime = 0;
		runners[0].distance = 0;
		// The player starts on the lowest row of the band: city 1 gives 281 - 66 - 1 = 214.
		playerStartY = rowBounds[currentCity][1] - 66 - 1;
		runners[0].x = startX;
		runners[0].y = playerStartY;
		runners[0].imageFrame = 6;
		runners[0].setHitBox(0, 0, 57, 66);
		cityMaxSpeed = cityMaxSpeeds[currentCity];
		cityMinSpeed = cityMinSpeeds[currentCity];
		citySteadySpeed = citySteadySpeeds[currentCity];
		for (int i = 1; i < runnerCount; i++) {
			try {
				playerImages[i] = Image.createImage((new StringBuffer("/res/images/player_img")).append(i).append(".png").toString());
			} catch (IOException ex) {
			}
			playerSprites[i] = new TileSheet(playerImages[i], 6, 3);
			runners[i] = new Opponent(playerSprites[i], i, runnerNames[i], runnerAge[i], runnerHeight[i], runnerWeight[i], runnerMuscle[i], runnerFatigue[i], runnerHealth[i], runnerWater[i], runnerEnergy[i], runnerHeartRate[i], runnerBalance[i], cityMaxSpeed, cityMinSpeed, citySteadySpeed);
			runners[i].x = startX;
			// Opponents are spaced upward by one fifth of the band height each: city 1's band of
			// 60 gives 12, so i = 1..4 sit at 202, 190, 178 and 166.
			runners[i].y = playerStartY - i * (rowBounds[currentCity][1] - rowBounds[currentCity][0]) / runnerCount;
			runners[i].setHitBox(0, 0, 57, 66);
			runners[i].imageFrame = 6;
		}
		winnerRank = 0;
		for (int j = 0; j < runnerCount; j++) {
			finishRanks[j] = 0;
			finished[j] = false;
		}
		matchState = 1;
		marathonTime = 0;
		bumping = false;
	}

	/**
	 * Frees only race data; runner 0 and its images stay so the player can keep training after a
	 * race.
	 */
	private void releaseTrack() {
		pointImage = null;
		trackImage = null;
		tableImage = null;
		trackSprite = null;
		track = null;
		for (int i = 1; i < runnerCount; i++) {
			playerImages[i] = null;
			playerSprites[i] = null;
			runners[i] = null;
		}
	}

	/**
	 * Adds each delta to the player's stat and clamps it into its bounds: energy 119 plus a meal's
	 * +3 ends at maxEnergy 120.
	 */
	private void applyExerciseDelta() {
		runners[0].energy += deltaEnergy;
		if (runners[0].energy > maxEnergy) {
			runners[0].energy = maxEnergy;
		} else if (runners[0].energy < minEnergy) {
			runners[0].energy = minEnergy;
		}
		runners[0].bodyWeight += deltaWeight;
		if (runners[0].bodyWeight > maxWeight) {
			runners[0].bodyWeight = maxWeight;
		} else if (runners[0].bodyWeight < minWeight) {
			runners[0].bodyWeight = minWeight;
		}
		runners[0].muscle += deltaMuscle;
		if (runners[0].muscle > maxMuscle) {
			runners[0].muscle = maxMuscle;
		} else if (runners[0].muscle < minMuscle) {
			runners[0].muscle = minMuscle;
		}
		runners[0].fatigue += deltaFatigue;
		if (runners[0].fatigue > maxFatigue) {
			runners[0].fatigue = maxFatigue;
		} else if (runners[0].fatigue < minFatigue) {
			runners[0].fatigue = minFatigue;
		}
		runners[0].balance += deltaBalance;
		if (runners[0].balance > maxBalance) {
			runners[0].balance = maxBalance;
		} else if (runners[0].balance < minBalance) {
			runners[0].balance = minBalance;
		}
		runners[0].water += deltaWater;
		if (runners[0].water > maxWater) {
			runners[0].water = maxWater;
			return;
		}
		if (runners[0].water < minWater) {
			runners[0].water = minWater;
		}
	}

	/**
	 * Copies the day, the player's stats and the city tables into the static save fields only;
	 * writeSave must run afterwards to store them.
	 */
	private void saveProgress() {
		saveValid = 1;
		saveDay = dayCount;
		saveName = runners[0].name;
		saveAge = runners[0].age;
		saveHeight = runners[0].bodyHeight;
		saveWeight = runners[0].bodyWeight;
		saveMuscle = runners[0].muscle;
		saveFatigue = runners[0].fatigue;
		saveHealth = runners[0].health;
		saveWater = runners[0].water;
		saveEnergy = runners[0].energy;
		saveHeartRate = runners[0].heartRate;
		saveBalance = runners[0].balance;
		saveSpeed400 = runners[0].speed400;
		saveSpeed100 = runners[0].speed100;
		saveSimulationTime = runners[0].simulationTime;
		for (int i = 1; i <= levelCount; i++) {
			saveLevelFlags[i] = levelCleared[i];
			saveLevelTimes[i] = levelTimes[i];
		}
	}

	/**
	 * Treats a missing or empty stored value as no save.
	 */
	public final boolean hasSave() {
		String s = SaveData.loadValue(recordStoreName, recordKey);
		if (s != null && !s.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the record in the same field order loadGame reads: 16 single fields, then a flag and
	 * time for each of 7 cities, each followed by a comma. The name is written unescaped, so it
	 * must contain no comma or every later field index shifts.
	 */
	public final void writeSave() {
		if (saveBuffer == null) {
			saveBuffer = new StringBuffer();
		}
		saveBuffer.append(saveValid).append(",");
		saveBuffer.append(saveDay).append(",");
		saveBuffer.append(saveName).append(",");
		saveBuffer.append(saveAge).append(",");
		saveBuffer.append(saveHeight).append(",");
		saveBuffer.append(saveWeight).append(",");
		saveBuffer.append(saveMuscle).append(",");
		saveBuffer.append(saveFatigue).append(",");
		saveBuffer.append(saveHealth).append(",");
		saveBuffer.append(saveWater).append(",");
		saveBuffer.append(saveEnergy).append(",");
		saveBuffer.append(saveHeartRate).append(",");
		saveBuffer.append(saveBalance).append(",");
		saveBuffer.append(saveSpeed400).append(",");
		saveBuffer.append(saveSpeed100).append(",");
		saveBuffer.append(saveSimulationTime).append(",");
		for (int i = 1; i <= levelCount; i++) {
			saveBuffer.append(saveLevelFlags[i]).append(",");
			saveBuffer.append(saveLevelTimes[i]).append(",");
		}
		SaveData.saveValue(recordStoreName, recordKey, saveBuffer.toString());
		// Dropping the buffer makes the next call start with an empty one instead of appending to
		// this record.
		saveBuffer = null;
	}

	public final void updateLoad() {
		loadGame();
	}

	/**
	 * Frees the images used only by the settings screen; initRunners reloads the cursor and set
	 * sheets right after.
	 */
	private void releaseSettingsImages() {
		personBg = null;
		cursorImage = null;
		cursorSprite = null;
		setImage = null;
		setSprite = null;
		dialogHeadImage = null;
		dialogHeadSprite = null;
	}

	/**
	 * A contest notice wins over every other tip, and the contestToday reset skips the rest.
	 * Otherwise the no-contest notice comes first, then fatigue above 50, fatigue above 30, energy
	 * below 50, energy below 60, and a default line.
	 */
	private void paintDailyTip(Graphics g) {
		if (dayCount % 30 == contestDay1 && levelCleared[1] != 1) {
			contestToday = 1;
			g.setColor(0xff0000);
			g.drawString("\u8bf7\u6ce8\u610f\uff0c\u4eca", 27, 130, 0);
			g.drawString("\u5929\u6709\u4e4c\u9f9f\u5e02", 27, 150, 0);
			g.drawString("\u6bd4\u8d5b!", 27, 170, 0);
		} else if (dayCount % 30 == contestDay2 && levelCleared[2] != 1) {
			contestToday = 1;
			g.setColor(0xff0000);
			g.drawString("\u8bf7\u6ce8\u610f\uff0c\u4eca", 27, 130, 0);
			g.drawString("\u5929\u6709\u8717\u725b\u5e02", 27, 150, 0);
			g.drawString("\u6bd4\u8d5b!", 27, 170, 0);
		} else if (dayCount % 30 == contestDay3 && levelCleared[3] != 1) {
			contestToday = 1;
			g.setColor(0xff0000);
			g.drawString("\u8bf7\u6ce8\u610f\uff0c\u4eca", 27, 130, 0);
			g.drawString("\u5929\u6709\u8783\u87f9\u5e02", 27, 150, 0);
			g.drawString("\u6bd4\u8d5b!", 27, 170, 0);
		} else if (dayCount % 30 == contestDay4 && levelCleared[4] != 1) {
			contestToday = 1;
			g.setColor(0xff0000);
			g.drawString("\u8bf7\u6ce8\u610f\uff0c\u4eca", 27, 130, 0);
			g.drawString("\u5929\u6709\u61d2\u7334\u5e02", 27, 150, 0);
			g.drawString("\u6bd4\u8d5b!", 27, 170, 0);
		} else if (dayCount % 30 == contestDay5 && levelCleared[5] != 1) {
			contestToday = 1;
			g.setColor(0xff0000);
			g.drawString("\u8bf7\u6ce8\u610f\uff0c\u4eca", 27, 130, 0);
			g.drawString("\u5929\u6709\u6591\u9a6c\u5e02", 27, 150, 0);
			g.drawString("\u6bd4\u8d5b!", 27, 170, 0);
		} else if (dayCount % 30 == contestDay6 && levelCleared[6] != 1) {
			contestToday = 1;
			g.setColor(0xff0000);
			g.drawString("\u8bf7\u6ce8\u610f\uff0c\u4eca", 27, 130, 0);
			g.drawString("\u5929\u6709\u7f9a\u7f8a\u5e02", 27, 150, 0);
			g.drawString("\u6bd4\u8d5b!", 27, 170, 0);
		} else if (dayCount % 30 == contestDay7 && levelCleared[7] != 1) {
			contestToday = 1;
			g.setColor(0xff0000);
			g.drawString("\u8bf7\u6ce8\u610f\uff0c\u4eca", 27, 130, 0);
			g.drawString("\u5929\u6709\u9a6c\u62c9\u677e", 27, 150, 0);
			g.drawString("\u5e02\u6bd4\u8d5b!", 27, 170, 0);
		}
		g.setColor(15165700);
		if (noContestToday) {
			g.drawString("\u4eca\u5929\u6ca1\u6709\u6bd4", 27, 130, 0);
			g.drawString("\u8d5b!", 27, 150, 0);
		} else if (contestToday == 1) {
			contestToday = 0;
		} else if (runners[0].fatigue > 50) {
			g.drawString("\u4eca\u5929\u6709\u70b9\u75b2", 27, 130, 0);
			g.drawString("\u52b3\uff0c\u80fd\u7761\u89c9", 27, 150, 0);
			g.drawString("\u5c31\u597d\u4e86\uff01", 27, 170, 0);
		} else if (runners[0].fatigue > 30) {
			g.drawString("\u4eca\u5929\u5934\u597d\u6655", 27, 130, 0);
			g.drawString("\uff0c\u771f\u60f3\u7761\u4e00", 27, 150, 0);
			g.drawString("\u89c9\uff01", 27, 170, 0);
		} else if (runners[0].energy < 50) {
			g.drawString("\u4eca\u5929\u597d\u997f\u554a", 27, 130, 0);
			g.drawString("\uff0c\u771f\u60f3\u5927\u5403", 27, 150, 0);
			g.drawString("\u4e00\u987f\uff01", 27, 170, 0);
		} else if (runners[0].energy < 60) {
			g.drawString("\u6700\u8fd1\u90fd\u7626\u4e86", 27, 130, 0);
			g.drawString("\uff0c\u60f3\u5927\u5403\u4e00", 27, 150, 0);
			g.drawString("\u987f\uff01", 27, 170, 0);
		} else {
			g.drawString("\u4eca\u5929\u5e72\u70b9\u4ec0", 27, 130, 0);
			g.drawString("\u4e48\u597d\u5462\uff01", 27, 150, 0);
		}
	}

	/**
	 * Draws 3-pixel strips down both screen sides from y i to the bottom and a top line at i
	 * broken by a 69-pixel tab at x j that rises to y k; callers centre j on the header image.
	 */
	private static void paintBorder(Graphics g, int i, int j, int k) {
		g.setColor(16772657);
		g.fillRect(0, i, 3, screenHeight - i);
		g.fillRect(screenWidth - 3, i, 3, screenHeight - i);
		g.fillRect(3, i, j - 3, 3);
		g.fillRect(j + 69, i, (screenWidth - j) - 69 - 3, 3);
		g.fillRect(j - 3, k, 3, i - k);
		g.fillRect(j + 69, k, 3, i - k);
		g.fillRect(j, k, 69, 3);
		g.fillRect(3, screenHeight - 3, screenWidth - 6, 3);
	}

	/**
	 * Both visibility callbacks only pass through to the superclass; timers are paused only by the
	 * pause key handlers.
	 */
	public final void hideNotify() {
		super.hideNotify();
	}

	public final void showNotify() {
		super.showNotify();
	}
}
