/*
 * Runs one play session of the horse game: it resets and loads a level, then each frame advances
 * the horse, the rider, the scrolling stage and any pickup effects, and draws the HUD plus the
 * overlay for the current state. One static state value (0 running, 1 loading, 2 level completed,
 * 3 paused, 4 game over, 5 help, 6 all levels completed) selects the branch taken by update,
 * paintContent, handleKey and handlePointer. setState is the only writer of that value, and it
 * also does the entry work, such as saving records. Stage events arrive through collectPickup,
 * trackObstacle and releaseObstacle, which change lives, scores, locks and timed boosts that
 * update then reads. The soft-key labels in rightText and leftText also record which action the
 * next key press will take.
 */
package com.garlevel.valvirix;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.garlevel.util.Util;
import com.garlevel.util.ImageResource;

import app.valvirix.core.HelpText;
import app.valvirix.core.LevelCounter;
import app.valvirix.core.SaveData;
import app.valvirix.core.SoundManager;
import listener.MenuListener;
import gfx.Animation;
import gfx.GameCanvas;
import gfx.Sprite;
import app.hazard.DropTrap;
import app.hazard.FireTrap;
import app.hazard.PitTrap;
import app.hazard.RopeTrap;
import app.hazard.SpringTrap;
import app.hazard.TimedTrap;
import app.menu.CommandBar;
import app.menu.NinePatchFrame;
import app.menu.OptionMenu;
import geometry.LineGeometry;
import stage.StageManager;
import entity.Controller;
import world.ImageShape;
import world.RectangleShape;
import entity.TrailPoint;

//The class for the actual game screen elements
public final class GameScreen extends CommandBar implements MenuListener {

	//The help dialog shown on the tutorial screen
	HelpText dialog = new HelpText();
	//The horse
	private HorseEntity horse;
	/** Scroll units per meter */
	private static int meterScale = 100;
	//The rider
	public HorseScene player = new HorseScene();
	/**
	 * Counts painted frames for blinking. While frozen, the HUD heart is drawn only on even
	 * values, and the result screens use it to flash a new best score for a few frames. setState
	 * clears it on every state change.
	 */
	private static int frameCounter;
	/**
	 * Saved record of the level being finished, looked up in records by level index when a level
	 * ends or its result screen is drawn.
	 */
	private SaveData currentRecord;
	//The achievement images
	private ImageResource[] trophyImages;
	//The pause menu
	private OptionMenu menu;
	/**
	 * One SaveData per level, indexed by level number. setState replaces the entry for a finished
	 * level and paintAchievements reads it with no size check, so it needs an entry for every
	 * playable level.
	 */
	public static Vector records;
	/**
	 * Last constructed screen. setState writes records and best scores through this reference, so
	 * those writes land on this object even when setState is called on another instance.
	 */
	private static GameScreen instance;
	//The popup background
	private static NinePatchFrame background;
	/** The scrolled distance */
	private static int bonusScore = 0;
	/** The step used when counting up the level score */
	private static int pointsStep;
	/**
	 * Set while a rope trap, a timed trap or the finish sequence holds the horse. While it is
	 * true, key and pointer input reaches only the rider, not the horse.
	 */
	private boolean locked = false;
	/** true while the shield pickup is active */
	private boolean shielded = false;
	/**
	 * These flags record which help dialogs have already opened: hazardHintShown and gunHintShown
	 * for free play, hazardHintLevelZero and gunShown for level mode. This class never clears
	 * them, so each of those dialogs opens at most once while the program runs.
	 */
	public static boolean startHintShown;
	public static boolean hazardHintShown;
	public static boolean gunHintShown;
	public static boolean finishHintShown;
	public static boolean hazardHintLevelZero;
	private static boolean gunShown;
	/** true while the touch marker is shown */
	private static boolean hitFlash = false;
	/**
	 * True while the speed pickup is active. update turns it off 10 seconds after flashStart and
	 * puts speed back to the base value.
	 */
	private static boolean speedBoost = false;
	/** true once the end of the level has been reached */
	private static boolean levelComplete = false;
	/**
	 * While true, the HUD heart blinks and collisions cost no life. setFrozen also rewinds the
	 * rider's blink timers and the horse animation frame when this becomes true.
	 */
	private static boolean frozen = false;
	/**
	 * Set when a hit lands while the horse or rider cannot enter its crash state yet. It blocks
	 * input and scrolling until update sees the horse report state 2 and the rider state 3, then
	 * clears it.
	 */
	private static boolean gameOverPending = false;
	/** true once the finish wall has been hit */
	private boolean finishing = false;
	/**
	 * True during the 300 ms after the crash animations finish and before the horse and rider are
	 * reset.
	 */
	private boolean ending = false;
	/**
	 * Incremented on each fire-trap contact. Reaching 80 percent of maxTarget earns the coin: 40
	 * of 50, or 8 of 10 on level 0 in level mode.
	 */
	private int hurdlesCleared = 0;
	/**
	 * Trophies collected this level. The trophy achievement needs this to equal trophyTarget
	 * exactly.
	 */
	private int trophiesCollected = 0;
	//The last pointer position
	private int touchX;
	/**
	 * Together with touchX, gives the point where the touch marker is centred while hitFlash is
	 * set.
	 */
	private int touchY;
	/** The hurdle target of the level */
	private int maxTarget;
	/** The previous state value */
	private int previousState;
	/**
	 * Only setState writes this value, so the entry actions there run on every state change.
	 */
	private static int state = 0;
	/**
	 * Best free-play result, distance bonus included. setState raises it when a run ends higher.
	 */
	public static int bestScore;
	/**
	 * Points for the level: 15 per trophy, 10 per heart and 5 per fire trap. Only these steps add
	 * to it and layout zeroes it, so it is always a multiple of 5, which the result-screen
	 * count-up relies on.
	 */
	private static int totalScore = 0;
	/** The scroll speed */
	private static int speed;
	/** The trophy target of the level */
	private static int trophyTarget;
	/** The distance to the finish wall */
	private int distanceToWall;
	/**
	 * Score shown on the result screens. It counts up from 0 toward totalScore by pointsStep on
	 * each update.
	 */
	private int levelScore = 0;
	/**
	 * bonusScore divided by meterScale, shown in the HUD with an m suffix.
	 */
	private int distanceMeters;
	/**
	 * Stored best of the level before this finish, copied from the record in setState.
	 * paintAchievements compares it with totalScore to choose between the stored best and a
	 * flashing new best.
	 */
	private int bestLevelScore = 0;
	/**
	 * Best score shown on the free-play game over screen, set in setState from bestScore or from
	 * the new total.
	 */
	private int bestInLevel = 0;
	/** The current life count */
	public static int lives;
	/** The maximum number of lives */
	private static int maxLives = 3;
	/**
	 * Loaded from the hurdle resource in the constructor and shared by the three achievement
	 * animations.
	 */
	public Sprite hud = new Sprite();
	/** The obstacles that can be hit by bullets */
	public Vector collidables;
	/**
	 * Crash effect animations, rebuilt from the horse sprite set in layout. animA plays first and
	 * animB and animC start once animA reaches frame 25. The end-of-crash handling in update waits
	 * for animB and animC to finish.
	 */
	private Animation animA, animB, animC;
	/**
	 * Start time of the last speed or shield pickup and of the post-crash pause. The two 10-second
	 * boosts and the 300 ms pause all measure from this one field, so a later event restarts the
	 * clock for the others.
	 */
	private long flashStart;
	/**
	 * Time of the last accepted pointer press, used to clear the touch marker after 200 ms. On the
	 * last level it also holds the moment the score count-up finished.
	 */
	private long stateStart;
	//The achievement animations
	private static Animation heartIconA;
	private static Animation heartIconB;
	private static Animation heartIconC;
	/**
	 * Shows the close-up animation over the pickup collected last. target is the collected item,
	 * and update deactivates it once closeAnim has finished.
	 */
	private ActionTrigger pickup;
	/** The level information */
	public LevelCounter levelProgress;
	//The states which start a state runner
	private int stateList[] = new int[]{1};

	public static boolean isSpeedBoost() {
		return speedBoost;
	}
	public static void setHitFlash(boolean hitFlash) {
		GameScreen.hitFlash = hitFlash;
	}
	public static boolean isFrozen() {
		return frozen;
	}
	public static void setFrozen(boolean frozen){
		GameScreen.frozen = frozen;
		// Entering frozen mode rewinds the rider's blink timers and the horse animation frame, so
		// both start from frame zero.
		if(frozen){
			HorseScene.blinkTimer = 0;
			HorseScene.hitBlinkTimer = 0;
			HorseEntity.animFrame = 0;
		}
	}
	public static boolean isGameOverPending() {
		return gameOverPending;
	}
	//The GameScreen constructor
	public GameScreen(GameCanvas c, String commandLeft, String commandDown,
			String commandRight) {
		// The command bar starts with no labels. listener points back at this screen, so
		// command-bar selections come here.
		super(c, null, null, null);
		listener = this;
		horse = HorseEntity.getInstance();
		// load the hud resources
		ImageResource ln = null;
		// The HUD sprite must be loaded before the achievement animations below are built from it.
		hud.load(Sprite.loadResource("/hurdle.GT"), true);

		GameConfig.animationSet.load(Sprite.loadResource("/maya.GT"), true);
		// Set before the menu and animations are built, so getInstance returns this screen from
		// here on.
		instance = this;
		//Initialize the menu elements
		menu = new OptionMenu(c, GameConfig.pauseMenuItems, null, "OK", null);
		menu.setListener(this);
		// initialize the level-progress helper
		levelProgress = new LevelCounter();

		//Create the achievement animations
		heartIconA = new Animation(hud, 4);
		heartIconB = new Animation(hud, 4);
		heartIconC = new Animation(hud, 4);
		pickup = new ActionTrigger();
		// speed is static. Before the first layout it still holds its default of 0, so bonusScore
		// starts at 0 here.
		bonusScore= speed;
			 // Each image resource is created and load() is called on it. The local ln is reused,
			 // so only the load calls matter in this block.
			 ln = new ImageResource("h1",(byte) 0);
			 ln.load();
			ln = new ImageResource("h2",(byte) 0);
			ln.load();
			
			ln = new ImageResource("path_0",(byte) 0);
			ln.load();
			
			ln = new ImageResource("path_2",(byte) 0);
			ln.load();
			ln = new ImageResource("path_a",(byte) 0);
			ln.load();
			
			ln = new ImageResource("path_b",(byte) 0);
			ln.load();
			ln = new ImageResource("h3",(byte) 0);
			ln.load();
			
			ln = new ImageResource("h4",(byte) 0);
			ln.load();
			
			ln = new ImageResource("h5",(byte) 0);
			ln.load();
			ln = new ImageResource("mayank_down",(byte) 0);
			ln.load();
			ln = new ImageResource("speed_icon",(byte) 0);
			ln.load();
			ln = new ImageResource("shild_icon",(byte) 0);
			ln.load();
			
			ln = new ImageResource("gun_icon",(byte) 0);
			ln.load();
			
			ln = new ImageResource("heart",(byte) 0);
			ln.load();
			
			ln = new ImageResource("tropy_icon",(byte) 0);
			ln.load();
			
			ln = new ImageResource("end",(byte) 0);
			ln.load();
	}

	public static GameScreen getInstance(){
		return instance;
	}

	public final boolean getLocked() {
		return locked;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	//Resets the game values and loads the level
	public final void layout() {
		//Clear the menu labels
		rightText = leftText = null;
		// A fresh vector drops the obstacles tracked in the previous level. trackObstacle fills it
		// again as the new stage reports them.
		collidables = new Vector();

		hurdlesCleared = 0;
		distanceMeters = levelScore = 0;

		//Reset the various game state values
		levelComplete = false;
		locked = false;
		trophiesCollected = 0;
		// totalScore is static, so this reset is what starts each level's score at 0.
		frameCounter = totalScore = 0;

		ending = false;
		//Load the achievement icons
		trophyImages = new ImageResource[]{
				GameConfig.heartLoBImage, GameConfig.trophyLoBImage,GameConfig.coinLoBImage
		};
		//Create the horse animations
		animA = new Animation(HorseEntity.spriteSet, 7);
		animB = new Animation(HorseEntity.spriteSet, 7);
		animC = new Animation(HorseEntity.spriteSet, 7);
		// Base scroll speed. The speed pickup raises it, and boost expiry, the finish wall and the
		// home command set it back to this value.
		speed = GameConfig.itemSpacing;
		finishing = false;
		speedBoost = false;
		setFrozen(false);

		// Heart pickups raise maxLives during a level, so it goes back to 3 here along with lives.
		maxLives = 3;
		lives = 3;
		hitFlash = false;
		hurdlesCleared = 0;
		locked = false;

		shielded = false;
		// Distance restarts at one speed step here, while resetLevel sets it to 0.
		bonusScore= speed;

		frozen = false;
		//Create the popup background
		background = new NinePatchFrame(
				GameConfig.popLeftTopImage.getImage(),
				GameConfig.popRightTopImage.getImage(),
				GameConfig.popLeftDownImage.getImage(),
				GameConfig.popRightDownImage.getImage(),
				  GameConfig.popTopLineImage.getImage(),
				GameConfig.popLeftMidImage.getImage(),
				GameConfig.popRightMidImage.getImage(),
				GameConfig.popDownlineImage.getImage(),
				7159344);
		//Load the selected map
		try {
			// getResourceAsStream returns null if the resource is missing. Any exception thrown
			// while the stage loads is printed, and layout still runs the horse and rider resets
			// below.
			InputStream is = "".getClass().getResourceAsStream("/level.rd");
			// Level mode loads only the selected level from the file. Free play loads with
			// triggers for the configured end item type.
			if(levelProgress.isActive())
				StageManager.getInstance().load(levelProgress.getLevel(), is);
			else
				StageManager.getInstance().loadWithTriggers(is,GameConfig.endItemType);
			// Registered so that stage events about pickups and obstacles reach this screen.
			StageManager.getInstance().setListener(this);

			//Set up the hurdle and trophy targets of the level
			if(levelProgress.isActive()&& levelProgress.getLevel() == 0)
				maxTarget = 10;
			else
				maxTarget = 50;

			// Level number as shown to the player (index 12 becomes 13). Tiers: 1 to 5 need 1
			// trophy, 6 to 10 need 2, 11 to 19 need 3, 20 to 25 need 4, above 25 need 5. So level
			// 13 needs 3 trophies.
			int lvl =levelProgress.getLevel()+1;

			if(lvl >= 1 && lvl <= 5)
				trophyTarget = 1;
			else if( lvl >5  && lvl <= 10 )
				trophyTarget =  2;
			else if( lvl >10  && lvl < 20 )
				trophyTarget =  3;
			else if( lvl >=20  && lvl <=25 )
				trophyTarget = 4;
			else if( lvl >25 )
				trophyTarget = 5;

		} catch (Exception e1) {
			// On failure, maxTarget and trophyTarget keep their values from the previous level.
			e1.printStackTrace();
		} 


		// Horse and rider reset after the stage is loaded, back at their starting positions.
		horse.reset();
		player.reset();

	}

	public final void paintContent(Graphics g) {
		// The canvas HUD layer is painted first in every state. Later drawing goes on top in this
		// order: HUD text, stage, horse and rider, the state overlay, then the touch marker.
		ValviRixCanvas.getInstance().hud.paint(g);
		if (state != 1 && state != 6) {
			//Paint the HUD
			GameConfig.pauseMenu.setColor(1);
			// Once lives falls to -1 the heart counter is hidden. While frozen it blinks, because
			// frameCounter goes up once per paint and the heart is drawn only on even counts.
			if (frozen && lives > -1) {
				if (++frameCounter % 2 == 0) {
					g.drawImage(GameConfig.heartLoImage.getImage(), 2, 2, 0);
					if (lives >= 0) {
						// The y value is (2 + heart height) >> 2, because addition binds tighter
						// than the shift. For a 16-pixel heart that is 4.
						GameConfig.pauseMenu.drawString(g, "X" + lives,
								GameConfig.heartLoImage.getImage().getWidth() + 2, 2 + GameConfig.heartLoImage.getImage().getHeight() >> 2, 0);
					}
				}
			} else if (!frozen && lives > -1) {
				g.drawImage(GameConfig.heartLoImage.getImage(), 2, 2, 0);
				GameConfig.pauseMenu.drawString(g, "X" + lives,
						GameConfig.heartLoImage.getImage().getWidth() + 2, 2 + GameConfig.heartLoImage.getImage().getHeight() >> 2, 0);
			}
			// Ammo is shown only while the rider is active, which the gun pickup turns on.
			if (player.isActive()) {
				g.drawImage(GameConfig.gunImage.getImage(), 2, GameConfig.heartLoImage.getImage().getHeight() + 2, 0);
				GameConfig.pauseMenu.drawString(g, " " + HorseScene.ammo,
						GameConfig.gunImage.getImage().getWidth() + 2, GameConfig.heartLoImage.getImage().getHeight() + 1, 0);
			}
			// Right-aligned by subtracting the text width from the screen width.
			GameConfig.pauseMenu.drawString(g, "Score-" + totalScore,
					GameConfig.screenWidth - GameConfig.pauseMenu.stringWidth("Score-" + totalScore), 2, 20);
			GameConfig.pauseMenu.drawString(g, "" + distanceMeters + "m", GameConfig.screenWidth,
					GameConfig.pauseMenu.getHeight() + 2, 24);
			// The stage is drawn after the HUD text, so stage objects can cover it.
			StageManager.getInstance().draw(g);
		}
		// Horse and rider are hidden while loading, on game over, on the all-levels screen and
		// during the 300 ms post-crash pause.
		if (state != 6 && state != 4 && !ending && state != 1) {
			horse.paint(g);
			player.paint(g);
		}
		switch (state) {
		case 0: // running
			// Crash effects play while the horse is in state 2 or the rider in state 3. animB and
			// animC join only after animA reaches frame 25.
			if ((HorseEntity.getState() == 2 || HorseScene.getState() == 3) && !ending) {
				if (!animA.isFinished()) {
					animA.paint(g, horse.getBaseX() + horse.getFrameWidth(), horse.getBaseY() - (horse.getFrameHeight() >> 1), 0, false);
				}
				if (animA.getFrame() >= 25) {
					animC.paint(g, GameConfig.horseStartX + (horse.getFrameWidth() >> 1), horse.getBaseY() - horse.getFrameHeight(), 0, false);
					animB.paint(g, GameConfig.horseStartX + (horse.getFrameWidth() >> 1), horse.getBaseY() - (horse.getFrameHeight() >> 1), 0, false);
				}
			}
			if (pickup.isEnabled()) {
				// The collected item's world x is turned into a screen x by subtracting the stage
				// scroll position, and the animation is centred on the item's width and height.
				pickup.closeAnim.paint(g, pickup.target.getX() + pickup.target.getOffsetX() - StageManager.getInstance().getPosition()
						+ (pickup.target.getData().getWidth() >> 1),
						pickup.target.getY() + pickup.target.getOffsetY() + (pickup.target.getData().getHeight() >> 1), 0, false);
			}
			break;
		case 1: // loading
			{
				// The bar sits 15 percent of the screen height above the bottom: 48 pixels on a
				// 320-pixel screen.
				int barOffset = GameConfig.screenHeight * 15 / 100;
				g.setColor(-256);
				g.drawLine(0, GameConfig.screenHeight - barOffset, GameConfig.screenWidth, GameConfig.screenHeight - barOffset);
				g.drawLine(0, GameConfig.screenHeight - barOffset + 2, GameConfig.screenWidth, GameConfig.screenHeight - barOffset + 2);
				// Level mode shows the one-based level number and breaks out early, so the generic
				// loading text is drawn only in free play.
				if (levelProgress.isActive()) {
					GameConfig.pauseMenu.drawString(g, "Load Level  " + (levelProgress.getLevel() + 1), 2,
							GameConfig.screenHeight - barOffset - 2, 36);
					break;
				}
				GameConfig.pauseMenu.drawString(g, "Loading....  ", 2, GameConfig.screenHeight - barOffset - 2, 36);
				break;
			}
		case 2: // level completed
			// The result popup waits until levelComplete is cleared, which happens once the horse
			// has run off the screen.
			if (!levelComplete) {
				paintAchievements(g, "COMPLETED!");
			}
			break;
		case 3: // paused
			background.paint(g, GameConfig.hudX, GameConfig.hudY, GameConfig.pauseX, GameConfig.pauseY);
			menu.paintOptions(g, GameConfig.hudX, GameConfig.hudY, GameConfig.pauseX, GameConfig.pauseY);
			break;
		case 4: // game over
			// In level mode, a band four menu lines tall is centred vertically: top =
			// (screenHeight - 4h) >> 1. For a 320-pixel screen and h = 20 it spans y 120 to 200,
			// with a line along each edge.
			if (levelProgress.isActive()) {
				g.setColor(7217955);
				g.fillRect(0, GameConfig.screenHeight - (GameConfig.mainMenu.getHeight() << 2) >> 1, GameConfig.screenWidth,
						GameConfig.mainMenu.getHeight() << 2);
				g.setColor(16774822);
				g.drawLine(0, GameConfig.screenHeight - (GameConfig.mainMenu.getHeight() << 2) >> 1, GameConfig.screenWidth,
						GameConfig.screenHeight - (GameConfig.mainMenu.getHeight() << 2) >> 1);
				g.setColor(16774822);
				g.drawLine(0, (GameConfig.screenHeight - (GameConfig.mainMenu.getHeight() << 2) >> 1) + (GameConfig.mainMenu.getHeight() << 2),
						GameConfig.screenWidth,
						(GameConfig.screenHeight - (GameConfig.mainMenu.getHeight() << 2) >> 1) + (GameConfig.mainMenu.getHeight() << 2));
				GameConfig.mainMenu.setColor(0);
				GameConfig.mainMenu.drawText(g, "You lost the challange.", GameConfig.hudX,
						GameConfig.screenHeight - GameConfig.mainMenu.getHeight() >> 1, GameConfig.pauseX, GameConfig.mainMenu.getHeight(), 65);
				break;
			}
			// Free play shows the full game over popup with achievements and scores.
			paintGameOver(g);
			break;
		case 5: // help screen
			{
				int[] rect = new int[4];
				// Centres the dialog vertically. The title strip goes one character height above
				// it and the message text to the right of the illustration.
				int top = GameConfig.screenHeight - dialog.getHeight() >> 1;
				int height = dialog.getHeight();
				int textX = dialog.getTextX();
				g.setColor(4198673);
				g.fillRect(0, top - GameConfig.mainMenu.charHeight('A') - 2, GameConfig.screenWidth,
						GameConfig.mainMenu.charHeight('A') + (GameConfig.pauseMenu.getHeight() >> 1));
				g.setColor(7217955);
				g.fillRect(0, top + 2, GameConfig.screenWidth, height - 2);
				GameConfig.mainMenu.setColor(0);
				GameConfig.mainMenu.drawString(g, dialog.getTitle(),
						GameConfig.screenWidth - GameConfig.mainMenu.stringWidth(dialog.getTitle()) >> 1,
						top - GameConfig.mainMenu.charHeight('A') - 1, 0);
				g.setColor(16774822);
				g.drawLine(0, top + height, GameConfig.screenWidth, top + height);
				g.setColor(16774822);
				g.drawLine(0, top - GameConfig.mainMenu.charHeight('A') - 3, GameConfig.screenWidth,
						top - GameConfig.mainMenu.charHeight('A') - 3);
				// The message width leaves room for horse frame 12, which is drawn under the text.
				GameConfig.pauseMenu.drawText(g, dialog.getMessage(), textX + 2, top,
						GameConfig.screenWidth - HorseEntity.spriteSet.getFrameWidth(12), height, 68);
				// trackObstacle sets type 0 when the h5 hazard appears, and collectPickup sets
				// type 2 when a gun is collected. Each type draws its illustration from the horse
				// and rider sprite sheets.
				switch (dialog.getType()) {
				case 0:
					HorseEntity.spriteSet.drawFrame(g, 12, 0, top + height, 0);
					break;
				case 1:
					{
						HorseEntity.spriteSet.getFrameRect(12, rect, 0);
						// Frame rect offsets are used as absolute values, so the rider lands at
						// the horse frame's horizontal offset no matter the sign of that offset.
						HorseScene.spriteSheet.drawFrame(g, 5, Math.abs(rect[0]),
								top + GameConfig.mainMenu.getHeight() + HorseScene.spriteSheet.getFrameHeight(5), 0);
						HorseEntity.spriteSet.drawFrame(g, 12, 0, top + height, 0);
						break;
					}
				case 2:
					{
						int[] gunRect = new int[4];
						HorseEntity.spriteSet.getFrameRect(4, rect, 0);
						HorseEntity.spriteSet.drawFrame(g, 4, 0, top + height, 0);
						HorseScene.spriteSheet.drawFrame(g, 1, Math.abs(rect[0]),
								top + height - Math.abs(rect[1]) + Math.abs(rect[3]), 0);
						HorseScene.spriteSheet.getFrameRect(1, gunRect, 0);
						// The gun frame is placed relative to the rider frame by adding the rider
						// frame's x offset and y offset.
						HorseScene.spriteSheet.drawFrame(g, 33, Math.abs(rect[0]) + Math.abs(gunRect[0]),
								top + height - Math.abs(rect[1]) + Math.abs(rect[3]) + gunRect[1], 0);
						break;
					}
				default:
					break;
				}
				break;
			}
		case 6: // all levels completed
			{
				GameConfig.mainMenu.setColor(0);
				GameConfig.mainMenu.drawText(g, "Congratulation!\nYou completed all levels.", 0, 0,
						GameConfig.screenWidth, GameConfig.screenHeight, 65);
				break;
			}
		default:
			break;
		}
		//Mark the last touch position
		if (hitFlash) {
			// Anchor 20 is TOP|LEFT in MIDP Graphics. Subtracting half the image size centres the
			// marker on the touch point.
			g.drawImage(GameConfig.upButtonImage.getImage(), touchX - (GameConfig.upButtonImage.getImage().getWidth() >> 1),
					touchY - (GameConfig.upButtonImage.getImage().getHeight() >> 1), 20);
		}
	}

	//The game over screen
	private void paintGameOver(Graphics g) {
		// The y argument is (hudY + menu height) >> 1, because the addition happens before the
		// shift.
		background.paint(g, GameConfig.hudX, GameConfig.hudY + GameConfig.pauseMenu.getHeight() >> 1, GameConfig.pauseX, GameConfig.pauseY);

		GameConfig.mainMenu.setColor(0);
		GameConfig.mainMenu.drawString(g, "Game Over", GameConfig.hudX +((GameConfig.pauseX - GameConfig.mainMenu.stringWidth("Game Over") )>>1),
				GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() >> 1), 20);
		// Splits the popup width not used by the three icons into quarter gaps. Icon i is drawn at
		// hudX + sPadding + (sPadding + width) * i. For pauseX 200 and 40-pixel icons, sPadding is
		// 20 and icons sit at +20, +80 and +140.
		int sPadding = Math.abs(GameConfig.pauseX - trophyImages[0].getImage().getWidth() * trophyImages.length) / 4;
		for (int i = 0; i < trophyImages.length; i++) {
			g.drawImage(trophyImages[i].getImage(), GameConfig.hudX + (sPadding + (sPadding + trophyImages[i].getImage().getWidth()) * i),
					GameConfig.hudY + GameConfig.popLeftTopImage.getImage().getHeight() + GameConfig.mainMenu.getHeight(), 0);
		}
		GameConfig.mainMenu.setColor(1);

		// Writes the static lives field, so a lost game shows 0 rather than -1 from here on.
		if(lives == -1)
			lives=0;
		// Counts are centred under their columns: lives under the first, trophies under the third
		// (the column offset is shifted left by one) and hurdles under the second.
		GameConfig.pauseMenu.drawString(g, ""+lives, GameConfig.hudX + sPadding+(GameConfig.heartLoImage.getImage().getWidth() >> 1),  GameConfig.hudY + GameConfig.popLeftTopImage.getImage().getHeight() +GameConfig.mainMenu.getHeight() + GameConfig.heartLoImage.getImage().getHeight(), 17);
		GameConfig.pauseMenu.drawString(g, ""+trophiesCollected, GameConfig.hudX + sPadding+(GameConfig.trophyLoImage.getImage().getWidth() >> 1) +(sPadding+GameConfig.trophyLoImage.getImage().getWidth() << 1),  GameConfig.hudY + GameConfig.popLeftTopImage.getImage().getHeight() +GameConfig.mainMenu.getHeight() + GameConfig.heartLoImage.getImage().getHeight(), 17);

		GameConfig.pauseMenu.drawString(g, ""+hurdlesCleared, GameConfig.hudX + sPadding+(GameConfig.trophyLoImage.getImage().getWidth() >> 1) +(sPadding+GameConfig.trophyLoImage.getImage().getWidth()),  GameConfig.hudY + GameConfig.popLeftTopImage.getImage().getHeight() +GameConfig.mainMenu.getHeight() + GameConfig.heartLoImage.getImage().getHeight(), 17);
		GameConfig.mainMenu.setColor(1);
		// The final score adds the distance bonus, one point per 100 scroll units. For example, 45
		// points and 2350 units show 68.
		GameConfig.mainMenu.drawString(g, "Score-"+(totalScore+bonusScore/100), GameConfig.hudX + Math.abs(GameConfig.pauseX-GameConfig.mainMenu.stringWidth("Score-"+totalScore)>>1),  GameConfig.hudY + GameConfig.popLeftTopImage.getImage().getHeight() +GameConfig.mainMenu.getHeight() +GameConfig.heartLoImage.getImage().getHeight()+GameConfig.pauseMenu.getHeight(), 20);
		// Achievements reveal in sequence. The heart column appears only with full lives. The coin
		// column appears once the heart animation is done, or at once without the heart. The
		// trophy column appears after the coin animation finishes.
		if (lives ==maxLives ) {
			g.drawImage(GameConfig.heartLoImage.getImage(), GameConfig.hudX + sPadding, GameConfig.hudY + GameConfig.popLeftTopImage.getImage().getHeight() +GameConfig.mainMenu.getHeight(), 0);
			if (!heartIconA.isFinished()) {
				heartIconA.paint(g, GameConfig.hudX + sPadding+(GameConfig.heartLoImage.getImage().getWidth() >> 1),  GameConfig.hudY + GameConfig.popLeftTopImage.getImage().getHeight() +GameConfig.mainMenu.getHeight() + (GameConfig.heartLoImage.getImage().getHeight() >> 1), 0, false);
			}
		}
		if (lives !=maxLives  || heartIconA.isFinished()) {
			g.drawImage(GameConfig.coinLoImage.getImage(), GameConfig.hudX + (sPadding + (sPadding + GameConfig.coinLoImage.getImage().getWidth())), GameConfig.hudY + GameConfig.popLeftTopImage.getImage().getHeight() +GameConfig.mainMenu.getHeight(), 0);
			if (!heartIconB.isFinished()) {
				heartIconB.paint(g, GameConfig.hudX + (sPadding + (GameConfig.trophyLoImage.getImage().getWidth() >> 1) + (sPadding + GameConfig.trophyLoImage.getImage().getWidth())), GameConfig.hudY + GameConfig.popLeftTopImage.getImage().getHeight() +GameConfig.mainMenu.getHeight() + (GameConfig.heartLoImage.getImage().getHeight() >> 1), 0, false);
			}
		}
		if (heartIconB.isFinished()) {
			g.drawImage(GameConfig.trophyLoImage.getImage(), GameConfig.hudX + (sPadding + (sPadding + GameConfig.trophyLoImage.getImage().getWidth() << 1)), GameConfig.hudY + GameConfig.popLeftTopImage.getImage().getHeight() +GameConfig.mainMenu.getHeight(), 0);
			if (!heartIconC.isFinished()) {
				heartIconC.paint(g, GameConfig.hudX +  (sPadding + (GameConfig.trophyLoImage.getImage().getWidth() >> 1) + (sPadding + GameConfig.trophyLoImage.getImage().getWidth() << 1)),  GameConfig.hudY + GameConfig.popLeftTopImage.getImage().getHeight() +GameConfig.mainMenu.getHeight() + (GameConfig.heartLoImage.getImage().getHeight() >> 1), 0, false);
			}
		}
		GameConfig.mainMenu.setColor(0);
		//Render the best score, blinking when it is new
		if(bestInLevel <= totalScore +bonusScore/100){
			if( frameCounter > 10){
				GameConfig.mainMenu.drawString(g, "Best Score-"+(totalScore+bonusScore/100), GameConfig.hudX + Math.abs(GameConfig.pauseX-GameConfig.mainMenu.stringWidth("Best Score-"+bestInLevel)>>1),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() +GameConfig.mainMenu.getHeight() +GameConfig.heartLoImage.getImage().getHeight()+ (GameConfig.mainMenu.getHeight() << 1))+2, 20);
				return ;
			}else{
				if(++frameCounter % 2 == 0){
					GameConfig.mainMenu.drawString(g, "Best Score-"+(totalScore+bonusScore/100), GameConfig.hudX + Math.abs(GameConfig.pauseX-GameConfig.mainMenu.stringWidth("Best Score-"+bestInLevel)>>1),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() +GameConfig.mainMenu.getHeight() +GameConfig.heartLoImage.getImage().getHeight()+ (GameConfig.mainMenu.getHeight() << 1))+2, 20);
					return ;
				}
			}
		}
		else{
			// When the best is not beaten, the stored bestInLevel is shown steadily.
			GameConfig.mainMenu.drawString(g, "Best Score-"+bestInLevel, GameConfig.hudX + Math.abs(GameConfig.pauseX-GameConfig.mainMenu.stringWidth("Best Score-"+bestScore)>>1),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() +GameConfig.mainMenu.getHeight() +GameConfig.heartLoImage.getImage().getHeight()+ (GameConfig.mainMenu.getHeight() << 1))+2, 20);
		}

	}

	//The level result screen
	private void paintAchievements(Graphics g, String result) {
		//Render the menu title and status text
		background.paint(g, GameConfig.hudX, GameConfig.hudY + GameConfig.pauseMenu.getHeight() >> 1, GameConfig.pauseX, GameConfig.pauseY);

		GameConfig.pauseMenu.setColor(1);

		// Level index is shown one-based in the popup title.
		GameConfig.pauseMenu.drawText(g, "Level-" + (levelProgress.getLevel() + 1), GameConfig.hudX, GameConfig.hudY, GameConfig.pauseX, GameConfig.pauseY, 17);
		GameConfig.pauseMenu.setColor(0);
		GameConfig.pauseMenu.drawText(g, result, GameConfig.hudX, GameConfig.hudY + GameConfig.popLeftTopImage.getImage().getHeight(), GameConfig.pauseX, GameConfig.pauseY, 17);

		GameConfig.pauseMenu.setColor(1);
		GameConfig.pauseMenu.drawString(g, "-Achievements-", GameConfig.hudX + Math.abs(GameConfig.pauseX - GameConfig.pauseMenu.stringWidth("-Achievements-")>>1),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() + GameConfig.pauseMenu.getHeight()), 0);
		// Same column spacing as paintGameOver: a quarter of the width not used by the icons.
		int sPadding = Math.abs(GameConfig.pauseX - trophyImages[0].getImage().getWidth() * trophyImages.length) /4;
		for (int i = 0; i < trophyImages.length; i++) {
			g.drawImage(trophyImages[i].getImage(), GameConfig.hudX + (sPadding + (sPadding + trophyImages[i].getImage().getWidth()) * i), GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() + (GameConfig.pauseMenu.getHeight() << 1)), 0);
		}
		GameConfig.pauseMenu.setColor(1);

		if(lives==-1)
			lives=0;
		// The first column shows lives against the maximum. maxLives may be above 3 after heart
		// pickups.
		GameConfig.pauseMenu.drawString(g, ""+lives+"/"+maxLives, GameConfig.hudX + sPadding+(GameConfig.heartLoImage.getImage().getWidth() >> 1),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() +(GameConfig.pauseMenu.getHeight() << 1) + GameConfig.heartLoImage.getImage().getHeight()), 17);

		GameConfig.pauseMenu.drawString(g, ""+trophiesCollected+"/"+trophyTarget, GameConfig.hudX + sPadding+(GameConfig.trophyLoImage.getImage().getWidth() >> 1) +(sPadding+GameConfig.trophyLoImage.getImage().getWidth() << 1),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() +(GameConfig.pauseMenu.getHeight() << 1) + GameConfig.heartLoImage.getImage().getHeight()), 17);

		GameConfig.pauseMenu.drawString(g, ""+hurdlesCleared+"/"+maxTarget, GameConfig.hudX + sPadding+(GameConfig.trophyLoImage.getImage().getWidth() >> 1) +(sPadding+GameConfig.trophyLoImage.getImage().getWidth()),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() +(GameConfig.pauseMenu.getHeight() << 1) + GameConfig.heartLoImage.getImage().getHeight()), 17);
		GameConfig.pauseMenu.setColor(0);
		GameConfig.pauseMenu.drawString(g, "Score-"+(levelScore), GameConfig.hudX + Math.abs(GameConfig.pauseX-GameConfig.pauseMenu.stringWidth("Score-"+totalScore)>>1),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() +(GameConfig.pauseMenu.getHeight() << 1) + GameConfig.heartLoImage.getImage().getHeight()+GameConfig.pauseMenu.getHeight()), 20);
		GameConfig.pauseMenu.setColor(1);
		// Fetched on every paint by the current level index, so records must already hold an entry
		// for it.
		currentRecord = ((SaveData) records.elementAt(levelProgress.getLevel()));
		if(state == 4) {
			if (currentRecord.getBestScore() <= totalScore) {
				GameConfig.pauseMenu.drawString(g, "Best Score-"+totalScore, GameConfig.hudX + Math.abs(GameConfig.pauseX-GameConfig.pauseMenu.stringWidth("Best Score-"+totalScore)>>1),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() + (GameConfig.pauseMenu.getHeight() << 1)+GameConfig.heartLoImage.getImage().getHeight()+ (GameConfig.pauseMenu.getHeight() << 1))+2, 20);
				return ;
			}
			else{
				GameConfig.pauseMenu.drawString(g, "Best Score-"+currentRecord.getBestScore(), GameConfig.hudX + Math.abs(GameConfig.pauseX-GameConfig.pauseMenu.stringWidth("Best Score-"+totalScore)>>1),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() + (GameConfig.pauseMenu.getHeight() << 1)+GameConfig.heartLoImage.getImage().getHeight()+ (GameConfig.pauseMenu.getHeight() << 1))+2, 20);
				return ;

			}

		}
		//When the stored best score is not beaten
		if(bestLevelScore >= totalScore){
			GameConfig.pauseMenu.drawString(g, "Best Score-"+bestLevelScore, GameConfig.hudX + Math.abs(GameConfig.pauseX-GameConfig.pauseMenu.stringWidth("Best Score-"+currentRecord.getBestScore())>>1),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() + (GameConfig.pauseMenu.getHeight() << 1)+GameConfig.heartLoImage.getImage().getHeight()+ (GameConfig.pauseMenu.getHeight() << 1))+2, 20);
		}
		// Achievements are revealed only after levelScore has counted up to totalScore. A new best
		// flashes on even frame counts up to 6, then stays on.
		if(levelScore == totalScore) {
			if(bestLevelScore < totalScore) { 
				if(frameCounter <= 6){
					if(++frameCounter % 2 == 0){
						GameConfig.pauseMenu.drawString(g, "Best Score-"+totalScore, GameConfig.hudX + Math.abs(GameConfig.pauseX-GameConfig.pauseMenu.stringWidth("Best Score-"+totalScore)>>1),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() + (GameConfig.pauseMenu.getHeight() << 1)+GameConfig.heartLoImage.getImage().getHeight()+ (GameConfig.pauseMenu.getHeight() << 1))+2, 20);
					}
				}else{
					GameConfig.pauseMenu.drawString(g, "Best Score-"+totalScore, GameConfig.hudX + Math.abs(GameConfig.pauseX-GameConfig.pauseMenu.stringWidth("Best Score-"+totalScore)>>1),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() + (GameConfig.pauseMenu.getHeight() << 1)+GameConfig.heartLoImage.getImage().getHeight()+ (GameConfig.pauseMenu.getHeight() << 1))+2, 20);
				}
			}

			if (lives ==maxLives ) {
				GameConfig.pauseMenu.setColor(0);
				GameConfig.pauseMenu.drawString(g, ""+lives+"/"+maxLives, GameConfig.hudX + sPadding+(GameConfig.heartLoImage.getImage().getWidth() >> 1),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() +(GameConfig.pauseMenu.getHeight() << 1) + GameConfig.heartLoImage.getImage().getHeight()), 17);
				g.drawImage(GameConfig.heartLoImage.getImage(), GameConfig.hudX + sPadding, GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() +(GameConfig.pauseMenu.getHeight() << 1)), 0);
				if (!heartIconA.isFinished()) {
					heartIconA.paint(g, GameConfig.hudX + sPadding+(GameConfig.heartLoImage.getImage().getWidth() >> 1),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() +(GameConfig.pauseMenu.getHeight() << 1) + (GameConfig.heartLoImage.getImage().getHeight() >> 1)), 0, false);
				}
			}
			// The coin needs 80 percent of maxTarget (40 of 50) and is revealed after the heart
			// animation has finished, or at once when the heart was not earned.
			if (hurdlesCleared >=maxTarget * 80/100 && (heartIconA.isFinished() || lives != maxLives )) {
				GameConfig.pauseMenu.setColor(0);
				GameConfig.pauseMenu.drawString(g, ""+hurdlesCleared+"/"+maxTarget, GameConfig.hudX + sPadding+(GameConfig.trophyLoImage.getImage().getWidth() >> 1) +(sPadding+GameConfig.trophyLoImage.getImage().getWidth()),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() +(GameConfig.pauseMenu.getHeight() << 1) + GameConfig.heartLoImage.getImage().getHeight()), 17);
				g.drawImage(GameConfig.coinLoImage.getImage(), GameConfig.hudX + (sPadding + (sPadding + GameConfig.coinLoImage.getImage().getWidth())), GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() +(GameConfig.pauseMenu.getHeight() << 1)), 0);
				if (!heartIconB.isFinished()) {
					heartIconB.paint(g, GameConfig.hudX + (sPadding + (GameConfig.trophyLoImage.getImage().getWidth() >> 1) + (sPadding + GameConfig.trophyLoImage.getImage().getWidth())), GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() + (GameConfig.pauseMenu.getHeight() << 1) + (GameConfig.heartLoImage.getImage().getHeight() >> 1)), 0, false);
				}
			}
			// The trophy needs exactly trophyTarget trophies. It is revealed after the coin
			// animation, or when the heart is done or not earned and the coin is not earned. At
			// exactly 40 of 50, both hurdle tests hold.
			if((trophyTarget == trophiesCollected) &&(heartIconB.isFinished() || (heartIconA.isFinished() && hurdlesCleared <=maxTarget * 80/100) || (lives < maxLives  && hurdlesCleared <=maxTarget * 80/100) ) ) {
				GameConfig.pauseMenu.setColor(0);
				GameConfig.pauseMenu.drawString(g, ""+trophiesCollected+"/"+trophyTarget, GameConfig.hudX + sPadding+(GameConfig.trophyLoImage.getImage().getWidth() >> 1) +(sPadding+GameConfig.trophyLoImage.getImage().getWidth() << 1),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() +(GameConfig.pauseMenu.getHeight() << 1) + GameConfig.heartLoImage.getImage().getHeight()), 17);

				g.drawImage(GameConfig.trophyLoImage.getImage(), GameConfig.hudX + (sPadding + (sPadding + GameConfig.trophyLoImage.getImage().getWidth() << 1)), GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() +(GameConfig.pauseMenu.getHeight() << 1)), 0);
				if (!heartIconC.isFinished()) {
					heartIconC.paint(g, GameConfig.hudX +  (sPadding + (GameConfig.trophyLoImage.getImage().getWidth() >> 1) + (sPadding + GameConfig.trophyLoImage.getImage().getWidth() << 1)),  GameConfig.hudY + (GameConfig.popLeftTopImage.getImage().getHeight() +(GameConfig.pauseMenu.getHeight() << 1) + (GameConfig.heartLoImage.getImage().getHeight() >> 1)), 0, false);
				}
			}
		}
	}

	//Updates the current game state
	public final void update() {
		//Game over condition
		if(lives <= -1 && state != 6){
			// Game over waits until both horse and rider report finished, then plays track 1 and
			// enters state 4. Until then, if either is in a state that cannot take the crash, the
			// game over is flagged as pending; otherwise both are forced into their crash states.
			if(player.finished && horse.finished) {
				SoundManager.getInstance().playTrack(1);
				setState(4);
			}
			else if(HorseEntity.getState()==0  || HorseScene.getState()==1 || HorseScene.getState()==5) {
				gameOverPending=true;
			} else {
				HorseEntity.setState(2);
				HorseScene.setState(3);
			}
		}
		switch (state) {
		case 0: // running
			// The rider ground check runs both before and after the horse update, and the rider
			// itself updates last.
			player.checkHitGround();
			horse.update();
			player.checkHitGround();
			player.update();

			// Because && binds tighter than ||, the first group is true when not finishing and the
			// horse is not in state 2, or when the rider is not in state 3. Scrolling also needs
			// the horse not in state 3, no pending game over and no post-crash pause.
			if ((!finishing && HorseEntity.getState() != 2 || HorseScene.getState() != 3) && HorseEntity.getState() != 3
					&& !gameOverPending && !ending) {
				//Scroll the level and check the collisions
				ValviRixCanvas.getInstance().hud.update();
				// Distance grows by one speed step per frame. At speed 6, 50 frames add 300 units,
				// which is 3 m with meterScale 100.
				bonusScore += speed;
				distanceMeters = bonusScore / meterScale;
				// The horse collision rect is passed as absolute offsets from its base point, so
				// update tests the horse, and refresh then tests the rider's bounds, against stage
				// objects at the new scroll position.
				StageManager.getInstance().update(bonusScore, 0, GameConfig.screenWidth, GameConfig.screenHeight,
						horse.getBaseX() + Math.abs(horse.collisionRect[0]), horse.getBaseY() - Math.abs(horse.collisionRect[1]),
						Math.abs(horse.collisionRect[2]), Math.abs(horse.collisionRect[3]));
				StageManager.getInstance().refresh(bonusScore, 0, GameConfig.screenWidth, GameConfig.screenHeight,
						player.getBoundsX(), player.getBoundsY(), player.getBoundsWidth(), player.getBoundsHeight());
				// Once the finish wall is hit, distanceToWall shrinks by speed each frame. When it
				// reaches the horse's base x, both switch to their finish states.
				if (finishing) {
					if (distanceToWall <= horse.getBaseX()) {
						HorseEntity.setState(3);
						HorseScene.setState(4);
					}
					distanceToWall -= speed;
				}
			} else {
				// The crash is over when both crash effects and both actors have finished and the
				// screen is not frozen. Both then get their exit states, the effects are rewound
				// and the 300 ms pause starts from flashStart.
				if(animC.isFinished() && animB.isFinished() && lives >=-1 && player.finished && horse.finished && frozen==false){

					HorseEntity.setState(5);
					HorseScene.setState(6);
					animC.reset();
					animB.reset();
					animA.reset();
					flashStart = System.currentTimeMillis();
					ending = true;
					// Boosts and the touch marker are cancelled only when a life remains. On the
					// last life they are left for the game over path.
					if(lives > -1){
						if(speedBoost){
							speed = GameConfig.itemSpacing;
							speedBoost = false;
						}
						hitFlash = false;
						shielded = false;
					}
				}
				// After 300 ms the screen freezes, which makes it invulnerable and starts the HUD
				// blinking, and the horse and rider are reset to continue.
				if(ending&& (System.currentTimeMillis() - flashStart > 300)){
					setFrozen(true);
					ending = false;
					horse.updateSprites();
					player.stopAnimations();
					horse.reset();
					player.reset();
				}
			}
			if(speedBoost){
				// The speed boost lasts 10 seconds from flashStart, then speed returns to the base
				// value.
				if(System.currentTimeMillis() -flashStart >= 10000){
					speed = GameConfig.itemSpacing;

					speedBoost = false;
				}
			}
			if(shielded){
				// The shield also lasts 10 seconds from flashStart, and its expiry sets speed back
				// to the base value too.
				if(System.currentTimeMillis() -flashStart >= 10000){
					speed = GameConfig.itemSpacing;
					shielded = false;
				}
			}

			// The pickup close-up stays until its animation finishes.
			if(pickup.isEnabled() && pickup.closeAnim.isFinished()) {
				pickup.deactivate();
			}

			//Check the bullets against the obstacles
			Controller foe;
			TrailPoint head;
			// Each tracked obstacle is tested against the rider's shots in player.effects, using
			// the size of rider frame 24 as the shot box. Obstacles are converted to screen x by
			// subtracting the stage position.
			if(collidables != null && !collidables.isEmpty()) {
				for (int i = 0; i < collidables.size(); i++) {
					foe = (Controller)collidables.elementAt(i);
					if (player.effects.isEmpty()) {
						continue;
					}
					int track;
					// Shots are scanned newest first. At most one shot is used up per obstacle per
					// frame.
					for (track = player.effects.size() - 1; track >= 0; track--) {
						head = (TrailPoint)player.effects.elementAt(track);
						if (LineGeometry.intersects(foe.getX() + foe.getOffsetX()-StageManager.getInstance().getPosition(), foe.getY(), foe.getData().getWidth(),
								foe.getData().getHeight(), head.getX(), head.getY(),
								HorseScene.spriteSheet.getFrameWidth(24), HorseScene.spriteSheet.getFrameHeight(24))) {
							// A hit on the obstacle box at its y activates timed, drop and spring
							// traps and stops the scan. Other types in that box do not stop it, so
							// later shots are still tested.
							if(foe.getData() instanceof TimedTrap) {
								((TimedTrap)foe.getData()).setActive(true);
								break;
							}
							if(foe.getData() instanceof DropTrap) {
								((DropTrap)foe.getData()).setActive(true);
								break;
							}
							if(foe.getData() instanceof SpringTrap) {
								((SpringTrap)foe.getData()).setActive(true);
								break;
							}
						} else	if (LineGeometry.intersects(foe.getX() + foe.getOffsetX()-StageManager.getInstance().getPosition(), foe.getY() - foe.getData().getHeight(),
								foe.getData().getWidth(), foe.getData().getHeight(), head.getX(), head.getY(),
								HorseScene.spriteSheet.getFrameWidth(24), HorseScene.spriteSheet.getFrameHeight(24))
								&& foe.getData() instanceof PitTrap) {
							((PitTrap)foe.getData()).setActive(true);
							break;
						}
					}
					// track stays at 0 or above only when the loop broke on a hit, and that shot
					// is removed. With no hit the loop ends at -1 and nothing is removed.
					if(track >= 0)
						player.effects.removeElementAt(track); 
				}
			}

			break;

		case 1: // loading
			ValviRixCanvas.getInstance().hud.update();
			break;

		case 2: // level completed
			// While levelComplete is set, the horse runs right by half an item spacing per frame
			// (4 pixels at spacing 8). Once it passes the screen edge the result screen starts.
			if (levelComplete) {
				//Let the horse run off the screen
				horse.update();
				player.update();
				HorseEntity.setBaseX(horse.getBaseX() + (GameConfig.itemSpacing >> 1));
				if (horse.getBaseX() > GameConfig.screenWidth) {
					levelComplete = false;
				}
				break;
			}
			// pointsStep divides totalScore, so levelScore lands on it exactly. A total of 35 gets
			// step 5 and is reached in 7 updates.
			if(levelScore < totalScore) {
				levelScore+=pointsStep;
				// Index 29 is the last level. The moment the count-up ends is stored so the
				// all-levels screen follows 2 seconds later. If the total is 0, stateStart keeps
				// the 0 from setState and the switch happens at once.
				if(levelProgress.getLevel() == 29 && levelScore == totalScore)
					stateStart = System.currentTimeMillis();
			}
			if(levelScore == totalScore && Math.abs(System.currentTimeMillis()-stateStart) >=2000 && levelProgress.getLevel() == 29){
				setState(6);
			}
			// Free play offers Replay, levels before the last offer Next, and the last level
			// offers no right command.
			if(levelProgress.isActive() == false)
				rightText = "Replay";
			else if(levelProgress.getLevel() < 29)
				rightText = "Next";
			else
				rightText = null;
			// Checked on every update while the result screen is shown.
			if(levelProgress.canAdvance())
				levelProgress.notifyLevel();
			if(levelProgress.getLevel() < 29)
				leftText = "Home";
			break;

		case 4: // game over

			// The crash animations are rewound each frame on the game over screen, so they start
			// fresh on retry.
			animA.reset();
			animB.reset();
			animC.reset();

			if(levelScore < totalScore)
				levelScore+=pointsStep;

			rightText = "Retry";
			leftText = "Home";

			break;

		case 6: // all levels completed
			ValviRixCanvas.getInstance().hud.update();
			break;
		default:
			break;
		}

		// The touch marker clears 200 ms after the pointer press that set stateStart.
		if(hitFlash && System.currentTimeMillis()-stateStart >= 200)
			hitFlash=false;
		// The pending game over clears once both actors have reached their crash states, which
		// lets scrolling and input resume.
		if(gameOverPending==true &&  HorseEntity.getState()==2 && HorseScene.getState()==3)
			gameOverPending=false;
	}

	//Changes the game state
	public final void setState(int a) {
		// previousState is saved only when pausing, so resume returns to the state that was active
		// before the pause.
		if (a == 3) {
			previousState = state;
		}

		state = a;
		int i = 0;
		// Entering a state listed in stateList, so far only loading, starts a StateRunner for it.
		for (; i < stateList.length; i++) {
			if (stateList[i] == state) {
				new StateRunner(this, state);
			}
		}
		if (state == 6) {
			leftText = "Home";           
		}

		if (state == 0) {
			rightText = "Pause";           
		}

		// stateStart is zeroed for the last-level timer, and the level-complete track plays.
		if(state == 2){
			stateStart = 0;
			SoundManager.getInstance().playTrack(3);
		}


		if (state == 4 || state == 2 ) {
			// Picks the largest of 15, 10 or 5 that divides the total: 30 gives 15, 20 gives 10,
			// 25 gives 5. A total of 0 gives 15.
			if(totalScore%15 == 0) 
				pointsStep =15;
			else 
				if(totalScore%10 == 0)
					pointsStep =10;
				else 
					if(totalScore%5 == 0)
						pointsStep =5;

			// In level mode the heart animation is rewound so the achievement reveal replays.
			if(levelProgress.isActive()){
				heartIconA.reset();
			}
			frameCounter = 0;
			GameScreen screen = GameScreen.instance;
			// A completed level in level mode updates the saved record. Free play and game over
			// update the best score instead.
			if(screen.levelProgress.isActive() && state == 2){
				//Store the level record
				if(((SaveData)records.elementAt(screen.levelProgress.getLevel())).isCompleted()){
					screen.currentRecord = ((SaveData)records.elementAt(screen.levelProgress.getLevel()));
					screen.bestLevelScore = screen.currentRecord.getBestScore();

					// An existing record is replaced only when the new total beats it, and then
					// all its fields are updated together.
					if(totalScore > screen.currentRecord.getBestScore()) {
						screen.currentRecord.setCoin(screen.hurdlesCleared >= screen.maxTarget * 80/100);
						screen.currentRecord.setTrophy(trophyTarget == screen.trophiesCollected);
						screen.currentRecord.setHeart((maxLives == lives));
						screen.currentRecord.setBestScore(totalScore);
						screen.currentRecord.setCompleted(levelComplete);
					}
				}else{
					// A level without a completed record gets a new one from this run's results.
					screen.currentRecord = new SaveData((trophyTarget == screen.trophiesCollected),(screen.hurdlesCleared >= screen.maxTarget * 80/100),( (maxLives == lives)),totalScore,levelComplete );
				}

				records.setElementAt(screen.currentRecord, screen.levelProgress.getLevel());
			} else {
				// The free-play best includes the distance bonus. bestInLevel takes whichever is
				// higher for the game over screen.
				if(bestScore <totalScore+bonusScore/100){
					screen.bestInLevel =totalScore+bonusScore/100;
					bestScore=totalScore+bonusScore/100;
				}else {
					screen.bestInLevel =bestScore;
				}
			}

			// Records are saved on every completion and every game over.
			HorseMidlet.saveRecords();         
			if (hitFlash == true) {
				hitFlash = false;
			}
		}             

		if (state == 3) {
			// Pausing stops the music and lays out the pause menu before it is drawn.
			SoundManager.getInstance().stopPlayer();
			GameScreen.instance.menu.layout();            
		}             

		frameCounter = 0;
	}
	public static int getState() {
		return state;
	}
	private void resetLevel() {
		// Rewinds the actors' sprites, zeroes the distance and rewinds the three achievement
		// animations, so the next result screen replays its reveal.
		horse.updateSprites();
		player.stopAnimations();
		bonusScore = 0;
		heartIconA.reset();
		heartIconB.reset();
		heartIconC.reset();
	}
	public static int getSpeed() {
		return speed;
	}
	public static void setSpeed(int speed) {
		GameScreen.speed = speed;
	}

	//Handles the pause menu commands
	public final void handleCommand(int command) {
		// Commands come from the pause menu by item index.
		switch (command) {
		case 0: // resume
			rightText = "Pause";
			if(!SoundManager.getInstance().isMuted())
				SoundManager.getInstance().playTrack(0);
			// Returns to the state saved when the pause began.
			setState(previousState);
			break;
		case 1: // retry
			if(!SoundManager.getInstance().isMuted())
				SoundManager.getInstance().playTrack(0);
			rightText = "Pause";
			// Retry rewinds the level and enters loading, which starts a StateRunner.
			resetLevel();
			setState(1);
			break;
		case 2:
			rightText = "Pause";
			break;
		case 3: // main menu
			rightText = null;
			leftText=null;   
			// Leaving level mode and restoring the base speed means the next game starts from
			// defaults.
			levelProgress.setActive(false); 
			speed = GameConfig.itemSpacing;
			resetLevel();           
			ValviRixCanvas.getInstance().setState(5);
			break;
		default:
			break;
		}
	}

	public final void onSelect(int index) {
	}

	public final void onPointerSelect(int index) {
	}

	protected final void handleKey(int key) {
		switch (state) {
		case 0:
			// While running, keys are ignored during a crash, the finish approach, a pending game
			// over or the run-off. The rider always gets the key, but the horse only when neither
			// is locked.
			if (HorseEntity.getState() != 2 && !finishing && !gameOverPending && !levelComplete) {
				if (locked == false && player.locked == false) {
					horse.onKeyEvent(key);
				}
				player.handleKey(key);
				return ;
			}
			break;
		case 3:
			menu.handleKey2(key);
			return ;

		// Any key closes the help dialog and resumes running.
		case 5:
			setState(0);
			break;
		default:
			break;
		}
	}
	public final void onSoftKey(int keyCode) {
		// While paused, soft keys go to the menu. Otherwise key 1 acts on the right label and key
		// 0 on the left label, so changing the label text changes what the key does.
		if (state == 3) {
			menu.onSoftKey(keyCode);
		}else{
			if(keyCode== 1){
				if(Util.stringEquals(rightText, "Retry")) {
					setFrozen(false);
					resetLevel();
					SoundManager.getInstance().stopPlayer();
					SoundManager.getInstance().playTrack(0);
					setState(1);
				}else if(Util.stringEquals(rightText, "Pause")&&state != 1) {
					rightText = "Select";
					setState(3);
				}else if(Util.stringEquals(rightText, "Next")){

					resetLevel();
					SoundManager.getInstance().stopPlayer();
					SoundManager.getInstance().playTrack(0);
					// Advances only when LevelCounter allows it, then reloads through the loading
					// state.
					if(levelProgress.canAdvance())
						levelProgress.advance();
					setFrozen(false);
					setState(1);
				}
				else if(Util.stringEquals(rightText, "Replay")){
					resetLevel();
					SoundManager.getInstance().stopPlayer();
					SoundManager.getInstance().playTrack(0);
					setFrozen(false);
					setState(1);
				}
			}
			//handle the left menu command 
			if(keyCode == 0 && Util.stringEquals(leftText, "Home")){                                                
				// Home clears both labels, rewinds the level, stops sound, leaves level mode and
				// restores the base speed before the canvas switches state.
				rightText = null;
				leftText=null;
				resetLevel();
				SoundManager.getInstance().stopPlayer();
				levelProgress.setActive(false);
				speed = GameConfig.itemSpacing;
				ValviRixCanvas.getInstance().setState(5);
			}
		}

	}
	public final boolean handlePointer(int x, int y) {
		// Returns false without storing the point when the command bar handled the press or the
		// screen is loading, finished or over. Otherwise the press is stored and true is returned.
		if(super.handlePointer(x, y) || state == 1 || state==4 || state==2){
			return false; 
		}

		// Starts the 200 ms window after which update clears the touch marker.
		stateStart=System.currentTimeMillis();

		//Set the pointer coordinates
		touchX = x;
		touchY = y;

		switch (state) {
		case 0:
			// Same input gating as handleKey: the horse gets the touch only when unlocked, the
			// rider whenever input is allowed.
			if((HorseEntity.getState() !=2 && finishing==false && !gameOverPending && !levelComplete)){
				if (locked == false && player.locked == false) {
					horse.onPointerPressed(x, y);
				}
				player.handleTouch(x, y);
			}
			
			break;
		case 3:
			menu.handlePointer(x, y);
			break;

		case 5:
			setState(0);
			break;
		default:
			break;
		}
		return true;
	}

	public final void onLevelOver() {
		System.out.println("Level is over");
	}
	//Handles a collision of the horse with a stage object
	public final void collectPickup(Controller item) {
		// Reaching the end item locks both actors, launches the rider, drops the shield and boost
		// speed, and enters the level-complete state.
		if(item.getData() instanceof ImageShape && Util.stringEquals(item.getData().getName(), "end")){
			player.locked=true;
			locked = true;
			player.tryLaunch();
			rightText = null;

			if(shielded){
				shielded = false;
			}
			if(speedBoost){
				speed = GameConfig.itemSpacing;
			}
			setState(2);
		}
		else if(item.getData() instanceof ImageShape && Util.stringEquals(item.getData().getName(), "speed_icon")){
			// The speed pickup raises speed to itemHeight and restarts the shared 10-second timer
			// in flashStart.
			pickup.target = item;
			pickup.setEnabled(true);
			speed = GameConfig.itemHeight;
			speedBoost = true;
			
			StageManager.getInstance().queueRemoval(item);
			flashStart = System.currentTimeMillis();

		}else if(item.getData() instanceof ImageShape && Util.stringEquals(item.getData().getName(), "gun_icon")){
			// The gun hint opens once in free play and once in level mode, each tracked by its own
			// flag.
			if (gunHintShown==false && levelProgress.isActive() == false) {
				gunHintShown = true;
				dialog.setType(2);
				setState(5);
			}
			else if (gunShown==false && levelProgress.isActive() == true) {
				gunShown = true;
				dialog.setType(2);
				setState(5);
			}
			pickup.target = item;
			pickup.setEnabled(true);
			StageManager.getInstance().queueRemoval(item);
			// Each gun pickup refills ammo to 6 and activates the rider.
			HorseScene.ammo = 6;
			player.setActive(true);
		}
		else if(item.getData() instanceof ImageShape && Util.stringEquals(item.getData().getName(), "tropy_icon")){
			pickup.target = item;
			pickup.setEnabled(true);
			StageManager.getInstance().queueRemoval(item);

			if (trophiesCollected <= trophyTarget) {
				levelProgress.isActive();
			}
			// Each trophy counts toward trophyTarget and adds 15 points.
			trophiesCollected++;
			totalScore +=15;

		}
		else if(item.getData() instanceof ImageShape && Util.stringEquals(item.getData().getName(), "shild_icon")){
			pickup.target = item;
			pickup.setEnabled(true);
			// The shield blocks life loss for 10 seconds from flashStart, a timer it shares with
			// the speed boost.
			shielded = true; 
			flashStart = System.currentTimeMillis();
			StageManager.getInstance().queueRemoval(item);
		}else if(item.getData() instanceof ImageShape && Util.stringEquals(item.getData().getName(), "heart")){
			pickup.target = item;
			pickup.setEnabled(true);
			// maxLives rises along with lives, so a heart pickup keeps a full-lives finish
			// possible. It also adds 10 points.
			maxLives++;
			lives++;
			totalScore +=10;
			StageManager.getInstance().queueRemoval(item);

		}
		else if(item.getData() instanceof RectangleShape && Util.stringEquals(item.getData().getName(), "rectangle")){
			// The finish wall cancels any pickup close-up and boost speed, and starts the approach
			// that update counts down.
			SoundManager.getInstance().playTrack(2);
			if(pickup.isEnabled()){
				pickup.setEnabled(false);
				pickup.deactivate();
			}

			finishing = true;
			rightText = null;
			if(speedBoost){
				speed = GameConfig.itemSpacing;
			}

			// If the wall is already left of the rider's origin, both actors stop at once.
			if((item.getX() + item.getOffsetX() -StageManager.getInstance().getPosition())< player.getOriginX()){
				HorseEntity.setState(3);
				HorseScene.setState(4);
				return ;
			}
			// Screen distance from the horse to the wall. A wall at screen x 240 with the horse
			// base at 40 gives 200, which update then reduces by speed each frame.
			distanceToWall = Math.abs(item.getX() + item.getOffsetX() -StageManager.getInstance().getPosition() -horse.getBaseX());
		}
		else if(item.getData() instanceof FireTrap) {
			// Touching a fire trap counts as clearing a hurdle and adds 5 points.
			totalScore += 5;
			hurdlesCleared += 1;
			((FireTrap)item.getData()).setActive(true);
		} 
		else if (!shielded && frozen == false ){
			// Any other contact costs a life unless shielded or frozen, and the item is removed
			// from the stage.
			SoundManager.getInstance().playTrack(1);

			StageManager.getInstance().queueRemoval(item);

			lives--;
			// As in update, the crash waits while the horse or rider is in a state that cannot
			// take it.
			if(HorseEntity.getState()==0  || HorseScene.getState()==1 || HorseScene.getState()==5)
				gameOverPending=true;
			else {
				HorseEntity.setState(2);
				HorseScene.setState(3);
			}

			// Hitting a rope or timed trap releases the locks it set in trackObstacle.
			if(item.getData() instanceof RopeTrap || item.getData() instanceof TimedTrap) {
				if(item.getData() instanceof RopeTrap)
					player.locked=false;
				if(locked){
					locked=false;
				}
			}
		}
	}
	public final void releaseObstacle(Controller item) {
		// Pit, timed and drop traps leaving the stage are removed from the shot-collision list.
		if (!collidables.isEmpty() && (item.getData() instanceof PitTrap || item.getData() instanceof TimedTrap || item.getData() instanceof DropTrap)) {
			collidables.removeElement(item);
		}
		
		// Rope traps free both actors, and timed traps free the horse.
		if(item.getData() instanceof RopeTrap || item.getData() instanceof TimedTrap) {
			if(item.getData() instanceof RopeTrap)
				player.locked=false;
			locked=false;
		}

	}
	public final void trackObstacle(Controller item) {

		// The h5 hazard opens the hazard hint once in free play, and once on level 0 in level
		// mode.
		if(item.getData() instanceof ImageShape && Util.stringEquals("h5",item.getData().getName())){
			if (hazardHintShown==false && levelProgress.isActive() == false) {
				hazardHintShown = true;
				dialog.setType(0);
				setState(5);
			}
			else if (hazardHintLevelZero==false && levelProgress.isActive() == true && levelProgress.getLevel() == 0) {
				hazardHintLevelZero = true;
				dialog.setType(0);
				setState(5);
			}
		} 
		
		// Shootable trap types are added to collidables for the shot checks in update.
		if(item.getData() instanceof PitTrap || item.getData() instanceof TimedTrap || item.getData() instanceof DropTrap || item.getData() instanceof SpringTrap) {
			collidables.addElement(item);
		} 
		if(item.getData() instanceof RopeTrap) {
			player.locked =  true;
			locked = true;
		}

		// Timed traps lock the horse and are told to spawn.
		if(item.getData() instanceof TimedTrap) {
			locked = true;
			((TimedTrap)item.getData()).setSpawnPending(true);                 
		}
		if(item.getData() instanceof ImageShape && Util.stringEquals(item.getData().getName(), "end")){
			// Starts the run-off that update handles in state 2 once the end item appears on the
			// stage.
			levelComplete =  true;
		}
	}
	public final boolean isShielded() {
		return shielded;
	}
	public final void pause() {

		// Pausing is allowed only while running or during the end-of-level run-off, and it clears
		// the touch marker first.
		if(state==0 || levelComplete){
			rightText ="Cotinue";

			if(hitFlash)
				hitFlash = false;
			setState(3);
		}
	}
}
