/*
 * Runs the tutorial screen of the slash game on AndEngine: it loads textures, fonts and audio,
 * builds one scene with a background, an enemy, a hostage, HUD bars and a dialog box, then takes
 * the player through two lessons. The activity is its own touch, update, modifier and animation
 * listener, so every callback shares the same fields. Drags on the background become fading line
 * segments kept in lineArr, and onUpdate tests them against the sprites each frame. A string
 * STATE, advanced in onModifierFinished and onAnimationEnd, moves the current walker through walk,
 * jump, attack or fall, and respawn, while dialog taps switch from the enemy lesson to the hostage
 * lesson and finally open the map.
 */
package com.lanverio.enblade;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;

import com.lanverio.enblade.level.LevelData;
import com.lanverio.enblade.level.MathUtil;
import com.lanverio.enblade.level.MusicManager;
import com.lanverio.enblade.level.Point;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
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
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Implements all four listener interfaces itself, so the engine calls back into this one object;
 * modifiers and animations created with this as listener are what advance STATE, while those made
 * without a listener end without a callback.
 */
public class Tutorial extends BaseGameActivity implements
		IShapeModifier.IShapeModifierListener, AnimatedSprite.IAnimationListener,
		Scene.IOnAreaTouchListener, IUpdateHandler {
	/**
	 * Fixed camera size in scene units; every centering formula below halves what is left of these
	 * after subtracting a sprite's or text's size.
	 */
	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 320;

	/**
	 * Counters shown on the HUD. time counts whole seconds from the one-second timer; energyBar
	 * and life run from 0 to 10, matching the 11 tiles of each bar texture, so a value can be
	 * passed straight to stopAnimation.
	 */
	public int time = 0, second = 0, minute = 0, score = 0, energyBar = 10,
			life = 10;
	/**
	 * Scale a walker is set to when it appears; the jump grows it from this value to SCALE_AKHIR.
	 */
	private float SCALE_AWAL = 0.5F;
	private int SCALE_AKHIR = 1;
	/**
	 * DURATION_SCALE_1 is the length of each half of the jump, up and then down, so a jump takes
	 * twice this.
	 */
	private float DURATION_SCALE_1 = 0.5F, DURATION_SCALE_2 = 0.5F;

 
	public BuildableTexture mTexture, bgTexture, kenaTexture, EnTexture,
			victimTexture, bossTexture;
	private TiledTextureRegion enemyTexture, mVictim, mBoss;
	private TextureRegion kena, winTxt, loseTxt;
	private Sprite kenaSprite, winTxtSprite, loseTxtSprite, kenaSprite2;

	public static AnimatedSprite victimTemp;

	// enemy sprite
	private AnimatedSprite enemySprite, victimSprite, backgroundSprite;
	private TiledTextureRegion background;

	private Camera mCamera;

	public Sound slashSound, enemyHitSound, playerHitSound, ibuThanksSound,
			ibuAaSound;
	public Music gameBgm1, gameBgm2, gameBgm3;

	/**
	 * Current step of the walker cycle. It only ever holds one of the string fields below or null
	 * and is compared with ==, which matches by reference, so assign these fields rather than
	 * equal literals.
	 */
	private String STATE;
	private String MOVE = "move";
	private String JUMP = "jump";
	private String ATTACK = "attack";
	private String SETPOS = "setpos";
	private String VICTIMJUMP = "victimjump";
	private BuildableTexture buttonTexture;

	/**
	 * Up to ten live swipe segments. A slot is filled in onAreaTouched and cleared in onUpdate
	 * once its line has faded to zero alpha.
	 */
	public Line[] lineArr;
	/**
	 * Point where the current drag last produced a segment; the next segment starts here.
	 */
	public float slashX = 0, slashY = 0;
	/**
	 * Loop counters used by onUpdate; onAreaTouched declares its own local i instead.
	 */
	public int i=0, j=0;
	public int hitCombo = 0;
	public Boolean levelFinish = false;

	/**
	 * Flags driving the lesson flow: enemyIsOut and victimIsOut ask onUpdate to spawn a walker on
	 * the next frame, victimSession selects the hostage lesson, and endOfTutorial makes the next
	 * dialog tap leave for the map.
	 */
	public Boolean enemyIsOut = false, victimIsOut = false, victimSession = false, enemySession=false, endOfTutorial = false;
	public int enemyKill = 0, victimSaved = 0;

	public LevelData level;

	public int totalEnemy;

	private BuildableTexture fontTexture1, fontTexture2, fontTexture3,
			fontTexture4, fontTexture5, fontTexture6;
	private Font lifeFont, energyFont, comboFont, scoreFont, tutorFont;
	private static final int FONT_SIZE_1 = 20;
	private static final int FONT_SIZE_2 = 20;
	private Text lifeText, energyText;
	private Font timeFont;
	private ChangeableText timeText, scoreText, comboText, scoreFinishText,
			scoreHitText, tutorText;
	public AnimatedSprite healthSprite, energySprite;
	private AnimatedSprite dialogSprite;
	private TiledTextureRegion health, energy, dialog;
	private BuildableTexture winloseTexture, barTexture, dialogTexture;
	private HUD hud =new HUD(2);

	// point penghitung kill/score
	private Boolean isMultiplierBarBelowTwo = false;
	private Boolean doubleMultiplier = false;
	private int scoreHit;
	private Boolean bossIsDeath = false;
	public MusicManager musicManager;

	@Override
	public Engine onLoadEngine() {
		// The camera shows the fixed 480 by 320 area; RatioResolutionPolicy scales that area to
		// the screen while keeping its aspect ratio.
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH,CAMERA_HEIGHT), this.mCamera);
		// Music and sound are switched on in the options before the engine is built, since the
		// music and sound factories in onLoadScene draw on the engine's managers.
		engineOptions.setNeedsMusic(true);
		engineOptions.setNeedsSound(true);
		final Engine engine = new Engine(engineOptions);
		return engine;
	}

	@Override
	public void onLoadResources() {
		// Each BuildableTexture is an atlas that regions are packed into. Regions are added to
		// these atlases below, every atlas is then built, and only then loaded into the texture
		// manager.
		mTexture = new BuildableTexture(1024, 1024, TextureOptions.BILINEAR);
		bgTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		kenaTexture = new BuildableTexture(256, 256, TextureOptions.BILINEAR);
		EnTexture = new BuildableTexture(1024, 1024, TextureOptions.BILINEAR);
		victimTexture = new BuildableTexture(1024, 1024, TextureOptions.BILINEAR);
		bossTexture = new BuildableTexture(1024, 1024, TextureOptions.BILINEAR);
		buttonTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		fontTexture1 = new BuildableTexture(256, 256, TextureOptions.BILINEAR);
		fontTexture2 = new BuildableTexture(256, 256, TextureOptions.BILINEAR);
		fontTexture3 = new BuildableTexture(256, 256, TextureOptions.BILINEAR);
		fontTexture4 = new BuildableTexture(256, 256, TextureOptions.BILINEAR);
		fontTexture5 = new BuildableTexture(256, 256, TextureOptions.BILINEAR);
		fontTexture6 = new BuildableTexture(256, 256, TextureOptions.BILINEAR);
		barTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		winloseTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		dialogTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);

		// Font files are looked up under the font/ asset folder. Each font gets its own atlas; all
		// use the same typeface at size 15 and differ only in color.
		FontFactory.setAssetBasePath("font/");
		this.tutorFont = FontFactory.createFromAsset(fontTexture6, this,
				"lastninja.ttf", 15, true, Color.RED);
		this.timeFont = FontFactory.createFromAsset(fontTexture1, this,
				"lastninja.ttf", 15, true, Color.WHITE);
		this.scoreFont = FontFactory.createFromAsset(fontTexture2, this,
				"lastninja.ttf", 15, true, Color.WHITE);
		this.comboFont = FontFactory.createFromAsset(fontTexture3, this,
				"lastninja.ttf", 15, true, Color.RED);
		this.lifeFont = FontFactory.createFromAsset(fontTexture4, this,
				"lastninja.ttf", 15, true, Color.WHITE);
		this.energyFont = FontFactory.createFromAsset(fontTexture5, this,
				"lastninja.ttf", 15, true, Color.WHITE);

		// Tiled regions split an image into columns by rows: the enemy sheet is 3 by 3, giving
		// tiles 0 to 8 used below for walking, jumping, attacking and dying, and the hostage sheet
		// is 3 by 2, giving tiles 0 to 5.
		background = TextureRegionFactory.createTiledFromAsset(bgTexture, this,
				"graphic/background/level-park.png", 1, 1);
		enemyTexture = TextureRegionFactory.createTiledFromAsset(EnTexture,
				this, "graphic/enemy/enemy-thug.png", 3, 3);
		mVictim = TextureRegionFactory.createTiledFromAsset(victimTexture,
				this, "graphic/enemy/victim-ibu.png", 3, 2);
		dialog = TextureRegionFactory.createTiledFromAsset(dialogTexture, this,
				"graphic/hud/Enblade border.png", 1, 1);

		kena = TextureRegionFactory.createFromAsset(mTexture, this,
				"graphic/hud/kena.png", 0, 0);
		
		// Both bars share barTexture and are 1 column by 11 rows, so tile index n draws the bar
		// for a value n from 0 to 10.
		health = TextureRegionFactory.createTiledFromAsset(barTexture, this,
				"graphic/hud/Lifebar ijo.png", 1, 11);
		energy = TextureRegionFactory.createTiledFromAsset(barTexture, this,
				"graphic/hud/Lifebar biru.png", 1, 11);

		winTxt = TextureRegionFactory.createFromAsset(winloseTexture, this,
				"graphic/hud/text-win.png");
		loseTxt = TextureRegionFactory.createFromAsset(winloseTexture, this,
				"graphic/hud/text-lose.png");

		// Building packs every added region into its atlas with one pixel of spacing. A packing
		// failure is only logged, and loading goes on afterwards.
		try {
			bgTexture.build(new BlackPawnTextureBuilder(1));
			mTexture.build(new BlackPawnTextureBuilder(1));
			kenaTexture.build(new BlackPawnTextureBuilder(1));
			EnTexture.build(new BlackPawnTextureBuilder(1));
			victimTexture.build(new BlackPawnTextureBuilder(1));
			bossTexture.build(new BlackPawnTextureBuilder(1));
			buttonTexture.build(new BlackPawnTextureBuilder(1));
			fontTexture1.build(new BlackPawnTextureBuilder(1));
			fontTexture2.build(new BlackPawnTextureBuilder(1));
			fontTexture3.build(new BlackPawnTextureBuilder(1));
			fontTexture4.build(new BlackPawnTextureBuilder(1));
			fontTexture5.build(new BlackPawnTextureBuilder(1));
			fontTexture6.build(new BlackPawnTextureBuilder(1));
			barTexture.build(new BlackPawnTextureBuilder(1));
			winloseTexture.build(new BlackPawnTextureBuilder(1));
			dialogTexture.build(new BlackPawnTextureBuilder(1));
		} catch (ITextureBuilder.TextureSourcePackingException e) {
			Debug.e(e);
		}

		// Atlases and fonts are handed to the engine's managers so they are uploaded and can be
		// drawn.
		mEngine.getTextureManager().loadTexture(mTexture);
		mEngine.getTextureManager().loadTexture(buttonTexture);
		mEngine.getTextureManager().loadTexture(bgTexture);
		mEngine.getTextureManager().loadTexture(EnTexture);
		mEngine.getTextureManager().loadTexture(victimTexture);
		mEngine.getTextureManager().loadTexture(bossTexture);
		mEngine.getTextureManager().loadTexture(kenaTexture);
		mEngine.getTextureManager().loadTexture(fontTexture1);
		mEngine.getTextureManager().loadTexture(fontTexture2);
		mEngine.getTextureManager().loadTexture(fontTexture3);
		mEngine.getTextureManager().loadTexture(fontTexture4);
		mEngine.getTextureManager().loadTexture(fontTexture5);
		mEngine.getTextureManager().loadTexture(fontTexture6);
		mEngine.getTextureManager().loadTexture(barTexture);
		mEngine.getTextureManager().loadTexture(winloseTexture);
		mEngine.getTextureManager().loadTexture(dialogTexture);
		mEngine.getFontManager().loadFont(timeFont);
		mEngine.getFontManager().loadFont(scoreFont);
		mEngine.getFontManager().loadFont(comboFont);
		mEngine.getFontManager().loadFont(lifeFont);
		mEngine.getFontManager().loadFont(energyFont);
		mEngine.getFontManager().loadFont(tutorFont);
	}

	@Override
	public Scene onLoadScene() {
		// A single layer holds everything; entities draw in the order they are added, so the
		// background goes first and the dialog and its text last, on top.
		final Scene scene = new Scene(1);

		// Registering this as both area-touch listener and update handler routes area touches to
		// onAreaTouched and has onUpdate called once per frame.
		scene.setOnAreaTouchListener(this);
		scene.registerUpdateHandler(this);

		lineArr = new Line[10];

		// The background starts at -10,-10; the shake in onAnimationEnd moves it between x 0 and
		// 10 at y 0.
		backgroundSprite = new AnimatedSprite(-10, -10, background.clone());

		// Showing tile 10 of 11 draws the bar full, matching the starting values of life and
		// energyBar.
		healthSprite = new AnimatedSprite(100, 7, health.clone());
		healthSprite.stopAnimation(10);

		energySprite = new AnimatedSprite(100, 27, energy.clone());
		energySprite.stopAnimation(10);

		kenaSprite = new Sprite(-5, -5, kena.clone());
		kenaSprite2 = new Sprite(-5, -5, kena.clone());
		winTxtSprite = new Sprite(0, 0, winTxt.clone());
		// Centers the sprite: for an image 200 wide, (480 - 200) / 2 gives x 140.
		int posX = ((CAMERA_WIDTH - (int) winTxtSprite.getWidth()) / 2), posY = ((CAMERA_HEIGHT - (int) winTxtSprite
				.getHeight()) / 2);
		winTxtSprite.setPosition(posX, posY);
		loseTxtSprite = new Sprite(0, 0, loseTxt.clone());
		posX = ((CAMERA_WIDTH - (int) loseTxtSprite.getWidth()) / 2);
		posY = ((CAMERA_HEIGHT - (int) loseTxtSprite.getHeight()) / 2);
		loseTxtSprite.setPosition(posX, posY);
		
		// Walkers start far off screen at -1000 and are placed at x -500 when a lesson sends them
		// in.
		enemySprite = new AnimatedSprite(-1000, -1000, enemyTexture);
		victimSprite = new AnimatedSprite(-1000, -1000, mVictim);
		dialogSprite = new AnimatedSprite(0, 0, dialog);

		scene.getTopLayer().addEntity(backgroundSprite);
		scene.getTopLayer().addEntity(healthSprite);
		scene.getTopLayer().addEntity(energySprite);
		
		scene.getTopLayer().addEntity(enemySprite);
		scene.getTopLayer().addEntity(victimSprite);
		
		// ChangeableText reserves room for a fixed number of characters: five for mm:ss here, nine
		// digits for the score below.
		timeText = new ChangeableText(0, 0, timeFont, "00:00",HorizontalAlign.CENTER, "xxxxx".length());
		// Right-aligned by subtracting the text width; the timer repeats this after each change
		// since the width can vary.
		timeText.setPosition(CAMERA_WIDTH - timeText.getWidth() - 10, 30);
		scene.getTopLayer().addEntity(timeText);
		
		scoreText = new ChangeableText(0, 0, scoreFont, "0",HorizontalAlign.RIGHT, 9);
		scoreText.setPosition(CAMERA_WIDTH - scoreText.getWidth() - 10, 10);
		scene.getTopLayer().addEntity(scoreText);
		
		comboText = new ChangeableText(0, 0, comboFont, "0 HIT COMBO!",HorizontalAlign.CENTER, 15);
		posX = ((CAMERA_WIDTH - (int) comboText.getWidth()) / 2);
		comboText.setPosition(posX, 70);
		comboText.setVisible(false);
		scene.getTopLayer().addEntity(comboText);
		
		lifeText = new Text(10, 10, lifeFont, "LIFE", HorizontalAlign.LEFT);
		scene.getTopLayer().addEntity(lifeText);
		
		energyText = new Text(10, 30, energyFont, "ENERGY",HorizontalAlign.LEFT);
		scene.getTopLayer().addEntity(energyText);
		
		scoreFinishText = new ChangeableText(posX, 0, scoreFont, "Score : ",HorizontalAlign.CENTER, "Score : XXXXXX".length());
		posX = ((CAMERA_WIDTH - (int) scoreFinishText.getWidth()) / 2);
		scoreFinishText.setPosition(posX - 30, 200);
		
		scoreHitText = new ChangeableText(0, 0, scoreFont, ""+scoreHit);
		scene.getTopLayer().addEntity(scoreHitText);
		scoreHitText.setVisible(false);
		
		scene.getTopLayer().addEntity(dialogSprite);
		posX = ((CAMERA_WIDTH - (int) dialogSprite.getWidth()) / 2);posY = ((CAMERA_HEIGHT - (int) dialogSprite.getHeight()) / 2);
		dialogSprite.setPosition(posX,posY);
		
		// Room for up to 100 characters, enough for the later lesson texts set on this same
		// object; it is re-centered after being sized to its content.
		tutorText = new ChangeableText(80, 150, tutorFont, "defeat enemy when\n\nhe jump at you by\n\nswipe him on the screen",HorizontalAlign.CENTER, 100);
		posX = ((CAMERA_WIDTH - (int) tutorText.getWidth()) / 2);
		posY = ((CAMERA_HEIGHT- (int) tutorText.getHeight()) / 2);
		scene.getTopLayer().addEntity(tutorText);
		tutorText.setPosition(posX, posY);

		// The three tracks are loaded without looping and handed to MusicManager below. A failed
		// asset load is logged, and every field assigned after the failing call in this block
		// stays null.
		try {
			gameBgm1 = MusicFactory.createMusicFromAsset(
					mEngine.getMusicManager(), this, "audio/EnbladeGame 1.mp3");
			gameBgm1.setLooping(false);
			gameBgm2 = MusicFactory.createMusicFromAsset(
					mEngine.getMusicManager(), this, "audio/EnbladeGame 2.mp3");
			gameBgm2.setLooping(false);
			gameBgm3 = MusicFactory.createMusicFromAsset(
					mEngine.getMusicManager(), this, "audio/EnbladeGame 3.mp3");
			gameBgm3.setLooping(false);

			slashSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "audio/sfx/slash.mp3");
			enemyHitSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this,
					"audio/sfx/musuh mental.mp3");
			playerHitSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this,
					"audio/sfx/tumpul hit.mp3");
			ibuThanksSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this,
					"audio/sfx/ibu-thanks.mp3");
			ibuAaSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "audio/sfx/ibu-aa.mp3");

		} catch (final IOException e) {
			Debug.e("Error", e);
		}

		// Music is only set up when the static mute flag is off, so musicManager stays null while
		// muted.
		if (!MusicManager.isMute) {
			musicManager = new MusicManager();
			musicManager.initMusic(gameBgm1, gameBgm2, gameBgm3);
		}

		// The enemy is only launched from a dialog tap, so the player has to tap the dialog to
		// start; the hostage becomes a touch area only once its lesson begins.
		scene.registerTouchArea(dialogSprite);
		scene.registerTouchArea(backgroundSprite);

		// Repeating one-second timer: advances the clock, refills one energy point per tick up to
		// 10, and rewrites the time text.
		scene.registerUpdateHandler(new TimerHandler(1.0f, true,
				new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						time++;
						// time is split into mm:ss; for example time 75 gives minute 1 and second
						// 15, shown as 01:15, and time 65 gives 01:05.
						second = time % 60;
						minute = time / 60;

						// increase energy
						if (energyBar < 10) {
							energyBar++;
							energySprite.stopAnimation(energyBar);
						}

						// timer
						if (second >= 10)
							timeText.setText((minute >= 10 ? "" : "0") + minute + ":" + second);
						else if (minute >= 10)
							timeText.setText(minute + ":0" + second);
						else
							timeText.setText("0" + minute + ":0" + second);
						timeText.setPosition(CAMERA_WIDTH- timeText.getWidth() - 10, 30);
					}
				}));
		// Resets the static counters on LevelData to zero as this scene is built.
		LevelData.counterCount = 0;
		LevelData.jumpCount = 0;

		return scene;
	}

	@Override
	public void onLoadComplete() {
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		// remove line
		for (i = 0; i < 10; i++) {
			if (lineArr[i] != null
					&& lineArr[i].getAlpha() <= 0) {
				final int removeIndex = i;
				runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mEngine.getScene().getTopLayer()
								.removeEntity(lineArr[removeIndex]);
						lineArr[removeIndex] = null;
						
					}
				});
				break;
			}
		}
		
		// Spawns the enemy requested by a dialog tap: half scale at x -500, looping walk frames
		// 0,1,2,1 every 100 ms, and a 5-second walk to x 100. The move modifier reports to
		// onModifierFinished, which starts the jump because STATE is set to MOVE here.
		if (enemyIsOut) {
			enemySprite.setScale(SCALE_AWAL);
			enemySprite.setPosition(-500, 150);
			enemySprite.animate(new long[] { 100, 100, 100, 100 }, new int[] {
					0, 1, 2, 1 }, 1000);
			enemySprite.addShapeModifier(new MoveXModifier(5, -500, 100,
					this));
			enemyIsOut=false;
			STATE = MOVE;
		}
		
		// Same spawn for the hostage, walking to x 150; victimSession is already true, so the
		// finished move leads to the hostage jump.
		if (victimIsOut) {
			victimSprite.setScale(SCALE_AWAL);
			victimSprite.setPosition(-500, 150);
			victimSprite.animate(new long[] { 100, 100, 100, 100 }, new int[] {
					0, 1, 2, 1 }, 1000);
			victimSprite.addShapeModifier(new MoveXModifier(5, -500, 150,
					this));
			victimIsOut=false;
			STATE = MOVE;
		}
		
		if (!levelFinish) {
			// kondisi gameplay lose
			if (life == 0) {
				levelFinish = true;
				mEngine.getScene().getTopLayer().addEntity(kenaSprite2);

				kenaSprite.setAlpha(0.5F);
				kenaSprite2.setZIndex(10000);
				mEngine.getScene().getTopLayer().sortEntities();

				mEngine.getScene().unregisterTouchArea(backgroundSprite);
				mEngine.getScene().unregisterUpdateHandler(this);
				hud.getTopLayer().addEntity(loseTxtSprite);
				// The lose text shrinks from scale 7 to 1 over 2 seconds, then holds for 1 second.
				loseTxtSprite.addShapeModifier(new SequenceShapeModifier(this,
						new ScaleModifier(2, 7, 1),
						new DelayModifier(1)));
			}
			// Keeping control if line exists
			// testing collission by intersection
			// line and body part
			for (i = 0; i < 10; i++) {
				// A swipe only counts against the hostage while it shows tile 3, the jumping pose
				// set in onModifierFinished; a non-null point from MathUtil.findIntersection
				// between the segment and the box built from the sprite's scaled size counts as a
				// hit.
				if (lineArr[i] != null && victimSprite != null) {
					float victimX1 = victimSprite.getX()
							+ (victimSprite.getWidthScaled() / 2);
					float victimY1 = victimSprite.getY()
							+ (victimSprite.getHeightScaled() / 2);
					float victimX2 = victimX1 + victimSprite.getWidthScaled();
					float victimY2 = victimY1 + victimSprite.getHeightScaled();

					Point lineStart = new Point(lineArr[i].getX1(),
							lineArr[i].getY1());
					Point lineEnd = new Point(lineArr[i].getX2(),
							lineArr[i].getY2());

					Point rectStart = new Point(victimX1, victimY1);
					Point rectEnd = new Point(victimX2, victimY2);

					Point inter = MathUtil.findIntersection(lineStart, lineEnd,
							rectStart, rectEnd);
					if (inter != null && victimSprite.getCurrentTileIndex() == 3) {
						this.onHitVictim();

					}
				}
			}
			//for sesi kill enemy
			for (i = 0; i < 10; i++) {
				// Enemy hits count in tile 3 (jumping) and tiles 4 or 5 (attacking). Each stored
				// segment is tested, and once onHit switches the enemy to a death tile, later
				// segments in the same loop no longer match.
				if (lineArr[i] != null && enemySprite != null) {
					float enemyX1 = enemySprite.getX()
							+ (enemySprite.getWidthScaled() / 2);
					float enemyY1 = enemySprite.getY()
							+ (enemySprite.getHeightScaled() / 2);
					float enemyX2 = enemyX1 + enemySprite.getWidthScaled();
					float enemyY2 = enemyY1 + enemySprite.getHeightScaled();

					Point lineStart = new Point(lineArr[i].getX1(),
							lineArr[i].getY1());
					Point lineEnd = new Point(lineArr[i].getX2(),
							lineArr[i].getY2());

					Point rectStart = new Point(enemyX1, enemyY1);
					Point rectEnd = new Point(enemyX2, enemyY2);

					Point inter = MathUtil.findIntersection(lineStart, lineEnd,
							rectStart, rectEnd);
					// Score scales with the energy left: hitting the enemy in tile 4 with 7 energy
					// gives 7 * 100 = 700, while tile 3 or 5 gives 7 * 10 = 70.
					if (inter != null && (enemySprite.getCurrentTileIndex()==4||enemySprite.getCurrentTileIndex()==3||enemySprite.getCurrentTileIndex()==5)) {
						// point action, read before onHit changes the tile
						if (enemySprite.getCurrentTileIndex()==4) score += (energyBar * 100);
						else if (enemySprite.getCurrentTileIndex()==3 || enemySprite.getCurrentTileIndex()==5) score += (energyBar * 10);

						this.onHit();
						enemyHitSound.play();
					}
				}
			}
			// The score is refreshed every frame while the level runs; its position is computed
			// from the previous text's width, before the new text is set.
			scoreText.setPosition(CAMERA_WIDTH - scoreText.getWidth() - 10, 10);
			scoreText.setText("" + score);
			
		}

	}

	// buat ngatur menu with back button
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// Back leaves the tutorial for the title activity and finishes this one; returning true
		// consumes the key, and other keys fall through as unhandled.
		if (pKeyCode == KeyEvent.KEYCODE_BACK
				&& pEvent.getAction() == KeyEvent.ACTION_DOWN) {

			startActivity(new Intent(this, Title.class));
			finish();
			return true;
		}
		return false;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		Boolean areaTouched = false;
		
		// Only AnimatedSprites (background, dialog and hostage) are registered as touch areas in
		// this class, which keeps this cast valid.
		AnimatedSprite face = (AnimatedSprite) pTouchArea;
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			// On the background, a press only records the drag's anchor in the background's local
			// coordinates.
			if (face == backgroundSprite) {
				slashX = pTouchAreaLocalX;
				slashY = pTouchAreaLocalY;

				areaTouched = true;
			}
			
			else if(face == dialogSprite)
			{
				// Dialog tap: the anchor is converted to scene coordinates, the dialog is hidden
				// and made untouchable, and the lesson flags decide what happens next: start the
				// hostage lesson, leave for Map, or send in the enemy.
				slashX = face.getX() + pTouchAreaLocalX;
				slashY = face.getY() + pTouchAreaLocalY;
				
				mEngine.getScene().unregisterTouchArea(dialogSprite);
				dialogSprite.setVisible(false);
				tutorText.setVisible(false);
				
				if(victimSession==true){
					// The enemy is parked off screen so it cannot be swiped during the hostage
					// lesson.
					enemySprite.setPosition(-1000, -1000);
					mEngine.getScene().registerTouchArea(victimSprite);
					victimIsOut=true;
				}
				else{
					if(endOfTutorial){
						startActivity(new Intent(this, Map.class));
						finish();
					}
					else{
						enemyIsOut=true;
					}
				}
								
				areaTouched = true;
			}
		}
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP  ) {
			// A tap on the hostage succeeds only on release while it shows the jump tile 3. STATE
			// is set to null so no modifier callback restarts a walker, and the fade-up modifier
			// here has no listener.
			if(face == victimSprite && victimSprite.getCurrentTileIndex()==3)
			{
				victimSession = false;
				STATE=null;
				
				victimSprite.stopAnimation(5);
				victimSprite.addShapeModifier(new ParallelShapeModifier(
								new AlphaModifier(1,1,0),
								new MoveYModifier(1,victimSprite.getY(),victimSprite.getY()-100)
								));
				
				dialogSprite.setVisible(true);
				tutorText.setVisible(true);
				// The background is unregistered and registered again after the dialog, so both
				// stay touch areas with the dialog listed before it.
				mEngine.getScene().unregisterTouchArea(backgroundSprite);
				mEngine.getScene().registerTouchArea(dialogSprite);
				mEngine.getScene().registerTouchArea(backgroundSprite);
				
				tutorText.setText("Good job!\n\nNow let\n\nthe real battle begin!");
				int posX = ((CAMERA_WIDTH - (int) tutorText.getWidth()) / 2);
				int posY = ((CAMERA_HEIGHT - (int) tutorText.getHeight()) / 2);
				tutorText.setPosition(posX,posY);
				
				
				// With this set and victimSession false, the next dialog tap opens the map.
				endOfTutorial=true;
				
				ibuThanksSound.play();
				areaTouched = true;
			}
		}
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
			// A drag makes segments only while energy is above zero. Each segment costs one energy
			// point and the bar shows the new value; the one-second timer refills it.
			if (face == backgroundSprite && energyBar > 0 ) {
				float diff = Math.abs(pTouchAreaLocalX - slashX);
				
				// A segment is drawn once the drag has moved over 25 px along x or y.
				if(diff > 25 
						|| Math.abs(pTouchAreaLocalY - slashY) > 25
						)
				{
					// The segment runs from the anchor to the current point with width 5, and the
					// anchor then moves to this point, so a long drag becomes a chain of segments.
					Line line = new Line(slashX, slashY, pTouchAreaLocalX,
									pTouchAreaLocalY, 5);
	
					line.setColor(255.0F, 255.0F, 255.0F);
	
					// decrease energi
					if (energyBar > 0) {
						energyBar--;
						energySprite.stopAnimation(energyBar);
	
						if (energyBar <= 2) {
							isMultiplierBarBelowTwo = true;
	
						}
					}
	
					// line fades out and is removed in onUpdate
					mEngine.getScene().getTopLayer().addEntity(line);
					// Fades from full to zero alpha in 0.2 seconds; onUpdate then removes it.
					line.addShapeModifier(new AlphaModifier(0.2f, 1, 0));
	
					// Saving changes position
					for (int i = 0; i < 10; i++) {
						// Stored in the first free slot; the slash sound plays only when the
						// segment lands in slot 0.
						if (lineArr[i] == null) {
							lineArr[i] = line;
							if (i == 0)
								slashSound.play();
							break;
						}
					}
	
					// Change reference point
					slashX = pTouchAreaLocalX;
					slashY = pTouchAreaLocalY;

					areaTouched = true;
				}

			}
		}
		return areaTouched;
	}

	@Override
	public void reset() {
	}

	@Override
	public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
		// Walker state machine, advanced as modifiers that name this as listener finish. MOVE: the
		// walk ended, so the walker jumps: its scale grows from 0.5 to 1 over one second while it
		// rises 100 units and drops back in two DURATION_SCALE_1 steps, showing tile 3, the pose
		// that can be hit or tapped.
		if (STATE == MOVE) {
			if(victimSession==true){
				victimSprite.addShapeModifier(new ParallelShapeModifier(
						this, new ScaleModifier(1, SCALE_AWAL,SCALE_AKHIR),
						new SequenceShapeModifier(
								new MoveYModifier(DURATION_SCALE_1,victimSprite.getY(),victimSprite.getY()-100),
								new MoveYModifier(DURATION_SCALE_1,victimSprite.getY()-100,victimSprite.getY())
								)
								));
				victimSprite.stopAnimation(3);
				STATE = VICTIMJUMP;
				
			}
			
			else{
			enemySprite.addShapeModifier(new ParallelShapeModifier(
					this, new ScaleModifier(1, SCALE_AWAL,SCALE_AKHIR),
					new SequenceShapeModifier(
							new MoveYModifier(DURATION_SCALE_1,enemySprite.getY(),enemySprite.getY()-100),
							new MoveYModifier(DURATION_SCALE_1,enemySprite.getY()-100,enemySprite.getY())
							)
							));
			enemySprite.stopAnimation(3);
			STATE = JUMP;
			}
		} 
		else if (STATE == JUMP) {
			// JUMP: the enemy plays tiles 4 and 5 for 100 ms each, once, with this as listener so
			// onAnimationEnd applies the attack. The delay modifier has no listener and does not
			// hold back the animation, which starts at once.
			enemySprite.addShapeModifier(new DelayModifier(0.5f));
			enemySprite.animate(new long[] { 100, 100 }, 4, 5, 0, this);
			STATE = ATTACK;
		}
		else if (STATE == VICTIMJUMP) {
			// VICTIMJUMP: the untapped hostage fades out while falling 300 units over one second,
			// and SETPOS then respawns it.
			victimSprite.addShapeModifier(new ParallelShapeModifier(this,
					new AlphaModifier(1, 1, 0),
					new MoveYModifier(1, victimSprite.getY(),
							victimSprite.getY() + 300)));
			STATE = SETPOS;
		}
		else if (STATE == SETPOS) {
			// SETPOS, reached when a fall or the hostage's hit modifier finishes: restores full
			// alpha and half scale and sends the current walker in again from x -500;
			// victimSession chooses which walker.
			if(victimSession){
				this.victimSprite.setAlpha(1);
				victimSprite.setScale(SCALE_AWAL);
				victimSprite.setPosition(-500, 150);
				victimSprite.animate(new long[] { 100, 100, 100, 100 },new int[] { 0, 1, 2, 1 }, 1000);
				victimSprite.addShapeModifier(new MoveXModifier(5, -500, 100, this));
			}
			else{
				this.enemySprite.setAlpha(1);
				enemySprite.setScale(SCALE_AWAL);
				enemySprite.setPosition(-500, 150);
				enemySprite.animate(new long[] { 100, 100, 100, 100 },new int[] { 0, 1, 2, 1 }, 1000);
				enemySprite.addShapeModifier(new MoveXModifier(5, -500, 150, this));
				
			}
			STATE = MOVE;
		}
		
	}

	@Override
	public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		// Every animation end reported here shakes the background with four 0.05-second moves
		// between x 0 and 10.
		backgroundSprite.addShapeModifier(new SequenceShapeModifier(
				new MoveModifier(0.05f, 0, 10, 0, 0), new MoveModifier(0.05f,
						10, 0, 0, 0),
				new MoveModifier(0.05f, 0, 10, 0, 0), new MoveModifier(0.05f,
						10, 0, 0, 0)));
		// When the attack animation ends the player is hit: the sound plays and the enemy falls
		// 300 units while fading, and the finished modifier then respawns it through SETPOS.
		if (STATE == ATTACK) {
			playerHitSound.play();
			enemySprite.addShapeModifier(new ParallelShapeModifier(this,
					new AlphaModifier(1, 1, 0), new MoveYModifier(1,
							enemySprite.getY(), enemySprite.getY() + 300)));
			STATE = SETPOS;
		}
		
	}

	// methods
	public void onHit() {
		// onhit untuk enemy

		if (enemySprite.getCurrentTileIndex()==4 || enemySprite.getCurrentTileIndex()==5)
			// death animation
			enemySprite.stopAnimation(8);

		else
			// death animation
			enemySprite.stopAnimation(7);

		// The death tile above is 8 if the enemy was attacking (tiles 4 or 5) and 7 otherwise.
		// Clearing modifiers stops the walk or jump chain, and the shrink and fade that follow
		// have no listener, so the enemy stays faded where it is.
		enemySprite.clearShapeModifiers();

		enemySprite.addShapeModifier(new ParallelShapeModifier(
				new ScaleModifier(1f, enemySprite.getScaleX(), enemySprite
						.getScaleX() - 0.3F),
				new AlphaModifier(1, 1, 0)));
		
		// The dialog returns with the hostage lesson text, and victimSession makes the next dialog
		// tap start that lesson.
		dialogSprite.setVisible(true);
		tutorText.setVisible(true);
		mEngine.getScene().unregisterTouchArea(backgroundSprite);
		mEngine.getScene().registerTouchArea(dialogSprite);
		mEngine.getScene().registerTouchArea(backgroundSprite);
		
		tutorText.setText("Tap the hostage\n\nto safe them.\n\nDo not swipe them!");
		int posX = ((CAMERA_WIDTH - (int) tutorText.getWidth()) / 2);
		int posY = ((CAMERA_HEIGHT - (int) tutorText.getHeight()) / 2);
		tutorText.setPosition(posX,posY);
		
		victimSession=true;
		enemyHitSound.play();

	}

	/**
	 * Swiping the hostage: it shows tile 4, shrinks by 0.3 and fades to half alpha over one
	 * second; STATE SETPOS makes that modifier's end respawn it, so the lesson repeats until the
	 * hostage is tapped instead.
	 */
	public void onHitVictim() {
			victimSprite.stopAnimation(4);

			victimSprite.clearShapeModifiers();

			victimSprite.addShapeModifier(new ParallelShapeModifier(this, new ScaleModifier(
					1f, victimSprite.getScaleX(), victimSprite
							.getScaleX() - 0.3F),
					new AlphaModifier(1, 1, 0.5F)));
		
			STATE = SETPOS;
			ibuAaSound.play();
		
	}

}
