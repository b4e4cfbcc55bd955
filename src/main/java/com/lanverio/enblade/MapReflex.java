/*
 * Runs the level-select map for the reflex mode as an AndEngine activity: it loads textures, fonts
 * and audio, builds one scene of map markers, detail popups and score and time text, and turns
 * touches into a chosen level. Which markers can be picked comes from two sources merged in
 * onLoadScene: purchases reported by the Tapjoy SDK and the "reflex-level" progress stored in
 * SharedPreferences. Picking a marker fills the shared level and enemydata objects with that
 * level's settings and shows its stored score and time. Releasing the play button copies both
 * objects into Level's static fields and starts the Reflex activity. AndEngine calls onLoadEngine,
 * onLoadResources, onLoadScene and onLoadComplete in that order, and each relies on fields set by
 * the one before.
 */
package com.lanverio.enblade;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;

import com.apsalar.sdk.Apsalar;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.VGStoreItem;
import com.lanverio.enblade.level.EnemyData;
import com.lanverio.enblade.level.Level;
import com.lanverio.enblade.level.LevelData;

import java.io.IOException;
import java.util.ArrayList;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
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

/**
 * Acts as its own area touch listener, so every sprite registered as a touch area is handled in
 * onAreaTouched.
 */
public class MapReflex extends BaseGameActivity implements
		Scene.IOnAreaTouchListener {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final int CAMERA_WIDTH = 480;
	/**
	 * Together with CAMERA_WIDTH this fixes the 480x320 landscape coordinate space that every
	 * sprite position below is given in; RatioResolutionPolicy scales it to the screen while
	 * keeping the 3:2 ratio.
	 */
	private static final int CAMERA_HEIGHT = 320;
	/**
	 * Reset and recomputed in onLoadScene as the count of leading unlocked levels, so within this
	 * class the initial 3 is replaced before it is read; being public static, the value can be
	 * read from other classes.
	 */
	public static int levelMax = 3;

	// ===========================================================
	// Fields
	// ===========================================================

	public LevelData level;
	/**
	 * Settings for the currently selected level; level and enemydata are overwritten on every
	 * selection and handed over by reference to Level when play is released.
	 */
	public EnemyData enemydata;

	private Camera mCamera;
	/**
	 * A 1024x1024 atlas shared by the background and the five popup images; the other atlases hold
	 * the map markers, the buttons and one font each.
	 */
	private BuildableTexture mTexture;
	private BuildableTexture levelTexture;
	private BuildableTexture buttonTexture;
	private TextureRegion background;
	private TiledTextureRegion play;
	private TiledTextureRegion exit;
	private TiledTextureRegion mapPark;
	private TiledTextureRegion mapCity;
	private TiledTextureRegion mapTemple;
	private TiledTextureRegion mapSkyscraper;
	private TiledTextureRegion mapPenthouse;

	private BuildableTexture fontTexture1;
	private BuildableTexture fontTexture2;
	private BuildableTexture fontTexture3;
	private Font font1;
	private Font font2;
	private Font font3;
	private TiledTextureRegion popPark;
	private TiledTextureRegion popDowntown;
	private TiledTextureRegion popTemple;
	private TiledTextureRegion popOffice;
	private TiledTextureRegion popPenthouse;
	public ChangeableText levelText;
	public ChangeableText scoreText;
	public ChangeableText timeText;
	/**
	 * Unlock flag per level in map order (park, downtown, temple, office, theater); indexes 0 and
	 * 1 start true, and the other three become true only through purchases.
	 */
	private Boolean[] tempLevelMax;

	private Sprite backgroundSprite;
	private AnimatedSprite playSprite;
	private AnimatedSprite exitSprite;
	private AnimatedSprite popParkSprite;
	private AnimatedSprite popDowntownSprite;
	private AnimatedSprite popTempleSprite;
	private AnimatedSprite popOfficeSprite;
	private AnimatedSprite popPenthouseSprite;

	private AnimatedSprite parkSprite;
	private AnimatedSprite citySprite;
	private AnimatedSprite templeSprite;
	private AnimatedSprite skyscraperSprite;
	private AnimatedSprite penthouseSprite;

	private Music mapBgm;
	private Sound buttonSound;

	/**
	 * Set by onPause and cleared by onResume, so music is restarted only after this activity
	 * paused it; on the first onResume the flag is still false and playback is left to
	 * onLoadComplete.
	 */
	private Boolean pauseMusic = false;
	/**
	 * Best score and time per level, indexed 0 to 4 in map order and loaded from preferences in
	 * onLoadScene; being public static, they can be read outside this activity.
	 */
	public static int[] scoreTemp;
	public static int[] timeTemp;
	/**
	 * Number of levels reached by progress, read from the "reflex-level" preference, raised to at
	 * least 1 and then capped at levelMax.
	 */
	private int levelOpen;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public Engine onLoadEngine() {
		// The camera covers the whole 480x320 map, so scene coordinates equal camera coordinates.
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument requests full-screen mode.
		EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);
		// The music and sound managers used in onLoadResources to create mapBgm and buttonSound
		// depend on these flags.
		engineOptions.setNeedsMusic(true);
		engineOptions.setNeedsSound(true);
		return new Engine(engineOptions);
	}

	@Override
	public void onLoadResources() {
		// Each BuildableTexture collects regions first and places them only when build is called
		// below, so every region has to be created before that step.
		mTexture = new BuildableTexture(1024, 1024, TextureOptions.BILINEAR);
		levelTexture = new BuildableTexture(512, 512,
				TextureOptions.BILINEAR);
		buttonTexture = new BuildableTexture(512, 512,
				TextureOptions.BILINEAR);
		fontTexture1 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		fontTexture2 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		fontTexture3 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);

		level = new LevelData();
		enemydata = new EnemyData();
		// A static five-slot array is created on LevelData on each load; its slots are not filled
		// here.
		LevelData.enemyArr = new EnemyData[5];

		/* Set the base path for the font texture. */
		FontFactory.setAssetBasePath("font/");

		/* Image from asset to texture region. */
		background = TextureRegionFactory.createFromAsset(mTexture, this,
				"graphic/background/bg-map.png");
		// Tiled regions with a 1x1 grid hold a single frame, but they let the buttons be
		// AnimatedSprites, which onAreaTouched casts every touched area to.
		play = TextureRegionFactory.createTiledFromAsset(buttonTexture, this,
				"graphic/button/button-play.png", 1, 1);
		exit = TextureRegionFactory.createTiledFromAsset(buttonTexture, this,
				"graphic/button/button-menu.png", 1, 1);

		/* Image from asset to texture region. */
		mapPark = TextureRegionFactory.createTiledFromAsset(levelTexture,
				this, "graphic/hud/map-park.png", 2, 1);
		// The map markers are cut into frames: the park into two and the other four into three.
		// onLoadScene picks a frame with stopAnimation, and onAreaTouched reads it back with
		// getCurrentTileIndex to decide what a touch does.
		mapCity = TextureRegionFactory.createTiledFromAsset(levelTexture,
				this, "graphic/hud/map-city.png", 3, 1);
		mapTemple = TextureRegionFactory.createTiledFromAsset(levelTexture,
				this, "graphic/hud/map-temple.png", 3, 1);
		mapSkyscraper = TextureRegionFactory.createTiledFromAsset(
				levelTexture, this, "graphic/hud/map-skyscraper.png", 3, 1);
		mapPenthouse = TextureRegionFactory.createTiledFromAsset(levelTexture,
				this, "graphic/hud/map-penthouse.png", 3, 1);

		FontFactory.setAssetBasePath("font/");
		// Three fonts are made from the same asset, size and colour, each on its own texture,
		// giving one per ChangeableText.
		font1 = FontFactory.createFromAsset(fontTexture1, this,
				"lastninja.ttf", 15, true, Color.BLACK);
		font2 = FontFactory.createFromAsset(fontTexture2, this,
				"lastninja.ttf", 15, true, Color.BLACK);
		font3 = FontFactory.createFromAsset(fontTexture3, this,
				"lastninja.ttf", 15, true, Color.BLACK);

		/* Image from asset to texture region. */
		popPark = TextureRegionFactory.createTiledFromAsset(mTexture, this,
				"graphic/hud/pop-park.png", 1, 1);
		popDowntown = TextureRegionFactory.createTiledFromAsset(mTexture,
				this, "graphic/hud/pop-downtown.png", 1, 1);
		popTemple = TextureRegionFactory.createTiledFromAsset(mTexture, this,
				"graphic/hud/pop-temple.png", 1, 1);
		popOffice = TextureRegionFactory.createTiledFromAsset(mTexture, this,
				"graphic/hud/pop-office.png", 1, 1);
		popPenthouse = TextureRegionFactory.createTiledFromAsset(mTexture,
				this, "graphic/hud/pop-arena.png", 1, 1);

		/* Load the map music and the button sound. */
		try {
			this.mapBgm = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this,
					"audio/EndbladeMap.mp3");
			// The music loops for as long as the map is shown, but it starts only in
			// onLoadComplete.
			this.mapBgm.setLooping(true);

			// This one sound is played for every button and marker press.
			this.buttonSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this,
					"audio/sfx/tombol 2.mp3");
		} catch (final IOException e) {
			// A load failure is only logged, and loading continues with the field left unset.
			Debug.e("Error", e);

		}

		try {
			// Packs the collected regions into each atlas; the argument is the spacing in pixels
			// between packed regions. If one build throws, the exception is logged and the
			// remaining builds in this try block are skipped.
			this.mTexture
					.build(new BlackPawnTextureBuilder(
							1));
			this.levelTexture
					.build(new BlackPawnTextureBuilder(
							1));
			this.buttonTexture
					.build(new BlackPawnTextureBuilder(
							1));
			this.fontTexture1
					.build(new BlackPawnTextureBuilder(
							0));
			this.fontTexture2
					.build(new BlackPawnTextureBuilder(
							1));
			this.fontTexture3
					.build(new BlackPawnTextureBuilder(
							1));
		} catch (ITextureBuilder.TextureSourcePackingException e) {
			Debug.e(e);
		}
		// Loading follows the build step so that each atlas is uploaded with its packed regions in
		// place.
		mEngine.getTextureManager().loadTexture(mTexture);
		mEngine.getTextureManager().loadTexture(levelTexture);
		mEngine.getTextureManager().loadTexture(buttonTexture);
		mEngine.getTextureManager().loadTexture(fontTexture1);
		mEngine.getTextureManager().loadTexture(fontTexture2);
		mEngine.getTextureManager().loadTexture(fontTexture3);

		// Fonts are registered with the font manager so their glyphs are rendered into the font
		// textures loaded just above.
		mEngine.getFontManager().loadFont(font1);
		mEngine.getFontManager().loadFont(font2);
		mEngine.getFontManager().loadFont(font3);
	}

	@Override
	public Scene onLoadScene() {

		// A scene with one layer; getTopLayer below returns that layer, so every entity shares it
		// and is drawn in the order it was added.
		final Scene scene = new Scene(1);
		scene.setOnAreaTouchListener(this);

		exitSprite = new AnimatedSprite(0, 0, exit);
		// Anchors the menu button to the bottom-left corner: y is the camera height minus the
		// sprite height.
		int posTempY = (int) (CAMERA_HEIGHT - exitSprite.getHeight());
		exitSprite.setPosition(0, posTempY);

		playSprite = new AnimatedSprite(0, 0, play);
		// Places play 30 px above the bottom edge and 20 px in from the right; a 100x40 image
		// would sit at x = 480 - 120 = 360 and y = 320 - 70 = 250.
		int posTempYPlay = (int) (CAMERA_HEIGHT - (playSprite.getHeight() + 30));
		int posTempXPlay = (int) (CAMERA_WIDTH - (playSprite.getWidth() + 20));
		playSprite.setPosition(posTempXPlay, posTempYPlay);

		backgroundSprite = new Sprite(0, 0, background);

		// Marker positions are fixed map coordinates, and each marker stays on the frame chosen
		// with stopAnimation further down.
		parkSprite = new AnimatedSprite(30, 100, mapPark);
		citySprite = new AnimatedSprite(50, 185, mapCity);
		templeSprite = new AnimatedSprite(163, 205, mapTemple);
		skyscraperSprite = new AnimatedSprite(256, 120, mapSkyscraper);
		penthouseSprite = new AnimatedSprite(144, 110, mapPenthouse);

		popParkSprite = new AnimatedSprite(0, 0, popPark);
		popDowntownSprite = new AnimatedSprite(0, 0, popDowntown);
		popTempleSprite = new AnimatedSprite(0, 0, popTemple);
		popOfficeSprite = new AnimatedSprite(0, 0, popOffice);
		popPenthouseSprite = new AnimatedSprite(0, 0, popPenthouse);

		// All five popups share one spot on the right side of the map, so only one is meant to be
		// visible at a time, and each selection hides the other four.
		int posTempXPop = 361;
		int posTempYPop = 80;
		popParkSprite.setPosition(posTempXPop, posTempYPop);
		popDowntownSprite.setPosition(posTempXPop, posTempYPop);
		popTempleSprite.setPosition(posTempXPop, posTempYPop);
		popOfficeSprite.setPosition(posTempXPop, posTempYPop);
		popPenthouseSprite.setPosition(posTempXPop, posTempYPop);

		// The initial string only seeds the text, and the last argument caps it at 20 characters,
		// which leaves room for "SCORE\n" plus a score. The x and y passed here are replaced by
		// setPosition on the next line.
		scoreText = new ChangeableText(290, 70, font1, "0123456789", 20);
		scoreText.setPosition(357, 160);

		timeText = new ChangeableText(290, 140, font2, "0123456789", 20);
		timeText.setPosition(357, 200);

		levelText = new ChangeableText(90, 205, font3, "0123456789", 20);
		levelText.setPosition(357, 41);

		// All popups start hidden; setDefaultLevel at the end of this method shows the one for
		// levelOpen.
		popParkSprite.setVisible(false);
		popDowntownSprite.setVisible(false);
		popTempleSprite.setVisible(false);
		popOfficeSprite.setVisible(false);
		popPenthouseSprite.setVisible(false);

		/* Add the background, play and exit sprites. */
		scene.getTopLayer().addEntity(backgroundSprite);
		// Added after the background so the buttons draw on top of it, since entities added later
		// on the layer draw above earlier ones.
		scene.getTopLayer().addEntity(playSprite);
		scene.getTopLayer().addEntity(exitSprite);

		scene.getTopLayer().addEntity(parkSprite);
		scene.getTopLayer().addEntity(citySprite);
		scene.getTopLayer().addEntity(templeSprite);
		scene.getTopLayer().addEntity(skyscraperSprite);
		scene.getTopLayer().addEntity(penthouseSprite);
		// Starting frames before any unlocks: frame 0 for park and downtown, frame 2 for the last
		// three. A purchase below moves a marker to frame 0, and progress moves it to frame 1.
		parkSprite.stopAnimation(0);
		citySprite.stopAnimation(0);
		templeSprite.stopAnimation(2);
		skyscraperSprite.stopAnimation(2);
		penthouseSprite.stopAnimation(2);

		scene.getTopLayer().addEntity(popParkSprite);
		scene.getTopLayer().addEntity(popDowntownSprite);
		scene.getTopLayer().addEntity(popTempleSprite);
		scene.getTopLayer().addEntity(popOfficeSprite);
		scene.getTopLayer().addEntity(popPenthouseSprite);

		scene.getTopLayer().addEntity(scoreText);
		scene.getTopLayer().addEntity(timeText);
		scene.getTopLayer().addEntity(levelText);

		scene.getTopLayer().registerTouchArea(popParkSprite);

		// Play and menu are registered on the scene itself, while the map markers are registered
		// further down, after progress is read.
		scene.registerTouchArea(playSprite);
		scene.registerTouchArea(exitSprite);

		tempLevelMax = new Boolean[5];
		tempLevelMax[0] = true;
		tempLevelMax[1] = true;
		tempLevelMax[2] = false;
		tempLevelMax[3] = false;
		tempLevelMax[4] = false;
		
		

		/* Get purchased items */
		ArrayList<VGStoreItem> purchasedItems = TapjoyConnect
				.getTapjoyConnectInstance(this).getPurchasedItems(this);

		/* Log purchased items and unlock the levels they buy */
		for (int i = 0; i < purchasedItems.size(); i++) {
			// Each item's details are written to the log under the STORE_ITEM tag before its name
			// is matched.
			VGStoreItem storeItem = purchasedItems.get(i);
			Log.i("STORE_ITEM", "========================================");
			Log.i("STORE_ITEM", i + "");
			Log.i("STORE_ITEM", "name       : " + storeItem.getName());
			Log.i("STORE_ITEM", "desc       : " + storeItem.getDescription());
			Log.i("STORE_ITEM", "data_url   : "
					+ storeItem.getDatafileUrl());
			Log.i("STORE_ITEM", "image_url  : "
					+ storeItem.getFullImageUrl());
			Log.i("STORE_ITEM", "owned      : " + storeItem.getNumberOwned());
			Log.i("STORE_ITEM", "price      : " + storeItem.getPrice());
			Log.i("STORE_ITEM", "product_id : " + storeItem.getProductID());
			Log.i("STORE_ITEM", "thumb_url  : "
					+ storeItem.getThumbImageUrl());
			Log.i("STORE_ITEM", "thumb_img  : " + storeItem.getThumbImage());
			Log.i("STORE_ITEM", "item_id    : "
					+ storeItem.getVgStoreItemID());
			Log.i("STORE_ITEM", "item_type  : "
					+ storeItem.getVgStoreItemTypeName());

			// Items are matched by exact, case-sensitive name, and a match moves the marker to
			// frame 0 and sets that level's flag; names that match none of the three are only
			// logged.
			if (storeItem.getName().equals("Temple")) {
				templeSprite.stopAnimation(0);
				tempLevelMax[2] = true;
			}
			if (storeItem.getName().equals("Office")) {
				skyscraperSprite.stopAnimation(0);
				tempLevelMax[3] = true;
			}
			if (storeItem.getName().equals("Theater")) {
				penthouseSprite.stopAnimation(0);
				tempLevelMax[4] = true;
			}
		}

		/* Highest level reachable through consecutive unlocked levels */
		levelMax = 0;
		// Counts unlocked levels from the start and stops at the first locked one, so a purchase
		// past a gap does not count. With the defaults [true, true, false, false, false] levelMax
		// is 2; with Temple and Office bought it is 4; with only Office bought the loop still
		// stops at index 2 and gives 2.
		for (int j = 0; j < tempLevelMax.length; j++) {
			if (tempLevelMax[j] == false)
				break;
			else {
				levelMax = j + 1;
			}
		}

		// Scores and times are stored under keys numbered 1 to 5, which match array indexes 0 to
		// 4.
		scoreTemp = new int[5];
		timeTemp = new int[5];
		SharedPreferences dataLevel = getSharedPreferences("Enblade-DataLevel",
				MODE_PRIVATE);
		SharedPreferences.Editor levelEditor = dataLevel.edit();
		// A missing key reads as 0 for each of these eleven values, so a first run shows a score
		// and time of 0 for every level.
		levelOpen = dataLevel.getInt("reflex-level", 0);
		scoreTemp[0] = dataLevel.getInt("reflex-scoreDb1", 0);
		scoreTemp[1] = dataLevel.getInt("reflex-scoreDb2", 0);
		scoreTemp[2] = dataLevel.getInt("reflex-scoreDb3", 0);
		scoreTemp[3] = dataLevel.getInt("reflex-scoreDb4", 0);
		scoreTemp[4] = dataLevel.getInt("reflex-scoreDb5", 0);

		timeTemp[0] = dataLevel.getInt("reflex-timeDb1", 0);
		timeTemp[1] = dataLevel.getInt("reflex-timeDb2", 0);
		timeTemp[2] = dataLevel.getInt("reflex-timeDb3", 0);
		timeTemp[3] = dataLevel.getInt("reflex-timeDb4", 0);
		timeTemp[4] = dataLevel.getInt("reflex-timeDb5", 0);

		// A stored 0 means nothing has been saved yet; it is raised to 1 so that the park is
		// always reachable.
		if (levelOpen == 0) {
			levelOpen += 1;
		}
		// The values just read are written back unchanged, except the level, which may have been
		// raised from 0 to 1, so after the first run every key exists.
		levelEditor.putInt("reflex-scoreDb1", scoreTemp[0]);
		levelEditor.putInt("reflex-scoreDb2", scoreTemp[1]);
		levelEditor.putInt("reflex-scoreDb3", scoreTemp[2]);
		levelEditor.putInt("reflex-scoreDb4", scoreTemp[3]);
		levelEditor.putInt("reflex-scoreDb5", scoreTemp[4]);

		levelEditor.putInt("reflex-timeDb1", timeTemp[0]);
		levelEditor.putInt("reflex-timeDb2", timeTemp[1]);
		levelEditor.putInt("reflex-timeDb3", timeTemp[2]);
		levelEditor.putInt("reflex-timeDb4", timeTemp[3]);
		levelEditor.putInt("reflex-timeDb5", timeTemp[4]);

		levelEditor.putInt("reflex-level", levelOpen);
		// commit writes synchronously before the method continues. The cap to levelMax comes after
		// this write, so stored progress is kept even when purchases do not yet allow it.
		levelEditor.commit();

		scene.registerTouchArea(parkSprite);
		scene.registerTouchArea(citySprite);
		scene.registerTouchArea(templeSprite);
		scene.registerTouchArea(skyscraperSprite);
		scene.registerTouchArea(penthouseSprite);

		// Progress cannot go past the run of unlocked levels: a stored 4 with levelMax 2 opens
		// only the park and downtown.
		if (levelOpen > levelMax) {
			levelOpen = levelMax;
		}

		// Each step moves one more marker to frame 1. With levelOpen 3, the park, downtown and
		// temple get frame 1, while office and theater keep frame 2, or frame 0 if bought.
		if (levelOpen <= 1) {
			parkSprite.stopAnimation(1);
		} else if (levelOpen <= 2) {
			parkSprite.stopAnimation(1);
			citySprite.stopAnimation(1);
		} else if (levelOpen <= 3) {
			parkSprite.stopAnimation(1);
			citySprite.stopAnimation(1);
			templeSprite.stopAnimation(1);
		} else if (levelOpen <= 4) {
			parkSprite.stopAnimation(1);
			citySprite.stopAnimation(1);
			templeSprite.stopAnimation(1);
			skyscraperSprite.stopAnimation(1);
		} else if (levelOpen <= 5) {
			parkSprite.stopAnimation(1);
			citySprite.stopAnimation(1);
			templeSprite.stopAnimation(1);
			skyscraperSprite.stopAnimation(1);
			penthouseSprite.stopAnimation(1);
		}

		/* Setup Level Data */
		setDefaultLevel(levelOpen);

		return scene;
	}

	/**
	 * Applies the settings, popup and texts for the level numbered levelOpen, 1 to 5, in the same
	 * way as the marker branches in onAreaTouched; any other value changes nothing. Levels 4 and 5
	 * set only the level fields and the filename, so the enemy speeds keep whatever enemydata
	 * already held.
	 */
	private void setDefaultLevel(int levelOpen) {
		if (levelOpen == 1) {
			level.enemyCount = 2;
			level.enemyTotal = 5;
			level.levelID = 1;
			level.levelKey = 1;
			level.bg = "graphic/background/level-park.png";
			enemydata.filename = "1";
			enemydata.walkSpeedModifier = 50;
			enemydata.jumpSpeedModifier = 2f;
			enemydata.walkAnimationSpeed = 500;
			enemydata.attackAnimationSpeed = 500;

			// Other popups are not hidden here because all of them start hidden in onLoadScene.
			popParkSprite.setVisible(true);
			levelText.setText("PARK");
			scoreText.setText("SCORE\n" + scoreTemp[0]);
			timeText.setText("TIME\n" + timeTemp[0]);
		} else if (levelOpen == 2) {
			level.enemyCount = 3;
			level.enemyTotal = 7;
			level.levelID = 2;
			level.levelKey = 2;
			level.bg = "graphic/background/level-downtown.png";
			enemydata.filename = "2";
			enemydata.walkSpeedModifier = 70;
			enemydata.jumpSpeedModifier = 1.8f;
			enemydata.walkAnimationSpeed = 400;
			enemydata.attackAnimationSpeed = 400;

			popDowntownSprite.setVisible(true);
			levelText.setText("DOWNTOWN");
			scoreText.setText("SCORE\n" + scoreTemp[1]);
			timeText.setText("TIME\n" + timeTemp[1]);
		} else if (levelOpen == 3) {
			level.enemyCount = 3;
			level.enemyTotal = 10;
			level.levelID = 3;
			level.levelKey = 3;
			level.bg = "graphic/background/level-temple.png";
			enemydata.filename = "3";
			enemydata.walkSpeedModifier = 100;
			enemydata.jumpSpeedModifier = 1.4f;
			enemydata.walkAnimationSpeed = 300;
			enemydata.attackAnimationSpeed = 300;

			popTempleSprite.setVisible(true);
			levelText.setText("TEMPLE");
			scoreText.setText("SCORE\n" + scoreTemp[2]);
			timeText.setText("TIME\n" + timeTemp[2]);
		} else if (levelOpen == 4) {
			level.enemyCount = 3;
			level.enemyTotal = 10;
			level.levelID = 4;
			level.levelKey = 4;
			level.bg = "graphic/background/level-office.png";
			enemydata.filename = "4";

			popOfficeSprite.setVisible(true);
			levelText.setText("OFFICE");
			scoreText.setText("SCORE\n" + scoreTemp[3]);
			timeText.setText("TIME\n" + timeTemp[3]);
		} else if (levelOpen == 5) {
			level.enemyCount = 4;
			level.enemyTotal = 12;
			level.levelID = 5;
			level.levelKey = 5;
			level.bg = "graphic/background/level-arena.png";
			enemydata.filename = "5";

			popPenthouseSprite.setVisible(true);
			levelText.setText("THEATER");
			scoreText.setText("SCORE\n" + scoreTemp[4]);
			timeText.setText("TIME\n" + timeTemp[4]);
		}
	}

	/**
	 * Music starts only once loading is complete and the scene has been built.
	 */
	@Override
	public void onLoadComplete() {
		this.mapBgm.play();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.pauseMusic) {
			this.pauseMusic = false;
			this.mapBgm.play();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing sets the flag so that onResume knows to start playback again.
		this.mapBgm.pause();
		this.pauseMusic = true;
	}

	/**
	 * Handles press and release separately: a press gives feedback and, on an open marker, fills
	 * level and enemydata, while a release on play or menu leaves this activity. Returning true
	 * consumes the event, and other actions such as moves fall through to false.
	 */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			// Every registered area is an AnimatedSprite, so the cast holds, and the comparisons
			// below are by identity.
			final AnimatedSprite pFace = (AnimatedSprite) pTouchArea;
			if (pFace == this.playSprite) {
				this.buttonSound.play();
				// Press feedback: the sprite shrinks to 90% over 0.1 s and grows back over 0.1 s,
				// taking 0.2 s in all.
				playSprite.addShapeModifier(new SequenceShapeModifier(
						new ScaleModifier(0.1f, 1, 0.9f), new ScaleModifier(
								0.1f, 0.9f, 1)));
				return true;
			} else if (pFace == this.exitSprite) {
				this.buttonSound.play();
				exitSprite.addShapeModifier(new SequenceShapeModifier(
						new ScaleModifier(0.1f, 1, 0.9f), new ScaleModifier(
								0.1f, 0.9f, 1)));
				return true;
			} else if (pFace == this.parkSprite) {

				// The park marker responds on any frame, so level 1 can always be selected.
				popParkSprite.setVisible(true);
				popDowntownSprite.setVisible(false);
				popTempleSprite.setVisible(false);
				popOfficeSprite.setVisible(false);
				popPenthouseSprite.setVisible(false);

				levelText.setText("PARK");
				scoreText.setText("SCORE\n" + scoreTemp[0]);
				timeText.setText("TIME\n" + timeTemp[0]);

				this.buttonSound.play();

				/* Setup Level Data */
				level.enemyCount = 2;
				level.enemyTotal = 5;
				level.levelID = 1;
				level.levelKey = 1;
				level.bg = "graphic/background/level-park.png";
				enemydata.filename = "1";
				enemydata.walkSpeedModifier = 50;
				enemydata.jumpSpeedModifier = 2f;
				enemydata.walkAnimationSpeed = 400;
				enemydata.attackAnimationSpeed = 500;

				parkSprite.addShapeModifier(new SequenceShapeModifier(
						new ScaleModifier(0.1f, 1, 0.9f), new ScaleModifier(
								0.1f, 0.9f, 1)));
				return true;
			} else if (pFace == this.citySprite) {
				// Downtown can be selected only on frame 1, which is set only when progress
				// reached level 2; on frame 0 the touch is consumed with no effect.
				if (citySprite.getCurrentTileIndex() == 1) {
					popParkSprite.setVisible(false);
					popDowntownSprite.setVisible(true);
					popTempleSprite.setVisible(false);
					popOfficeSprite.setVisible(false);
					popPenthouseSprite.setVisible(false);

					levelText.setText("DOWNTOWN");
					scoreText.setText("SCORE\n" + scoreTemp[1]);
					timeText.setText("TIME\n" + timeTemp[1]);

					this.buttonSound.play();

					/* Setup Level Data */
					level.enemyCount = 3;
					level.enemyTotal = 7;
					level.levelID = 2;
					level.levelKey = 2;
					level.bg = "graphic/background/level-downtown.png";
					enemydata.filename = "2";
					enemydata.walkSpeedModifier = 70;
					enemydata.jumpSpeedModifier = 1.8f;
					enemydata.walkAnimationSpeed = 300;
					enemydata.attackAnimationSpeed = 400;

					citySprite.addShapeModifier(new SequenceShapeModifier(
							new ScaleModifier(0.1f, 1, 0.9f),
							new ScaleModifier(0.1f, 0.9f, 1)));
				}
				return true;
			} else if (pFace == this.templeSprite) {
				// Frame 2 means the level was not bought, so the touch logs an analytics event
				// carrying the level number and opens the Tapjoy virtual goods store. Frame 1
				// selects the level, and frame 0 is consumed with no action.
				if (templeSprite.getCurrentTileIndex() == 2) {
					Apsalar.event("Open_Shop_From_MapReflex", 3);
					TapjoyConnect.getTapjoyConnectInstance(this)
							.showVirtualGoods(this, null);
				} else if (templeSprite.getCurrentTileIndex() == 1) {
					popParkSprite.setVisible(false);
					popDowntownSprite.setVisible(false);
					popTempleSprite.setVisible(true);
					popOfficeSprite.setVisible(false);
					popPenthouseSprite.setVisible(false);

					levelText.setText("TEMPLE");
					scoreText.setText("SCORE\n" + scoreTemp[2]);
					timeText.setText("TIME\n" + timeTemp[2]);

					this.buttonSound.play();
					/* Setup Level Data */
					level.enemyCount = 3;
					level.enemyTotal = 10;
					level.levelID = 3;
					level.levelKey = 3;
					level.bg = "graphic/background/level-temple.png";
					enemydata.filename = "3";
					enemydata.walkSpeedModifier = 100;
					enemydata.jumpSpeedModifier = 1.4f;
					enemydata.walkAnimationSpeed = 200;
					enemydata.attackAnimationSpeed = 300;

					templeSprite.addShapeModifier(new SequenceShapeModifier(
							new ScaleModifier(0.1f, 1, 0.9f),
							new ScaleModifier(0.1f, 0.9f, 1)));
				}
				return true;
			} else if (pFace == this.skyscraperSprite) {
				// Office follows the same three-way rule as the temple, with 4 as the analytics
				// value; its enemy speeds stay as the last selection left them.
				if (skyscraperSprite.getCurrentTileIndex() == 2) {
					Apsalar.event("Open_Shop_From_MapReflex", 4);
					TapjoyConnect.getTapjoyConnectInstance(this)
							.showVirtualGoods(this, null);
				} else if (skyscraperSprite.getCurrentTileIndex() == 1) {
					popParkSprite.setVisible(false);
					popDowntownSprite.setVisible(false);
					popTempleSprite.setVisible(false);
					popOfficeSprite.setVisible(true);
					popPenthouseSprite.setVisible(false);

					levelText.setText("OFFICE");
					scoreText.setText("SCORE\n" + scoreTemp[3]);
					timeText.setText("TIME\n" + timeTemp[3]);

					this.buttonSound.play();

					/* Setup Level Data */
					level.enemyCount = 3;
					level.enemyTotal = 10;
					level.levelID = 4;
					level.levelKey = 4;
					level.bg = "graphic/background/level-office.png";
					enemydata.filename = "4";
					skyscraperSprite.addShapeModifier(new SequenceShapeModifier(
							new ScaleModifier(0.1f, 1, 0.9f),
							new ScaleModifier(0.1f, 0.9f, 1)));
				}
				return true;
			} else if (pFace == this.penthouseSprite) {
				// The theater, level 5, uses the same rule; its popup and level background both
				// use the arena images.
				if (penthouseSprite.getCurrentTileIndex() == 2) {
					Apsalar.event("Open_Shop_From_MapReflex", 5);
					TapjoyConnect.getTapjoyConnectInstance(this)
							.showVirtualGoods(this, null);
				} else if (penthouseSprite.getCurrentTileIndex() == 1) {
					popParkSprite.setVisible(false);
					popDowntownSprite.setVisible(false);
					popTempleSprite.setVisible(false);
					popOfficeSprite.setVisible(false);
					popPenthouseSprite.setVisible(true);

					levelText.setText("THEATER");
					scoreText.setText("SCORE\n" + scoreTemp[4]);
					timeText.setText("TIME\n" + timeTemp[4]);

					this.buttonSound.play();

					/* Setup Level Data */
					level.enemyCount = 4;
					level.enemyTotal = 12;
					level.levelID = 5;
					level.levelKey = 5;
					level.bg = "graphic/background/level-arena.png";
					enemydata.filename = "5";
					penthouseSprite.addShapeModifier(new SequenceShapeModifier(
							new ScaleModifier(0.1f, 1, 0.9f),
							new ScaleModifier(0.1f, 0.9f, 1)));
				}
				return true;
			}

		} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
			// Leaving happens on release, so the press feedback runs first; play uses whichever
			// marker was last selected, or the one chosen by setDefaultLevel if none was.
			final AnimatedSprite pFace = (AnimatedSprite) pTouchArea;
			if (pFace == this.playSprite) {
				Apsalar.event("Play_Reflex_Level", level.levelID);
				// The objects are passed by reference, so the Reflex activity reads the settings
				// built on this map.
				Level.level = this.level;
				Level.enemydata = this.enemydata;
				this.startActivity(new Intent(this, Reflex.class));
				// finish removes this map from the back stack, so going back from the next screen
				// does not return here.
				this.finish();
				return true;
			} else if (pFace == this.exitSprite) {
				// The menu button returns to the Title activity.
				this.startActivity(new Intent(this, Title.class));
				this.finish();
				return true;
			}
		}
		// Releases elsewhere, presses on the park popup and all other actions are not consumed.
		return false;
	}

}
