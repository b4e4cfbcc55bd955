/*
 * Runs one arcade level: it loads textures, fonts and sounds, builds the scene and HUD, then turns
 * touch drags into fading slash lines that are tested each frame against enemy, boss and victim
 * boxes. assetsToLoad must run before onAssetsLoaded, which reads the level data, regions and
 * fonts it sets. initEnemy then fills the enemy array, adds a boss on levels divisible by three
 * and adds a victim above level 3. onAreaTouched writes slash lines into lineArr and onUpdate
 * reads them, and both change the shared score, life, energyBar, hitCombo and enemyKill counters.
 * When the level ends, initResult shows the result, stores best score and time, and after five
 * seconds opens Map.
 */
package com.lanverio.enblade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.Toast;

import com.apsalar.sdk.Apsalar;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.VGStoreItem;
import com.lanverio.enblade.level.Boss;
import com.lanverio.enblade.level.BossData;
import com.lanverio.enblade.level.Enemy;
import com.lanverio.enblade.level.EnemyData;
import com.lanverio.enblade.level.Level;
import com.lanverio.enblade.level.LevelData;
import com.lanverio.enblade.level.MathUtil;
import com.lanverio.enblade.level.MusicManager;
import com.lanverio.enblade.level.Point;
import com.lanverio.enblade.level.Victim;
import com.lanverio.enblade.level.VictimData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseBounceIn;
import org.anddev.andengine.util.modifier.ease.EaseBounceOut;

/**
 * Acts as its own touch listener and per-frame update handler; the one-second timer registered in
 * onAssetsLoaded drives the clock, energy refill and the skill countdowns.
 */
public class Game extends LoadingGameActivity implements
		IShapeModifier.IShapeModifierListener, Scene.IOnAreaTouchListener, IUpdateHandler {

	private AchievementUnlock achievementUnlock;

	/**
	 * Holds the floating hit numbers and the result screen; it is attached to the camera, so its
	 * entities draw over the scene.
	 */
	private HUD hud = new HUD(2);

	public BuildableTexture mTexture;

	public BuildableTexture bgTexture;

	private BuildableTexture resultTexture;

	public BuildableTexture kenaTexture;

	public BuildableTexture EnTexture;
	
	public BuildableTexture victimTexture;
	
	public BuildableTexture bossTexture;

	private BuildableTexture buttonTexture;

	private BuildableTexture fontTexture1;

	private BuildableTexture fontTexture2;

	private BuildableTexture fontTexture3;

	private BuildableTexture fontTexture4;

	private BuildableTexture fontTexture5;

	private BuildableTexture fontTexture6;

	private BuildableTexture fontTexture7;

	private BuildableTexture barTexture;

	private BuildableTexture winloseTexture;

	private BuildableTexture dialogTexture;

	private BuildableTexture skillTexture;
	
	private TiledTextureRegion mVictim;

	private TiledTextureRegion background;
	
	private TiledTextureRegion mBoss;

	private TiledTextureRegion bgResult;

	private TiledTextureRegion skillTexReg;

	private Font timeFont;

	private Font scoreFont;

	private Font comboFont;

	private Font lifeFont;

	private Font energyFont;

	private Font resultFont;

	private Font tutorFont;

	private ChangeableText timeText;

	private ChangeableText scoreText;

	private ChangeableText comboText;

	private ChangeableText scoreFinishText;

	private ChangeableText scoreHitText;

	private ChangeableText timeRsText;

	private ChangeableText scoreRsText;

	private ChangeableText tapText;

	private Text tutorText;

	private Text lifeText;

	private Text energyText;

	private AnimatedSprite backgroundSprite;

	private AnimatedSprite bgResultSprite;

	private AnimatedSprite dialogSprite;

	private TiledTextureRegion enemyTexture;

	/**
	 * Eleven stacked frames, so stopAnimation(life) shows frame 0 to 10 to match life.
	 */
	private TiledTextureRegion health;

	/**
	 * Eleven stacked frames, so stopAnimation(energyBar) shows frame 0 to 10 to match energyBar.
	 */
	private TiledTextureRegion energy;

	private TextureRegion kena;

	private Sprite kenaSprite;
	
	private Sprite kenaSprite2;

	private TextureRegion winTxt;

	private Sprite winTxtSprite;

	private TextureRegion loseTxt;

	private Sprite loseTxtSprite;

	private TiledTextureRegion dialog;

	public AnimatedSprite healthSprite;

	public AnimatedSprite energySprite;

	public AnimatedSprite skillRecharge;

	public AnimatedSprite skillInvulnerability;

	public AnimatedSprite skillThousandSlash;

	public AnimatedSprite skillDoubleScore;
	
	/**
	 * Static, so the last victim sprite slashed in onUpdate stays reachable from outside this
	 * instance after victim.victimSprite is set to null.
	 */
	public static AnimatedSprite victimTemp;

	/**
	 * 0 or 1, chosen once in assetsToLoad; it selects both the victim sprite sheet and which pair
	 * of sounds plays on a save and on a slash.
	 */
	private int randVictim;
	
	/**
	 * Kills needed to finish, copied from level.enemyTotal and compared with enemyKill.
	 */
	public int totalEnemy;

	/**
	 * One slot per enemy on screen at once, level.enemyCount long. A slot is null after its enemy
	 * is slashed, which stops further hit tests on it until recoverEnemy restores it from
	 * enemyTemp.
	 */
	public Enemy[] enemy;
	
	/**
	 * Parks each slashed enemy while its slot in enemy is null; recoverEnemy moves it back.
	 */
	public Enemy[] enemyTemp;

	public Victim victim;

	public Boss boss;
	
	/**
	 * Ten slots for live slash lines. onAreaTouched puts each new line in the first empty slot,
	 * the hit tests in onUpdate read every non-null slot, and onUpdate clears a slot once its line
	 * has faded to alpha 0.
	 */
	public Line[] lineArr;

	/**
	 * Seconds of invulnerability left; the skill sets 30 and the one-second timer counts it down
	 * to 0.
	 */
	public int invulnerableCount = 0;
	
	/**
	 * Seconds of double score left; while above 0 every hit score is doubled.
	 */
	public int doubleScoreCount = 0;

	public Music gameBgm1;
	
	public Music gameBgm2;
	
	public Music gameBgm3;

	public Sound slashSound;
	public Sound enemyHitSound;
	public Sound playerHitSound;
	public Sound kakekThanksSound;
	public Sound kakekAaSound;
	public Sound ibuThanksSound;
	public Sound ibuAaSound;
	public Sound rechargeSound;

	private static final int CAMERA_WIDTH = 480;

	private static final int CAMERA_HEIGHT = 320;

	public VictimData victimData;
	
	public EnemyData enemydata;

	public LevelData level;
	
	public BossData bossData;

	/**
	 * Whole seconds since the level started, advanced by the one-second timer; second and minute
	 * are derived from it for the clock text.
	 */
	public int time = 0;

	public int second = 0;

	public int minute = 0;

	public int score = 0;

	/**
	 * Energy from 0 to 10. Each slash segment costs one, the timer gives one back per second, and
	 * every hit score is multiplied by energyBar + 1, so a slash made with a fuller bar scores
	 * more.
	 */
	public int energyBar = 10;

	/**
	 * Life from 0 to 10; reaching 0 makes onUpdate end the level through initResult.
	 */
	public int life = 10;

	/**
	 * Start point of the next slash segment; set on touch down and moved to the end of each
	 * segment drawn.
	 */
	public float slashX = 0;

	public float slashY = 0;

	/**
	 * Serves as the loop index of the line-removal loop in onUpdate; the runnable there copies it
	 * to removeIndex because this field keeps changing before the runnable runs.
	 */
	public int i = 0;

	public int j = 0;

	/**
	 * Hits since the last line that landed in slot 0 of lineArr; reset there and shown in
	 * comboText.
	 */
	public int hitCombo = 0;

	public Boolean pause = false;

	/**
	 * Set when the result is shown or life hits 0; it stops the clock and the hit tests, and every
	 * finish check tests it before calling initResult.
	 */
	public Boolean levelFinish = false;

	public Boolean comboAction = false;

	/**
	 * Track paused by onPause, played again and cleared by onResume; null when nothing was paused.
	 */
	public Music pauseMusic = null;

	/**
	 * Enemies slashed so far; the finish checks compare it with totalEnemy, and on boss levels
	 * also need the boss health used up.
	 */
	public int enemyKill = 0;

	/**
	 * Victims saved by a tap; passed as victimSaved > victimData.victimTotal to the victim's onHit
	 * and onDeath.
	 */
	public int victimSaved = 0;

	/**
	 * Becomes true the first time a slash leaves energyBar at 2 or less; the Patience Slash
	 * achievement is unlocked only while it is still false.
	 */
	private Boolean isMultiplierBarBelowTwo = false;

	public MusicManager musicManager;

	/**
	 * Points of the most recent hit, shown as floating text at the hit point; negative after
	 * slashing a victim.
	 */
	private int scoreHit;

	@Override
	public Engine onLoadEngine() {
		return super.onLoadEngine();
	}

	@Override
	public void onLoadResources() {
		super.onLoadResources();
	}

	@Override
	public Scene onLoadScene() {
		return super.onLoadScene();
	}

	/**
	 * Builds the play scene from what assetsToLoad prepared. It lays out the HUD texts and bars,
	 * loads music and sounds, creates the first enemies, starts the one-second clock, and adds a
	 * skill button for each matching purchased item.
	 */
	@Override
	protected Scene onAssetsLoaded() {
		final Scene scene = new Scene(1);
		scene.setOnAreaTouchListener(this);
		scene.registerUpdateHandler(this);

		// Enemy init
		lineArr = new Line[10];
		// Both arrays get one slot per enemy on screen at once, while totalEnemy counts all the
		// kills the level needs.
		enemy = new Enemy[level.enemyCount];
		enemyTemp = new Enemy[level.enemyCount];
		
		totalEnemy = level.enemyTotal;

		// achievement
		achievementUnlock = new AchievementUnlock();

		// Background init
		backgroundSprite = new AnimatedSprite(-10, -10, background.clone());
		// The bars start on frame 10, matching the starting life and energyBar of 10.
		healthSprite = new AnimatedSprite(100, 7, health.clone());
		healthSprite.stopAnimation(10);
		energySprite = new AnimatedSprite(100, 27, energy.clone());
		energySprite.stopAnimation(10);
		kenaSprite = new Sprite(-5, -5, kena.clone());
		kenaSprite2 = new Sprite(-5, -5, kena.clone());

		winTxtSprite = new Sprite(0, 0, winTxt.clone());

		// Centres the sprite on the 480 by 320 camera; for a 200 px wide sprite centerX is (480 -
		// 200) / 2 = 140.
		int centerX = (CAMERA_WIDTH - (int) winTxtSprite.getWidth()) / 2;

		int centerY = (CAMERA_HEIGHT - (int) winTxtSprite.getHeight()) / 2;

		winTxtSprite.setPosition(centerX, centerY);
		loseTxtSprite = new Sprite(0, 0, loseTxt.clone());

		centerX = (CAMERA_WIDTH - (int) loseTxtSprite.getWidth()) / 2;

		centerY = (CAMERA_HEIGHT - (int) loseTxtSprite.getHeight()) / 2;

		loseTxtSprite.setPosition(centerX, centerY);
		dialogSprite = new AnimatedSprite(0, 0, dialog);

		scene.getTopLayer().addEntity(backgroundSprite);
		scene.getTopLayer().addEntity(healthSprite);
		scene.getTopLayer().addEntity(energySprite);

		timeText = new ChangeableText(0, 0, timeFont, "00:00",
				HorizontalAlign.CENTER, "xxxxx".length());
		// Right-aligns the clock 10 px from the edge; the position is recomputed after each text
		// change because the width follows the text.
		timeText.setPosition(CAMERA_WIDTH - timeText.getWidth() - 10, 30);
		// Every digit is set once before the real text, so each has passed through the font before
		// play starts.
		timeText.setText("0123456789");
		timeText.setText("00:00");

		scene.getTopLayer().addEntity(timeText);

		scoreText = new ChangeableText(0, 0, scoreFont, "0",
				HorizontalAlign.RIGHT, 9);
		scoreText.setPosition(CAMERA_WIDTH - scoreText.getWidth() - 10, 10);
		scoreText.setText("0123456789");
		scoreText.setText("0");

		scene.getTopLayer().addEntity(scoreText);

		comboText = new ChangeableText(0, 0, energyFont, "0 HIT COMBO!",
				HorizontalAlign.CENTER, 15);
		centerX = (CAMERA_WIDTH - (int) comboText.getWidth()) / 2;
		comboText.setPosition(centerX, 70);
		comboText.setText("0123456789 HITS COMBO!");
		comboText.setVisible(false);

		scene.getTopLayer().addEntity(comboText);

		lifeText = new Text(10, 10, lifeFont, "LIFE", HorizontalAlign.LEFT);

		scene.getTopLayer().addEntity(lifeText);

		energyText = new Text(10, 30, energyFont, "ENERGY",
				HorizontalAlign.LEFT);

		scene.getTopLayer().addEntity(energyText);

		scoreFinishText = new ChangeableText(centerX, 0, scoreFont, "Score : ",
				HorizontalAlign.CENTER, "Score : XXXXXX".length());

		centerX = (CAMERA_WIDTH - (int) scoreFinishText.getWidth()) / 2;
		scoreFinishText.setText("Score : 0123456789");
		scoreFinishText.setPosition(centerX - 30, CAMERA_HEIGHT - 120);

		scoreHitText = new ChangeableText(0, 0, timeFont, scoreHit + "");
		hud.getTopLayer().addEntity(scoreHitText);
		scoreHitText.setText("0123456789");
		scoreHitText.setText("0");
		scoreHitText.setVisible(false);

		scene.getTopLayer().addEntity(dialogSprite);

		centerX = (CAMERA_WIDTH - (int) dialogSprite.getWidth()) / 2;

		centerY = (CAMERA_HEIGHT - (int) dialogSprite.getHeight()) / 2;

		dialogSprite.setPosition(centerX, centerY);

		tutorText = new ChangeableText(0, 0, tutorFont, "tap to start",
				HorizontalAlign.CENTER, 100);

		centerX = (CAMERA_WIDTH - (int) tutorText.getWidth()) / 2;

		centerY = (CAMERA_HEIGHT - (int) tutorText.getHeight()) / 2;

		scene.getTopLayer().addEntity(tutorText);

		tutorText.setPosition(centerX, centerY);

		// Attaching the HUD to the camera keeps hit numbers and the result screen fixed on screen.
		mCamera.setHUD(hud);
		// A failure loading any file here is only logged, and the assignments after the failing
		// one in this block do not run, leaving those fields null.
		try {
			gameBgm1 = MusicFactory.createMusicFromAsset(mEngine
					.getMusicManager(), this, "audio/EnbladeGame 1.mp3");
			gameBgm1.setLooping(false);
			
			gameBgm2 = MusicFactory.createMusicFromAsset(mEngine
					.getMusicManager(), this, "audio/EnbladeGame 2.mp3");
			gameBgm2.setLooping(false);
			
			gameBgm3 = MusicFactory.createMusicFromAsset(mEngine
					.getMusicManager(), this, "audio/EnbladeGame 3.mp3");
			gameBgm3.setLooping(false);

			slashSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "audio/sfx/slash.mp3");
			
			enemyHitSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "audio/sfx/musuh mental.mp3");
			
			playerHitSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "audio/sfx/tumpul hit.mp3");
			
			kakekThanksSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "audio/sfx/kakek-thanks.mp3");
			
			kakekAaSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "audio/sfx/kakek-aa.mp3");
			
			ibuThanksSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "audio/sfx/ibu-thanks.mp3");
			
			ibuAaSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "audio/sfx/ibu-aa.mp3");
			
			rechargeSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "audio/sfx/tring.mp3");

		} catch (final IOException e) {
			Debug.e("Error", e);
		}

		// When MusicManager.isMute is set no MusicManager is created, so the three tracks are
		// loaded but not handed on.
		if (!MusicManager.isMute) {
			musicManager = new MusicManager();
			musicManager.initMusic(gameBgm1, gameBgm2, gameBgm3);
		}
		
		// Static counters shared with the level classes are cleared per level; counterCount is
		// later compared with totalEnemy for the Counter Master achievement.
		LevelData.counterCount = 0;
		LevelData.jumpCount = 0;
		
		// Needs the enemy arrays and the background and kenaSprite created above, since each enemy
		// is given them.
		initEnemy(scene);

		scene.registerUpdateHandler(this);

		// Once a second while the level runs it advances time, refills one energy up to 10,
		// redraws the clock and counts both skill timers down. For time 125, minute is 2 and
		// second is 5, so the clock reads 02:05; for time 605 it reads 10:05.
		scene.registerUpdateHandler(new TimerHandler(1.0f, true,
				new ITimerCallback() {
					@Override
					public void onTimePassed(
							final TimerHandler pTimerHandler) {
						// Stops once levelFinish is set, so time holds the finishing time that
						// initResult shows and stores.
						if (!levelFinish) {
							time = time + 1;
							second = time % 60;
							minute = time / 60;
							
							if (energyBar < 10) {
								energyBar = energyBar + 1;
								energySprite.stopAnimation(energyBar);
							}
							// Each branch pads whichever part is below 10 with a leading 0; time
							// 70 gives minute 1 and second 10, so 01:10.
							if (second >= 10) {
								timeText.setText((minute >= 10 ? "" : "0") + minute + ":" + second);
							} else if (minute >= 10) {
								timeText.setText(minute + ":0" + second);
							} else {
								timeText.setText("0" + minute + ":0" + second);
							}
							
							if(invulnerableCount > 0){
								invulnerableCount--;
							}
							
							if(doubleScoreCount > 0){
								doubleScoreCount--;
							}

							timeText.setPosition(CAMERA_WIDTH
									- timeText.getWidth() - 10, 30);
						}

					}
				}));

		dialogSprite.setVisible(false);
		tutorText.setVisible(false);

		// Each purchased item whose name matches a skill gets a button in the right column at its
		// own y and its own frame of the four-frame skill sheet, registered for touch. A skill
		// field stays null when its item was not bought.
		ArrayList<VGStoreItem> purchasedItems = TapjoyConnect
				.getTapjoyConnectInstance(this).getPurchasedItems(this);

		for (int i = 0; i < purchasedItems.size(); i++) {
			VGStoreItem item = purchasedItems.get(i);

			if (item.getName().equals("Recharge")) {
				skillRecharge = new AnimatedSprite(CAMERA_WIDTH - 80, 40,
						skillTexReg.clone());
				skillRecharge.stopAnimation(0);
				skillRecharge.setScale(0.8f);
				skillRecharge.setZIndex(10001);
				scene.getTopLayer().addEntity(skillRecharge);
				scene.registerTouchArea(skillRecharge);
			}

			if (item.getName().equals("Invulnerability")) {
				skillInvulnerability = new AnimatedSprite(CAMERA_WIDTH - 80,
						105, skillTexReg.clone());
				skillInvulnerability.stopAnimation(1);
				skillInvulnerability.setScale(0.8f);
				skillInvulnerability.setZIndex(10001);
				scene.getTopLayer().addEntity(skillInvulnerability);
				scene.registerTouchArea(skillInvulnerability);
			}

			if (item.getName().equals("Repel All Attack")) {
				skillThousandSlash = new AnimatedSprite(CAMERA_WIDTH - 80,
						170, skillTexReg.clone());
				skillThousandSlash.stopAnimation(2);
				skillThousandSlash.setScale(0.8f);
				skillThousandSlash.setZIndex(10001);
				scene.getTopLayer().addEntity(skillThousandSlash);
				scene.registerTouchArea(skillThousandSlash);
			}

			if (item.getName().equals("Double Score")) {
				skillDoubleScore = new AnimatedSprite(CAMERA_WIDTH - 80, 235,
						skillTexReg.clone());
				skillDoubleScore.stopAnimation(3);
				skillDoubleScore.setScale(0.8f);
				skillDoubleScore.setZIndex(10001);
				scene.getTopLayer().addEntity(skillDoubleScore);
				scene.registerTouchArea(skillDoubleScore);
			}
		}

		// The background takes every touch that draws a slash; initResult unregisters it to stop
		// slashing.
		scene.registerTouchArea(backgroundSprite);

		return scene;
	}

	public Scene getCurrentScene() {
		return mEngine.getScene();
	}

	@Override
	protected void assetsToLoad() {
		this.mTexture = new BuildableTexture(1024, 1024,
				TextureOptions.BILINEAR);
		this.bgTexture = new BuildableTexture(512, 512,
				TextureOptions.BILINEAR);
		this.kenaTexture = new BuildableTexture(512, 512,
				TextureOptions.BILINEAR);
		this.EnTexture = new BuildableTexture(1024, 1024,
				TextureOptions.BILINEAR);
		this.victimTexture = new BuildableTexture(1024, 1024,
				TextureOptions.BILINEAR);
		this.bossTexture = new BuildableTexture(1024, 1024,
				TextureOptions.BILINEAR);
		this.buttonTexture = new BuildableTexture(512, 512,
				TextureOptions.BILINEAR);
		this.fontTexture1 = new BuildableTexture(256, 256,
				TextureOptions.BILINEAR);
		this.fontTexture2 = new BuildableTexture(256, 256,
				TextureOptions.BILINEAR);
		this.fontTexture3 = new BuildableTexture(256, 256,
				TextureOptions.BILINEAR);
		this.fontTexture4 = new BuildableTexture(256, 256,
				TextureOptions.BILINEAR);
		this.fontTexture5 = new BuildableTexture(256, 256,
				TextureOptions.BILINEAR);
		this.fontTexture6 = new BuildableTexture(256, 256,
				TextureOptions.BILINEAR);

		this.barTexture = new BuildableTexture(512, 512,
				TextureOptions.BILINEAR);

		this.winloseTexture = new BuildableTexture(512, 512,
				TextureOptions.BILINEAR);

		this.dialogTexture = new BuildableTexture(512, 512,
				TextureOptions.BILINEAR);

		this.resultTexture = new BuildableTexture(1024, 1024,
				TextureOptions.BILINEAR);

		this.fontTexture7 = new BuildableTexture(512, 512,
				TextureOptions.BILINEAR);

		this.skillTexture = new BuildableTexture(512, 128,
				TextureOptions.BILINEAR);

		// Level.level and Level.enemydata are static, so the level must be chosen before this
		// activity loads.
		level = Level.level;
		
		enemydata = Level.enemydata;
		
		// Boss and victim copy the enemy's animation and movement speed settings.
		victimData = new VictimData();
		bossData = new BossData();
		bossData.attackAnimationSpeed = enemydata.attackAnimationSpeed;
		bossData.jumpSpeedModifier = enemydata.jumpSpeedModifier;
		bossData.walkAnimationSpeed = enemydata.walkAnimationSpeed;
		bossData.walkSpeedModifier = enemydata.walkSpeedModifier;
		
		victimData.attackAnimationSpeed = enemydata.attackAnimationSpeed;
		victimData.jumpSpeedModifier = enemydata.jumpSpeedModifier;
		victimData.walkAnimationSpeed = enemydata.walkAnimationSpeed;
		victimData.walkSpeedModifier = enemydata.walkSpeedModifier;

		FontFactory.setAssetBasePath("font/");
		this.timeFont = FontFactory.createFromAsset(this.fontTexture1, this,
				"lastninja.ttf", 15, true, Color.WHITE);
		this.scoreFont = FontFactory.createFromAsset(this.fontTexture2, this,
				"lastninja.ttf", 15, true, Color.WHITE);
		this.comboFont = FontFactory.createFromAsset(this.fontTexture3, this,
				"lastninja.ttf", 15, true, Color.RED);
		this.lifeFont = FontFactory.createFromAsset(this.fontTexture4, this,
				"lastninja.ttf", 15, true, Color.WHITE);

		this.energyFont = FontFactory.createFromAsset(this.fontTexture5, this,
				"lastninja.ttf", 15, true, Color.WHITE);
		this.tutorFont = FontFactory.createFromAsset(this.fontTexture6, this,
				"lastninja.ttf", 15, true, Color.RED);

		// Tiled as 1 by 1 so it can back an AnimatedSprite, which the cast to AnimatedSprite in
		// onAreaTouched needs for every touch area.
		this.background = TextureRegionFactory.createTiledFromAsset(
				this.bgTexture, this, level.bg, 1, 1);
		// The enemy sheet is 3 by 3 frames; tiles 3 to 6 are the frames in which a slash lands.
		this.enemyTexture = TextureRegionFactory.createTiledFromAsset(
				this.EnTexture, this, enemydata.filename, 3, 3);

		this.dialog = TextureRegionFactory.createTiledFromAsset(
				this.dialogTexture, this,
				"graphic/hud/Enblade border.png", 1, 1);

		this.resultFont = FontFactory.createFromAsset(this.fontTexture7, this,
				"lastninja.ttf", 15, true, Color.RED);

		// nextInt(2) gives 0 or 1: 0 picks the victim-ibu sheet, 1 the victim-kakek sheet.
		randVictim = new Random().nextInt(2);
		
		if(randVictim == 0){
			victimData.fileName = "graphic/enemy/victim-ibu.png";
		}
		else {
			victimData.fileName = "graphic/enemy/victim-kakek.png";
		}

		this.mVictim = TextureRegionFactory.createTiledFromAsset(
				this.victimTexture, this,victimData.fileName, 3, 2);

		// Only levelKey 3, 6, 9, 12 and 15 load a boss sheet, each its own file.
		if (level.levelKey == 3) {
			this.mBoss = TextureRegionFactory.createTiledFromAsset(
					this.bossTexture, this, "graphic/enemy/boss-thug.png", 3, 3);

		} else if (level.levelKey == 6) {
			this.mBoss = TextureRegionFactory.createTiledFromAsset(
					this.bossTexture, this, "graphic/enemy/boss-punk.png", 3, 3);

		} else if (level.levelKey == 9) {
			this.mBoss = TextureRegionFactory.createTiledFromAsset(
					this.bossTexture, this, "graphic/enemy/boss-samurai.png", 3, 3);

		} else if (level.levelKey == 12) {
			this.mBoss = TextureRegionFactory.createTiledFromAsset(
					this.bossTexture, this, "graphic/enemy/boss-agent.png", 3, 3);

		} else if (level.levelKey == 15) {
			this.mBoss = TextureRegionFactory.createTiledFromAsset(
					this.bossTexture, this, "graphic/enemy/boss-ninjer.png", 3, 3);

		}

		this.kena = TextureRegionFactory.createFromAsset(this.kenaTexture,
				this, "graphic/hud/kena.png", 0, 0);

		// Both bars share barTexture and are 1 by 11 tiles, giving frames 0 to 10.
		this.health = TextureRegionFactory.createTiledFromAsset(
				this.barTexture, this, "graphic/hud/Lifebar ijo.png", 1, 11);

		this.energy = TextureRegionFactory.createTiledFromAsset(
				this.barTexture, this, "graphic/hud/Lifebar biru.png", 1, 11);

		this.winTxt = TextureRegionFactory.createFromAsset(this.winloseTexture,
				this, "graphic/hud/text-win.png");

		this.loseTxt = TextureRegionFactory.createFromAsset(
				this.winloseTexture, this, "graphic/hud/text-lose.png");

		// The result panel reuses the dialog border image in its own texture.
		this.bgResult = TextureRegionFactory.createTiledFromAsset(
				this.resultTexture, this, "graphic/hud/Enblade border.png", 1,
				1);

		this.skillTexReg = TextureRegionFactory.createTiledFromAsset(
				this.skillTexture, this, "graphic/button/skill.png", 4, 1);

		// BlackPawnTextureBuilder(1) packs the sources added above into each texture with 1 px
		// between them; a packing failure is only logged.
		try {
			this.bgTexture
					.build(new BlackPawnTextureBuilder(1));
			this.resultTexture
					.build(new BlackPawnTextureBuilder(1));
			this.mTexture
					.build(new BlackPawnTextureBuilder(1));

			this.kenaTexture
					.build(new BlackPawnTextureBuilder(1));

			this.EnTexture
					.build(new BlackPawnTextureBuilder(1));
			
			this.victimTexture
			.build(new BlackPawnTextureBuilder(1));
			
			this.bossTexture
			.build(new BlackPawnTextureBuilder(1));

			this.buttonTexture
					.build(new BlackPawnTextureBuilder(1));

			this.fontTexture1
					.build(new BlackPawnTextureBuilder(1));

			this.fontTexture2
					.build(new BlackPawnTextureBuilder(1));

			this.fontTexture3
					.build(new BlackPawnTextureBuilder(1));

			this.fontTexture4
					.build(new BlackPawnTextureBuilder(1));

			this.fontTexture5
					.build(new BlackPawnTextureBuilder(1));

			this.fontTexture6
					.build(new BlackPawnTextureBuilder(1));

			this.fontTexture7
					.build(new BlackPawnTextureBuilder(1));

			this.barTexture
					.build(new BlackPawnTextureBuilder(1));

			this.winloseTexture
					.build(new BlackPawnTextureBuilder(1));

			this.dialogTexture
					.build(new BlackPawnTextureBuilder(1));

			this.skillTexture
					.build(new BlackPawnTextureBuilder(1));

		} catch (final ITextureBuilder.TextureSourcePackingException e) {
			Debug.e(e);
		}

		// Textures and fonts are loaded into the engine's managers so the sprites and texts built
		// in onAssetsLoaded can draw.
		mEngine.getTextureManager().loadTexture(this.mTexture);
		mEngine.getTextureManager().loadTexture(this.resultTexture);
		mEngine.getTextureManager().loadTexture(this.fontTexture7);
		mEngine.getTextureManager().loadTexture(this.buttonTexture);
		mEngine.getTextureManager().loadTexture(this.bgTexture);
		mEngine.getTextureManager().loadTexture(this.EnTexture);
		mEngine.getTextureManager().loadTexture(this.victimTexture);
		mEngine.getTextureManager().loadTexture(this.bossTexture);
		mEngine.getTextureManager().loadTexture(this.kenaTexture);
		mEngine.getTextureManager().loadTexture(this.fontTexture1);
		mEngine.getTextureManager().loadTexture(this.fontTexture2);
		mEngine.getTextureManager().loadTexture(this.fontTexture3);
		mEngine.getTextureManager().loadTexture(this.fontTexture4);
		mEngine.getTextureManager().loadTexture(this.fontTexture5);
		mEngine.getTextureManager().loadTexture(this.fontTexture6);
		mEngine.getTextureManager().loadTexture(this.barTexture);
		mEngine.getTextureManager().loadTexture(this.winloseTexture);
		mEngine.getTextureManager().loadTexture(this.dialogTexture);
		mEngine.getTextureManager().loadTexture(this.skillTexture);

		mEngine.getFontManager().loadFont(this.timeFont);
		mEngine.getFontManager().loadFont(this.scoreFont);
		mEngine.getFontManager().loadFont(this.comboFont);
		mEngine.getFontManager().loadFont(this.lifeFont);
		mEngine.getFontManager().loadFont(this.energyFont);
		mEngine.getFontManager().loadFont(this.tutorFont);
		mEngine.getFontManager().loadFont(this.resultFont);

	}

	/**
	 * Ends the level: shows the result panel, the win or lose text, score and time on the HUD,
	 * saves best score, best time and the open level, submits the score, unlocks achievements, and
	 * after five seconds replaces this activity with Map. Every caller sets levelFinish first.
	 */
	public void initResult() {
		Apsalar.event("Finish_Arcade_Level", level.levelKey, score, time);

		final float x = (CAMERA_WIDTH - this.bgResult.getWidth()) / 2;

		final float y = (CAMERA_HEIGHT - this.bgResult.getHeight()) / 2;

		bgResultSprite = new AnimatedSprite(x, y, bgResult);
		hud.getTopLayer().addEntity(kenaSprite2);

		// The panel starts at scale 0 and grows to full size over one second while kenaSprite
		// fades in.
		bgResultSprite.setScale(0.0f);
		hud.getTopLayer().addEntity(kenaSprite);
		hud.getTopLayer().addEntity(bgResultSprite);

		kenaSprite.addShapeModifier(new AlphaModifier(1, 0, 1));

		bgResultSprite.addShapeModifier(new ScaleModifier(1, 0, 1));

		// Removing the background touch area and this update handler stops new slashes and hit
		// tests while the result shows.
		this.mEngine.getScene().unregisterTouchArea(backgroundSprite);

		this.mEngine.getScene().unregisterUpdateHandler(this);

		// Lose text when life is 0, win text when enemyKill equals totalEnemy; each zooms from
		// scale 7 down to 1 over two seconds.
		if (life == 0) {
			levelFinish = true;

			final float centerx = (CAMERA_WIDTH - loseTxtSprite.getWidth()) / 2;

			loseTxtSprite.setPosition(centerx, 80);

			hud.getTopLayer().addEntity(loseTxtSprite);

			loseTxtSprite
					.addShapeModifier(new SequenceShapeModifier(
							new ScaleModifier(2, 7, 1), new DelayModifier(1)));

		}

		if (totalEnemy == enemyKill && bossData.maxHealth <= 0) {
			levelFinish = true;

			final float centerx = (CAMERA_WIDTH - winTxtSprite.getWidth()) / 2;

			winTxtSprite.setPosition(centerx, 80);

			hud.getTopLayer().addEntity(winTxtSprite);

			winTxtSprite
					.addShapeModifier(new SequenceShapeModifier(
							new ScaleModifier(2, 7, 1), new DelayModifier(1)));
			
		} 
		else if (totalEnemy == enemyKill){
			levelFinish = true;

			final float centerx = (CAMERA_WIDTH - winTxtSprite.getWidth()) / 2;

			winTxtSprite.setPosition(centerx, 80);

			hud.getTopLayer().addEntity(winTxtSprite);

			winTxtSprite
					.addShapeModifier(new SequenceShapeModifier(
							new ScaleModifier(2, 7, 1), new DelayModifier(1)));
		}
		
		// Score and time texts stay transparent for two seconds, then fade in over one, after the
		// win or lose text has zoomed in.
		this.scoreRsText = new ChangeableText(0, 150, resultFont, "SCORE: "
				+ score, 30);

		float scoreX = (CAMERA_WIDTH - this.scoreRsText.getWidth()) / 2;
		this.scoreRsText.setPosition(scoreX, 145);
		hud.getTopLayer().addEntity(this.scoreRsText);

		this.scoreRsText.setAlpha(0);

		scoreRsText.addShapeModifier(new SequenceShapeModifier(
				new DelayModifier(2), new AlphaModifier(1, 0, 1)));

		timeRsText = new ChangeableText(0, 170, resultFont, "TIME: 0", 30);
		this.timeRsText.setText("TIME: " + time + " seconds");
		float timeX = (CAMERA_WIDTH - timeRsText.getWidth()) / 2;
		timeRsText.setPosition(timeX, 175);
		hud.getTopLayer().addEntity(timeRsText);

		timeRsText.setAlpha(0);

		timeRsText.addShapeModifier(new SequenceShapeModifier(
				new DelayModifier(2), new AlphaModifier(1, 0, 1)));

		this.tapText = new ChangeableText(60, 130, resultFont,
				"tap to continue", 15);
		float tapX = (CAMERA_WIDTH - this.tapText.getWidth()) / 2;
		this.tapText.setPosition(tapX, 220);

		tapText.addShapeModifier(new LoopShapeModifier(
				new SequenceShapeModifier(new AlphaModifier(0.5f, 1, 0),
						new AlphaModifier(0.5f, 0, 1))));

		// After five seconds the timer unregisters itself, opens Map and finishes this activity,
		// so the result screen closes on its own.
		mEngine.getScene().registerUpdateHandler(
				new TimerHandler(5, false, new ITimerCallback() {
					@Override
					public void onTimePassed(
							final TimerHandler pTimerHandler) {
						mEngine.getScene().unregisterUpdateHandler(
								pTimerHandler);

						Game.this.startActivity(new Intent(Game.this,
								Map.class));

						Game.this.finish();
					}
				}));

		SharedPreferences dataLevel;

		// Per-level records use keys scoreDb and timeDb followed by levelKey, such as scoreDb7 and
		// timeDb7, and the key level holds the highest open level; all are written whether the
		// level was won or lost.
		dataLevel = this.getSharedPreferences("Enblade-DataLevel",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor dbLevel = dataLevel.edit();

		int levelOpen = dataLevel.getInt("level", 0);

		int scoreTemp = dataLevel.getInt("scoreDb" + level.levelKey, 0);

		int timeTemp = dataLevel.getInt("timeDb" + level.levelKey, 0);

		// Best score keeps the higher value. Best time keeps the lower one, a stored 0 meaning no
		// time yet: stored 0 and time 80 stores 80; stored 90 and time 75 stores 75.
		if (score > scoreTemp) {
			scoreTemp = score;
		}

		if (time < timeTemp || timeTemp == 0) {
			timeTemp = time;
		}

		dbLevel.putInt("scoreDb" + level.levelKey, scoreTemp);

		dbLevel.putInt("timeDb" + level.levelKey, timeTemp);

		// The next level opens only on a win on the highest open level, up to 15. For example,
		// levelOpen 4 after winning level 4 becomes 5; after level 2, or a loss, it stays 4.
		if (level.levelKey == levelOpen && levelOpen < 15 && life > 0) {
			levelOpen++;
		}

		dbLevel.putInt("level", levelOpen);
		dbLevel.commit();

		// The score is submitted only when the network is up and a user is logged in; levelID 1 to
		// 5 selects the leaderboard id, and a failed submission shows a short toast with the error
		// message.
		if (OpenFeint.isNetworkConnected() && OpenFeint.isUserLoggedIn()) {
			Score totalScore = new Score(score);
			int leaderboardID = 0;
			if (level.levelID == 1) {
				leaderboardID = 622254;
			} else if (level.levelID == 2) {
				leaderboardID = 622264;
			} else if (level.levelID == 3) {
				leaderboardID = 622274;
			} else if (level.levelID == 4) {
				leaderboardID = 622284;
			} else if (level.levelID == 5) {
				leaderboardID = 622294;
			}

			Leaderboard leaderboard = new Leaderboard(leaderboardID + "");
			totalScore.submitTo(leaderboard, new Score.SubmitToCB() {
				public void onSuccess(boolean newHighScore) {
				}

				public void onFailure(String exceptionMessage) {
					Toast.makeText(
							Game.this, 
							"Error ("+exceptionMessage+") posting score.", 
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		// Area achievements are cumulative: a levelKey of 9 calls Unlock for the thresholds 3, 6
		// and 9. These calls run whatever the outcome of the level.
		if (level.levelKey >= 3)
			this.achievementUnlock.Unlock("786812", "Park Master", this);
		if (level.levelKey >= 6)
			this.achievementUnlock.Unlock("786822", "Downtown Master", this);
		if (level.levelKey >= 9)
			this.achievementUnlock.Unlock("786832", "Temple Master", this);
		if (level.levelKey >= 12)
			this.achievementUnlock.Unlock("786842", "Office Master", this);
		if (level.levelKey >= 15)
			this.achievementUnlock.Unlock("786852", "Theater Master", this);

		// Ending with life at 10, or at exactly 1, unlocks the matching achievement; Counter
		// Master needs LevelData.counterCount to equal totalEnemy.
		if (life == 10)
			this.achievementUnlock.Unlock("786902", "Ninja", this);
		if (totalEnemy == LevelData.counterCount)
			this.achievementUnlock.Unlock("786892", "Counter Master", this);
		if (life == 1) this.achievementUnlock.Unlock("801862", "Critical Condition", this);
		if (!this.isMultiplierBarBelowTwo) this.achievementUnlock.Unlock("801882", "Patience Slash", this);
	}

	/**
	 * Pauses whichever shared MusicManager track is playing and remembers it; if more than one is
	 * playing, bgm3 is kept over bgm2 and bgm2 over bgm1.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (MusicManager.bgm1.isPlaying()) {
			MusicManager.bgm1.pause();
			this.pauseMusic = MusicManager.bgm1;
		}

		if (MusicManager.bgm2.isPlaying()) {
			MusicManager.bgm2.pause();
			this.pauseMusic = MusicManager.bgm2;
		}
		
		if (MusicManager.bgm3.isPlaying()) {
			MusicManager.bgm3.pause();
			this.pauseMusic = MusicManager.bgm3;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only after a pause, the track that onPause paused is played on.
		if (this.pauseMusic != null) {
			this.pauseMusic.play();
			this.pauseMusic = null;
		}

		// Textures are reloaded because the GL context may have been lost while the activity was
		// in the background.
		mEngine.getTextureManager().reloadTextures();
	}

	@Override
	public void onLoadComplete() {
	}

	public void checkPosition() {
		for (int i = 0; i < level.enemyCount; i++) {
			enemy[i].enemySprite.getY();
		}

	}

	/**
	 * Runs each frame: clears a faded line, ends the level at zero life, then tests every stored
	 * slash line against the victim, the boss and each enemy. A hit counts only while the target
	 * shows tiles 3 to 6, or tile 3 for the victim, and scores by energyBar and doubleScoreCount.
	 */
	@Override
	public void onUpdate(float pSecondsElapsed) {
		// Remove at most one fully faded slash line per update
		for (this.i = 0; this.i < 10; this.i++) {
			if (lineArr[this.i] != null) {
				final int removeIndex = this.i;
				if (lineArr[this.i].getAlpha() <= 0) {
					// Removal is queued with runOnUpdateThread instead of done inside the loop,
					// and the slot is cleared in the same runnable, so the hit tests below still
					// see the line this frame.
					runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							mEngine.getScene().getTopLayer().removeEntity(
									lineArr[removeIndex]);
							lineArr[removeIndex] = null;
						}
					});
					break;
				}
			}
		}

		if (!levelFinish) {
			// Checked every frame, so any path that drops life to 0 ends the level.
			if (life == 0) {
				levelFinish = true;
				this.initResult();
			}
			
			// Only levels above 3 have a victim.
			if(level.levelKey > 3){
				for (int i = 0; i < 10; i++) {
					if (lineArr[i] != null && victim.victimSprite != null) {
						// The hit box is the scaled sprite centred on its unscaled bounds: with
						// width 100 and scale 0.8 the scaled width is 80, so the box runs from x +
						// 10 to x + 90. Boss and enemy boxes below are built the same way.
						float victimX = victim.victimSprite.getX()
								+ ((victim.victimSprite.getWidth() - victim.victimSprite
										.getWidthScaled()) / 2);

						float victimY = victim.victimSprite.getY()
								+ ((victim.victimSprite.getHeight() - victim.victimSprite
										.getHeightScaled()) / 2);

						float victimMaxX = victimX
								+ victim.victimSprite.getWidthScaled();

						float victimMaxY = victimY
								+ victim.victimSprite.getHeightScaled();

						Point p1 = new Point(lineArr[i].getX1(), lineArr[i]
								.getY1());
						Point p2 = new Point(lineArr[i].getX2(), lineArr[i]
								.getY2());
						Point p3 = new Point(victimX, victimY);
						Point p4 = new Point(victimMaxX, victimMaxY);

						// A non-null result from MathUtil.findIntersection for the line ends and
						// the box corners counts as a hit.
						if (MathUtil.findIntersection(p1, p2, p3, p4) != null) {

							// Slashing the victim in tile 3 costs one life and 100 × (energyBar +
							// 1) points, with score and life kept at 0 or above; at energyBar 4
							// that is 500. Double score does not apply to this loss.
							if (victim.victimSprite.getCurrentTileIndex() == 3) {
								scoreHit = -100 * (energyBar + 1);
								score -= (100 * (energyBar + 1));
								life = life - 1;
								
								if (score < 0) {
									score = 0;
								}

								if (life < 0) {
									life = 0;
								}

								healthSprite.stopAnimation(life);
								scoreText.setText("" + score);
								scoreText
										.setPosition(CAMERA_WIDTH
												- scoreText.getWidth() - 10, 10);

								final Text scoreHitText = new Text(
										victim.victimSprite.getX()
												+ victim.victimSprite
														.getScaleCenterX(),
										victim.victimSprite.getY()
												+ victim.victimSprite
														.getScaleCenterY(),
										lifeFont, scoreHit + "");

								hud.getTopLayer().addEntity(scoreHitText);

								scoreHitText.addShapeModifier(new SequenceShapeModifier(
										new ScaleModifier(1, 0.1f, 2,
												EaseBounceOut.getInstance()),
										new AlphaModifier(1, 1, 0)));

								// Nulling victimSprite after onDeath stops later lines from
								// hitting the same victim; victimTemp keeps the sprite.
								victim.onDeath(victimSaved > victimData.victimTotal);
								victimTemp = victim.victimSprite;
								victim.victimSprite = null;
								
								if(randVictim == 0){
									ibuAaSound.play();
								}
								else {
									kakekAaSound.play();
								}
							}
						}
					}
				}
			}

			// Boss levels are those whose levelKey divides by 3.
			if (level.levelKey % 3 == 0) {
				for (int i = 0; i < 10; i++) {
					if (lineArr[i] != null && boss.bossSprite != null) {
						float bossX = boss.bossSprite.getX()
								+ ((boss.bossSprite.getWidth() - boss.bossSprite
										.getWidthScaled()) / 2);

						float bossY = boss.bossSprite.getY()
								+ ((boss.bossSprite.getHeight() - boss.bossSprite
										.getHeightScaled()) / 2);

						float bossMaxX = bossX
								+ boss.bossSprite.getWidthScaled();

						float bossMaxY = bossY
								+ boss.bossSprite.getHeightScaled();

						Point p1 = new Point(lineArr[i].getX1(), lineArr[i]
								.getY1());
						Point p2 = new Point(lineArr[i].getX2(), lineArr[i]
								.getY2());
						Point p3 = new Point(bossX, bossY);
						Point p4 = new Point(bossMaxX, bossMaxY);

						if (MathUtil.findIntersection(p1, p2, p3, p4) != null) {

							// Tiles 3 to 5 score 200 × (energyBar + 1) with a !! mark and tile 6
							// scores 20 × (energyBar + 1), both doubled while doubleScoreCount is
							// above 0. With energyBar 7 and double score a tile-4 hit gives 200 ×
							// 8 × 2 = 3200. Each hit takes one from bossData.maxHealth.
							if (boss.bossSprite.getCurrentTileIndex() >= 3
									&& boss.bossSprite.getCurrentTileIndex() <= 6) {

								hitCombo++;
								this.comboText.setAlpha(1);
								this.comboText.setText(hitCombo
										+ " HITS COMBO!");
								this.comboText.clearShapeModifiers();
								this.comboText
										.addShapeModifier(new SequenceShapeModifier(
												new ScaleModifier(0.5f, 4, 1),
												new DelayModifier(3),
												new AlphaModifier(0.5f, 1, 0)));
								this.comboText.setVisible(true);

								if (boss.bossSprite.getCurrentTileIndex() >= 3 && boss.bossSprite.getCurrentTileIndex() <= 5) {
									scoreHit = 200 * (energyBar + 1)
											* (doubleScoreCount > 0? 2 : 1) ;
									score += (200 * (energyBar + 1)
											* (doubleScoreCount > 0? 2 : 1));
								} else if (boss.bossSprite.getCurrentTileIndex() == 6) {
									scoreHit = 20 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1);
									score += (20 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1));
								}

								String scoreHitString = scoreHit + "";
								if (boss.bossSprite.getCurrentTileIndex() >= 3 && boss.bossSprite.getCurrentTileIndex() <= 5) {
									scoreHitString += "!!";
								}
								
								bossData.maxHealth--;

								// At 0 or below boss.onDeath runs, otherwise boss.onHit.
								if (bossData.maxHealth <= 0) {
									boss.onDeath();
								}
								else {
									boss.onHit();
								}

								scoreText.setText("" + score);
								scoreText.setPosition(CAMERA_WIDTH
										- scoreText.getWidth() - 10, 10);

								final Text scoreHitText = new Text(
										boss.bossSprite.getX()
												+ boss.bossSprite
														.getScaleCenterX(),
										boss.bossSprite.getY()
												+ boss.bossSprite
														.getScaleCenterY(),
										lifeFont, scoreHitString);

								hud.getTopLayer().addEntity(scoreHitText);

								scoreHitText.addShapeModifier(new SequenceShapeModifier(
										new ScaleModifier(1, 0.1f, 2,
												EaseBounceOut.getInstance()),
										new AlphaModifier(1, 1, 0)));
							}

							// A boss level is won only once enemyKill reaches totalEnemy and the
							// boss health is used up.
							if(!levelFinish && totalEnemy <= enemyKill && bossData.maxHealth <= 0){
								levelFinish = true;
								this.initResult();
							}
						}
					}
				}
			}

			// Counts this frame's kills for the Five Target achievement.
			int slashKill = 0;

			for (int j = 0; j < level.enemyCount; j++) {

				for (int i = 0; i < 10; i++) {
					if (lineArr[i] != null && enemy[j] != null) {
						float enemyX = enemy[j].enemySprite.getX()
								+ ((enemy[j].enemySprite.getWidth() - enemy[j].enemySprite
										.getWidthScaled()) / 2);

						float enemyY = enemy[j].enemySprite.getY()
								+ ((enemy[j].enemySprite.getHeight() - enemy[j].enemySprite
										.getHeightScaled()) / 2);

						float enemyMaxX = enemyX
								+ enemy[j].enemySprite.getWidthScaled();

						float enemyMaxY = enemyY
								+ enemy[j].enemySprite.getHeightScaled();

						Point p1 = new Point(lineArr[i].getX1(), lineArr[i]
								.getY1());
						Point p2 = new Point(lineArr[i].getX2(), lineArr[i]
								.getY2());
						Point p3 = new Point(enemyX, enemyY);
						Point p4 = new Point(enemyMaxX, enemyMaxY);

						if (MathUtil.findIntersection(p1, p2, p3, p4) != null) {

							// Enemies score half of the boss: 100 × (energyBar + 1) for tiles 3 to
							// 5 and 10 × (energyBar + 1) for tile 6, each doubled under double
							// score. At energyBar 3 without double a tile-5 hit gives 400.
							if (enemy[j].enemySprite.getCurrentTileIndex() >= 3
									&& enemy[j].enemySprite
											.getCurrentTileIndex() <= 6) {
								slashKill++;
								hitCombo++;
								this.comboText.setAlpha(1);
								this.comboText.setText(hitCombo
										+ " HITS COMBO!");
								this.comboText.clearShapeModifiers();
								this.comboText
										.addShapeModifier(new SequenceShapeModifier(
												new ScaleModifier(0.5f, 4, 1),
												new DelayModifier(3),
												new AlphaModifier(0.5f, 1, 0)));
								this.comboText.setVisible(true);
								enemyKill++;
								enemyHitSound.play();

								if (enemy[j].enemySprite
										.getCurrentTileIndex() >= 3
										&& enemy[j].enemySprite
												.getCurrentTileIndex() <= 5) {
									scoreHit = 100 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1);
									score += (100 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1));
								} else if (enemy[j].enemySprite
										.getCurrentTileIndex() == 6) {
									scoreHit = 10 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1);
									score += (10 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1));
								}

								scoreText.setText("" + score);
								scoreText.setPosition(CAMERA_WIDTH
										- scoreText.getWidth() - 10, 10);

								String scoreHitString = scoreHit + "";
								if (enemy[j].enemySprite
										.getCurrentTileIndex() >= 3
										&& enemy[j].enemySprite
												.getCurrentTileIndex() <= 5) {
									scoreHitString += "!!";
								}

								// The second argument turns true once kills reach the last batch:
								// with totalEnemy 20 and enemyCount 4 it is true from the 17th
								// kill.
								enemy[j].onHit(j, enemyKill > (totalEnemy - level.enemyCount));

								final Text scoreHitText = new Text(
										enemy[j].enemySprite.getX()
												+ enemy[j].enemySprite
														.getScaleCenterX(),
										enemy[j].enemySprite.getY()
												+ enemy[j].enemySprite
														.getScaleCenterY(),
										lifeFont, scoreHitString);

								hud.getTopLayer().addEntity(scoreHitText);

								scoreHitText.addShapeModifier(new SequenceShapeModifier(
										new ScaleModifier(1, 0.1f, 2,
												EaseBounceOut.getInstance()),
										new AlphaModifier(1, 1, 0)));
								
								// The enemy moves to enemyTemp and its slot is nulled, so no later
								// line tests it until recoverEnemy restores it.
								enemyTemp[j] = enemy[j];
								
								enemy[j] = null;

								// Boss levels also need the boss health used up; other levels
								// finish as soon as enemyKill reaches totalEnemy.
								if (level.levelKey % 3 == 0) {
									if (!levelFinish && totalEnemy <= enemyKill && bossData.maxHealth <= 0) {
										levelFinish = true;
										this.initResult();
									}
								}
								else if (!levelFinish && totalEnemy <= enemyKill) {
									levelFinish = true;
									this.initResult();
								}
							}
						}
					}
				}
			}
			
			// Five or more kills from the lines tested in one frame unlock Five Target.
			if(slashKill >= 5) this.achievementUnlock.Unlock("801872", "Five Target", this);
		}
	}

	/**
	 * Required by IShapeModifierListener; nothing happens when a modifier finishes.
	 */
	@Override
	public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
	}

	/**
	 * Puts a parked enemy back into its slot so it can be hit again; does nothing if that slot has
	 * no parked enemy.
	 */
	public void recoverEnemy(int index){
		if(enemyTemp[index] != null){
			enemy[index] = enemyTemp[index];
			enemyTemp[index] = null;
		}
	}
	
	/**
	 * Back opens the Pause activity with this game stored in Pause.game and consumes the key;
	 * other keys return false for default handling.
	 */
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_BACK
				&& pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			Apsalar.event("Exit_Game_Level", level.levelKey);
			Game.this.startActivity(new Intent(Game.this, Pause.class));
			Pause.game = Game.this;
			pause = true;
			return true;
		}
		return false;
	}

	/**
	 * Handles touches on the background, skill buttons, victim and dialog. Touch down on a skill
	 * fires it, and every touch down records the slash start; moves on the background draw slash
	 * segments; lifting on a victim in tile 3 saves it.
	 */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		final AnimatedSprite face = ((AnimatedSprite) pTouchArea);

		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

			// Each skill plays a shrink-and-fade and unregisters its button, so each is usable
			// once per level.
			if (face == this.skillRecharge) {
				Apsalar.event("Use_Skill_On_Arcade", "Recharge");
				skillRecharge.addShapeModifier(new ParallelShapeModifier(
						new ScaleModifier(0.5f, 1f, 0.5f,
								EaseBounceIn.getInstance()), new AlphaModifier(
								0.5f, 1, 0)));
				mEngine.getScene().unregisterTouchArea(skillRecharge);

				// Recharge refills life and energyBar to 10 and redraws both bars.
				life = 10;
				energyBar = 10;

				healthSprite.stopAnimation(life);
				energySprite.stopAnimation(energyBar);
				rechargeSound.play();
			} else if (face == this.skillInvulnerability) {
				Apsalar.event("Use_Skill_On_Arcade", "Invulnerability");
				skillInvulnerability
						.addShapeModifier(new ParallelShapeModifier(
								new ScaleModifier(0.5f, 1f, 0.5f,
										EaseBounceIn.getInstance()),
								new AlphaModifier(0.5f, 1, 0)));

				mEngine.getScene().unregisterTouchArea(skillInvulnerability);
				// 30 ticks of the one-second timer, so about 30 seconds.
				this.invulnerableCount = 30;
			} else if (face == this.skillThousandSlash) {
				Apsalar.event("Use_Skill_On_Arcade", "RepelAllAttack");
				skillThousandSlash
						.addShapeModifier(new ParallelShapeModifier(
								new ScaleModifier(0.5f, 1f, 0.5f,
										EaseBounceIn.getInstance()),
								new AlphaModifier(0.5f, 1, 0)));

				mEngine.getScene().unregisterTouchArea(skillThousandSlash);

				// Repel All Attack hits the boss and every enemy now in tiles 3 to 6 without any
				// slash, using the same scores and finish checks as onUpdate, then shakes the
				// background 10 px twice and fades kenaSprite out.
				if (level.levelKey % 3 == 0 && boss.bossSprite != null) {
					if (boss.bossSprite.getCurrentTileIndex() >= 3
							&& boss.bossSprite.getCurrentTileIndex() <= 6) {

						hitCombo++;
						this.comboText.setAlpha(1);
						this.comboText.setText(hitCombo + " HITS COMBO!");
						this.comboText.clearShapeModifiers();
						this.comboText
								.addShapeModifier(new SequenceShapeModifier(
										new ScaleModifier(0.5f, 4, 1),
										new DelayModifier(3),
										new AlphaModifier(0.5f, 1, 0)));
						this.comboText.setVisible(true);

						if (boss.bossSprite.getCurrentTileIndex() >= 3
								&& boss.bossSprite.getCurrentTileIndex() <= 5) {
							scoreHit = 200 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1);
							score += (200 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1));
						} else if (boss.bossSprite.getCurrentTileIndex() == 6) {
							scoreHit = 20 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1);
							score += (20 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1));
						}

						String scoreHitString = scoreHit + "";
						if (boss.bossSprite.getCurrentTileIndex() >= 3
								&& boss.bossSprite.getCurrentTileIndex() <= 5) {
							scoreHitString += "!!";
						}
						
						bossData.maxHealth--;
						
						if (bossData.maxHealth <= 0) {
							boss.onDeath();
						}
						else {
							boss.onHit();
						}

						scoreText.setText("" + score);
						scoreText
								.setPosition(CAMERA_WIDTH - scoreText.getWidth()
										- 10, 10);

						final Text scoreHitText = new Text(boss.bossSprite
								.getX()
								+ boss.bossSprite.getScaleCenterX(),
								boss.bossSprite.getY()
								+ boss.bossSprite.getScaleCenterY(),
								lifeFont, scoreHitString);

						hud.getTopLayer().addEntity(scoreHitText);

						scoreHitText
								.addShapeModifier(new SequenceShapeModifier(
										new ScaleModifier(1, 0.1f, 2,
												EaseBounceOut.getInstance()),
										new AlphaModifier(1, 1, 0)));
					}

					if (!levelFinish && totalEnemy <= enemyKill && bossData.maxHealth <= 0) {
						levelFinish = true;
						this.initResult();
					}
				}

				int slashKill = 0;

				for (int j = 0; j < level.enemyCount; j++) {

					if (enemy[j] != null
							&& enemy[j].enemySprite.getCurrentTileIndex() >= 3
							&& enemy[j].enemySprite.getCurrentTileIndex() <= 6) {
						slashKill++;
						hitCombo++;
						this.comboText.setAlpha(1);
						this.comboText.setText(hitCombo + " HITS COMBO!");
						this.comboText.clearShapeModifiers();
						this.comboText
								.addShapeModifier(new SequenceShapeModifier(
										new ScaleModifier(0.5f, 4, 1),
										new DelayModifier(3),
										new AlphaModifier(0.5f, 1, 0)));
						this.comboText.setVisible(true);
						enemyKill++;
						enemyHitSound.play();

						if (enemy[j].enemySprite.getCurrentTileIndex() >= 3
								&& enemy[j].enemySprite.getCurrentTileIndex() <= 5) {
							scoreHit = 100 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1);
							score += (100 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1));
						} else if (enemy[j].enemySprite
								.getCurrentTileIndex() == 6) {
							scoreHit = 10 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1);
							score += (10 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1));
						}

						scoreText.setText("" + score);
						scoreText
								.setPosition(CAMERA_WIDTH - scoreText.getWidth()
										- 10, 10);

						String scoreHitString = scoreHit + "";
						if (enemy[j].enemySprite.getCurrentTileIndex() >= 3
								&& enemy[j].enemySprite.getCurrentTileIndex() <= 5) {
							scoreHitString += "!!";
						}

						enemy[j].onHit(j, enemyKill > (totalEnemy - level.enemyCount));

						final Text scoreHitText = new Text(
								enemy[j].enemySprite.getX()
										+ enemy[j].enemySprite
												.getScaleCenterX(),
								enemy[j].enemySprite.getY()
										+ enemy[j].enemySprite
												.getScaleCenterY(),
								lifeFont, scoreHitString);

						hud.getTopLayer().addEntity(scoreHitText);

						scoreHitText.addShapeModifier(new SequenceShapeModifier(
								new ScaleModifier(1, 0.1f, 2,
										EaseBounceOut.getInstance()),
								new AlphaModifier(1, 1, 0)));
						
						enemyTemp[j] = enemy[j];
						
						enemy[j] = null;

						if (level.levelKey % 3 == 0) {
							if (!levelFinish && totalEnemy <= enemyKill && bossData.maxHealth <= 0) {
								levelFinish = true;
								this.initResult();
							}
						}
						else if (!levelFinish && totalEnemy <= enemyKill) {
							levelFinish = true;
							this.initResult();
						}
					}
				}

				backgroundSprite
						.addShapeModifier(new SequenceShapeModifier(
								new MoveModifier(0.05f, 0, 10, 0, 0),
								new MoveModifier(0.05f, 10, 0, 0, 0),
								new MoveModifier(0.05f, 0, 10, 0, 0),
								new MoveModifier(0.05f, 10, 0, 0, 0)));

				kenaSprite.addShapeModifier(new AlphaModifier(1, 1, 0));
			} else if (face == this.skillDoubleScore) {
				Apsalar.event("Use_Skill_On_Arcade", "DoubleScore");
				skillDoubleScore.addShapeModifier(new ParallelShapeModifier(
						new ScaleModifier(0.5f, 1f, 0.5f,
								EaseBounceIn.getInstance()), new AlphaModifier(
								0.5f, 1, 0)));
				mEngine.getScene().unregisterTouchArea(skillDoubleScore);

				// 30 seconds of doubled hit scores.
				this.doubleScoreCount = 30;
			}

			// Background touches arrive in its local coordinates; for any other sprite its
			// position is added to the local point.
			if (face == backgroundSprite) {
				slashX = pTouchAreaLocalX;
				slashY = pTouchAreaLocalY;
			} else {
				slashX = face.getX() + pTouchAreaLocalX;
				slashY = face.getY() + pTouchAreaLocalY;
			}
			return true;
		} else if (face == dialogSprite) {
			initEnemy(mEngine.getScene());

			mEngine.getScene().registerUpdateHandler(this);

			mEngine.getScene().registerUpdateHandler(
					new TimerHandler(1.0f, true, new ITimerCallback() {
						@Override
						public void onTimePassed(final TimerHandler pTimerHandler) {

							time = time + 1;

							second = time % 60;

							minute = time / 60;

							if (energyBar < 10) {
								energyBar = energyBar + 1;
								energySprite.stopAnimation(energyBar);
							}

							if (second >= 10) {
								timeText.setText((minute >= 10 ? "" : "0") + minute + ":" + second);
							} else if (minute >= 10) {
								timeText.setText(minute + ":0" + second);
							} else {
								timeText.setText("0" + minute + ":0" + second);
							}
						}
					}));

			mEngine.getScene().unregisterTouchArea(this.dialogSprite);

			dialogSprite.setVisible(false);
			tutorText.setVisible(false);
			return true;
		} else {
			// On levels above 3 a victim is saved by lifting the finger on it while it shows tile
			// 3; this scores 10 × (energyBar + 1), doubled under double score, so 60 at energyBar
			// 5.
			if(level.levelKey > 3 && pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && face == victim.victimSprite && victim.victimSprite.getCurrentTileIndex() == 3){
				victimSaved++;
				
				victim.onHit(victimSaved > victimData.victimTotal);
				
				scoreHit = 10 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1);
				score += (10 * (energyBar + 1) * (doubleScoreCount > 0? 2 : 1));
				
				scoreText.setText("" + score);
				scoreText.setPosition(CAMERA_WIDTH - scoreText.getWidth() - 10, 10);

				final Text scoreHitText = new Text(victim.victimSprite.getX()
						+ victim.victimSprite
								.getScaleCenterX(),
						victim.victimSprite.getY()
						+ victim.victimSprite
								.getScaleCenterY(),
						comboFont, scoreHit + "");

				hud.getTopLayer().addEntity(scoreHitText);

				scoreHitText
						.addShapeModifier(new SequenceShapeModifier(
								new ScaleModifier(1, 0.1f, 2, EaseBounceOut
										.getInstance()),
								new AlphaModifier(1, 1, 0)));
				
				if(randVictim == 0){
					ibuThanksSound.play();
				}
				else {
					kakekThanksSound.play();
				}
				
				return true;
			}
			
			// A move segment only becomes a slash while energy remains and the x or y distance
			// from the last point is over 25 px. Each segment costs one energy.
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE
					&& face == backgroundSprite && energyBar > 0
					&& (Math.abs(pTouchAreaLocalX - slashX) > 25
					|| Math.abs(pTouchAreaLocalY - slashY) > 25)) {

				// A 5 px white line that fades out over 0.2 s; onUpdate clears its slot once alpha
				// reaches 0.
				final Line line = new Line(slashX, slashY, pTouchAreaLocalX,
						pTouchAreaLocalY, 5);
				line.setColor(255, 255, 255);

				// Energy at or below 2 after a slash sets isMultiplierBarBelowTwo.
				if (energyBar > 0) {
					energyBar = energyBar - 1;
					energySprite.stopAnimation(energyBar);
					if(energyBar <= 2) isMultiplierBarBelowTwo = true;
				}
				mEngine.getScene().getTopLayer().addEntity(line);

				line.addShapeModifier(new AlphaModifier(0.2f, 1, 0));

				// The line goes into the first free slot. Landing in slot 0 is treated as a new
				// stroke: the slash sound plays and hitCombo resets.
				for (int i = 0; i < 10; i++) {
					if (lineArr[i] != null) {
						continue;
					} else {
						lineArr[i] = line;
						if (i == 0) {
							slashSound.play();
							this.hitCombo = 0;
						}
						break;
					}
				}

				// The segment end becomes the next start, so a drag draws a chain of segments,
				// each over 25 px in x or y.
				slashX = pTouchAreaLocalX;
				slashY = pTouchAreaLocalY;

				return true;
			} else {
				// Returning false reports the touch as not handled here.
				return false;
			}
		}
	}

	/**
	 * Fills every enemy slot with a new Enemy given its own clone of the enemy region, so each
	 * enemy animates its own frames. Then it adds a boss when levelKey divides by 3 and a
	 * touchable victim when levelKey is above 3, replacing any earlier ones in these fields.
	 */
	public void initEnemy(final Scene scene) {

		for (int i = 0; i < level.enemyCount; i++) {
			enemy[i] = new Enemy();
			enemy[i].init(Game.this, enemydata, this.enemyTexture.clone(),
					mEngine.getScene(), kenaSprite, backgroundSprite);
			scene.getTopLayer().addEntity(enemy[i].enemySprite);
		}

		if (level.levelKey % 3 == 0) {
			boss = new Boss();
			boss.init(Game.this, bossData, this.mBoss,
					mEngine.getScene(), kenaSprite, backgroundSprite);
			scene.getTopLayer().addEntity(boss.bossSprite);
		}
		
		if (level.levelKey > 3) {
			victim = new Victim();
			victim.init(Game.this, victimData, this.mVictim,
					mEngine.getScene());
			scene.getTopLayer().addEntity(victim.victimSprite);
			scene.registerTouchArea(victim.victimSprite);
		}
	}

	/**
	 * Part of IUpdateHandler; nothing to reset here.
	 */
	@Override
	public void reset() {
	}
}
