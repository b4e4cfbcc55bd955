/*
 * Runs one timed card-slashing level, using level and enemy settings read from Level when assets
 * load, and returns to MapReflex when the level ends. assetsToLoad packs textures and fonts;
 * onAssetsLoaded builds the scene, HUD, music and a one-second clock, then creates eleven cards
 * and deals the first round. Finger drags in onAreaTouched become short fading line segments kept
 * in lineArr, each costing one energy. onUpdate drives the flip-and-deal cycle, tests each tracked
 * line against each visible card, and sends hits to handleSlashedCard, which changes score, life
 * and multiplier. initResult ends the level, saves best score, best time and unlock progress to
 * SharedPreferences, and posts the score to a leaderboard.
 */
package com.lanverio.enblade;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.Toast;

import com.apsalar.sdk.Apsalar;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.lanverio.enblade.level.Card;
import com.lanverio.enblade.level.EnemyData;
import com.lanverio.enblade.level.Level;
import com.lanverio.enblade.level.LevelData;
import com.lanverio.enblade.level.MathUtil;
import com.lanverio.enblade.level.MusicManager;
import com.lanverio.enblade.level.Point;

import java.io.IOException;
import java.util.ArrayList;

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
import org.anddev.andengine.util.modifier.ease.EaseBounceOut;

/**
 * The activity is its own scene touch listener and per-frame update handler, so onAreaTouched and
 * onUpdate share all game state through these fields without locking.
 */
public class Reflex extends LoadingGameActivity implements Scene.IOnAreaTouchListener, IUpdateHandler, IShapeModifier.IShapeModifierListener {
	
	public Sprite backgroundSprite;
	private BuildableTexture bgTexture;
	private TextureRegion backgroundTexReg;
	
	private BuildableTexture fontTexture;
	private Font mainFont;
	
	public AnimatedSprite healthSprite, energySprite;
	private BuildableTexture barTexture;
	private TiledTextureRegion healthTexReg, energyTexReg;
	
	private BuildableTexture bgTexture2;
	private Font resultFont;
	private BuildableTexture fontTexture2;
	private TextureRegion bgResult;
	private Sprite bgResultSprite;
	
	private BuildableTexture fontTexture3;
	private Font bonusFont;
	
	private BuildableTexture fontTexture4;
	private Font damageFont;
	
	private BuildableTexture fontTexture5;
	private Font enemyFont;
	
	private BuildableTexture winloseTexture;
	private TextureRegion winTxt, loseTxt; 
	private Sprite winTxtSprite, loseTxtSprite;
	/**
	 * Parsed from enemyData.filename in assetsToLoad. It sets the win threshold (more than three
	 * times this many enemy kills) and the default card scale of 1/enemyCount.
	 */
	private int enemyCount;
	
	private BuildableTexture cardBackTexture, enemyCardTexture, victimCardTexture,
	bombCardTexture, diamondCardTexture, healthCardTexture; 
	private TextureRegion cardBackTexReg,
	enemyCardFrontTexReg, enemyCardFrontTopTexReg, enemyCardFrontBottomTexReg,
	victimCardFrontTexReg, victimCardFrontTopTexReg, victimCardFrontBottomTexReg,
	bombCardFrontTexReg, bombCardFrontTopTexReg, bombCardFrontBottomTexReg,
	diamondCardFrontTexReg, diamondCardFrontTopTexReg, diamondCardFrontBottomTexReg,
	healthCardFrontTexReg, healthCardFrontTopTexReg, healthCardFrontBottomTexReg;
	
	public BuildableTexture kenaTexture;
	private TextureRegion kenaTexReg;
	public Sprite kenaSprite;
	
	/**
	 * Holds up to ten live slash segments. A null slot is free; onAreaTouched fills the first free
	 * slot and onUpdate empties slots whose line has faded out.
	 */
	public Line[] lineArr;
	
	public Music gameBgm1, gameBgm2, gameBgm3;
	public Sound slashSound, enemyHitSound, playerHitSound, rechargeSound;
	private ChangeableText scoreText, scoreRsText;
	private Text lifeText, energyText;
	private ChangeableText timeText, timeRsText;
	private ChangeableText tapText;
	
	private LevelData levelData;
	private EnemyData enemyData;
	
	public void onLoadResources() {
		super.onLoadResources();
	}
	
	public Engine onLoadEngine() {
		return super.onLoadEngine();
	}
	
	public Scene onLoadScene() {
		return super.onLoadScene();
	}
	
	public void onLoadComplete() { }
	
	/**
	 * Set by onPause to the track it paused; onResume plays it again and clears it.
	 */
	public Boolean pause = false;
	public Music pauseMusic = null;
	/**
	 * Set true by initResult. It stops the clock and the flip cycle, and it lets a tap on the
	 * result overlay leave the level.
	 */
	private Boolean levelFinish = false;
	private int enemyKill = 0;
	/**
	 * An enemy hit scores 100 times this value, a diamond raises it by one with no upper bound,
	 * and a civilian or bomb hit puts it back to 1.
	 */
	private int scoreMultiplier = 1;
	
	/**
	 * time counts whole seconds of play from the one-second timer; second and minute are derived
	 * from it each tick for the clock text.
	 */
	public int time = 0, second = 0, minute = 0;
	public int score = 0;
	/**
	 * Both stay in 0..10 and are used directly as the frame index of the 11-frame health and
	 * energy bar sprites, so 10 shows a full bar.
	 */
	public int energyBar = 10, life = 10;
	
	/**
	 * How many cards randomizeCard places each round; it is set from the level ID.
	 */
	private int cardCount = 0;
	
	/**
	 * Overlay layers drawn above the scene; they hold the floating hit texts and the whole result
	 * screen.
	 */
	private HUD hud = new HUD(2);
	
	public void reset() {
		
	}
	
	/**
	 * Order matters: textures are created first, then regions are added to them, then each texture
	 * is packed with build, and only then loaded into the texture manager. A region added after
	 * build would not be packed. If packing fails, the exception is only logged and loading goes
	 * on.
	 */
	protected void assetsToLoad() {
		/* graphics */
		bgTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		cardBackTexture = new BuildableTexture(256, 256, TextureOptions.BILINEAR);
		
		enemyCardTexture = new BuildableTexture(512, 256, TextureOptions.BILINEAR);
		victimCardTexture = new BuildableTexture(512, 256, TextureOptions.BILINEAR);
		bombCardTexture = new BuildableTexture(512, 256, TextureOptions.BILINEAR);
		diamondCardTexture = new BuildableTexture(512, 256, TextureOptions.BILINEAR);
		healthCardTexture = new BuildableTexture(512, 256, TextureOptions.BILINEAR);
		
		kenaTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		
		/* font */
		fontTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		barTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		
		bgTexture2 = new BuildableTexture(1024, 1024, TextureOptions.BILINEAR);
		
		winloseTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		
		fontTexture2 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		fontTexture3 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		fontTexture4 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		fontTexture5 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		// Level.level and Level.enemydata must already be set, because the background asset, level
		// ID and enemy card files all come from them.
		levelData = Level.level;
		enemyData = Level.enemydata;
		// filename must be a plain integer or parseInt throws. For example "2" gives enemyCount 2
		// and enemy card assets 2d.png, 2a.png and 2b.png.
		enemyCount = Integer.parseInt(enemyData.filename);
		
		/* load graphics texture */
		backgroundTexReg = TextureRegionFactory.createFromAsset(bgTexture, this, levelData.bg);
		
		// Each card kind shares one texture that holds three regions: the whole front, a top part
		// and a bottom part. Every card uses this same back region, while front regions are cloned
		// per card.
		cardBackTexReg = TextureRegionFactory.createFromAsset(cardBackTexture, this, "graphic/card/1t.png");
		enemyCardFrontTexReg = TextureRegionFactory.createFromAsset(enemyCardTexture, this, "graphic/card/" + enemyData.filename + "d.png");
		enemyCardFrontTopTexReg = TextureRegionFactory.createFromAsset(enemyCardTexture, this, "graphic/card/" + enemyData.filename + "a.png");
		enemyCardFrontBottomTexReg = TextureRegionFactory.createFromAsset(enemyCardTexture, this, "graphic/card/" + enemyData.filename + "b.png");
		
		victimCardFrontTexReg = TextureRegionFactory.createFromAsset(victimCardTexture, this, "graphic/card/vic1.png");
		victimCardFrontTopTexReg = TextureRegionFactory.createFromAsset(victimCardTexture, this, "graphic/card/vic1a.png");
		victimCardFrontBottomTexReg = TextureRegionFactory.createFromAsset(victimCardTexture, this, "graphic/card/vic1b.png");
		
		bombCardFrontTexReg = TextureRegionFactory.createFromAsset(bombCardTexture, this, "graphic/card/bomb.png");
		bombCardFrontTopTexReg = TextureRegionFactory.createFromAsset(bombCardTexture, this, "graphic/card/bomb-a.png");
		bombCardFrontBottomTexReg = TextureRegionFactory.createFromAsset(bombCardTexture, this, "graphic/card/bomb-b.png");
		
		diamondCardFrontTexReg = TextureRegionFactory.createFromAsset(diamondCardTexture, this, "graphic/card/diamond.png");
		diamondCardFrontTopTexReg = TextureRegionFactory.createFromAsset(diamondCardTexture, this, "graphic/card/diamond-a.png");
		diamondCardFrontBottomTexReg = TextureRegionFactory.createFromAsset(diamondCardTexture, this, "graphic/card/diamond-b.png");
		
		healthCardFrontTexReg = TextureRegionFactory.createFromAsset(healthCardTexture, this, "graphic/card/red cross.png");
		healthCardFrontTopTexReg = TextureRegionFactory.createFromAsset(healthCardTexture, this, "graphic/card/red cross-a.png");
		healthCardFrontBottomTexReg = TextureRegionFactory.createFromAsset(healthCardTexture, this, "graphic/card/red cross-b.png");
		
		kenaTexReg = TextureRegionFactory.createFromAsset(kenaTexture, this, "graphic/hud/kena.png", 0, 0);
		// One column by eleven rows gives frames 0..10, matching the 0..10 range of life and
		// energyBar.
		healthTexReg = TextureRegionFactory.createTiledFromAsset(barTexture, this, "graphic/hud/Lifebar ijo.png", 1, 11);
		energyTexReg = TextureRegionFactory.createTiledFromAsset(barTexture, this, "graphic/hud/Lifebar biru.png", 1, 11);
		
		/* load font texture */
		FontFactory.setAssetBasePath("font/");
		// All five fonts use the same face and size and differ only in colour. Each font has its
		// own texture, so that texture must be loaded along with the font.
		mainFont = FontFactory.createFromAsset(fontTexture, this, "lastninja.ttf", 15, true, Color.WHITE);
		resultFont = FontFactory.createFromAsset(fontTexture2, this, "lastninja.ttf", 15, true, Color.RED);
		bonusFont = FontFactory.createFromAsset(fontTexture3, this, "lastninja.ttf", 15, true, Color.GREEN);
		damageFont = FontFactory.createFromAsset(fontTexture4, this, "lastninja.ttf", 15, true, Color.RED);
		enemyFont = FontFactory.createFromAsset(fontTexture5, this, "lastninja.ttf", 15, true, Color.BLUE);
		
		/* result hud */
		bgResult = TextureRegionFactory.createFromAsset(bgTexture2, this, "graphic/hud/Enblade border.png");
		winTxt = TextureRegionFactory.createFromAsset(winloseTexture, this, "graphic/hud/text-win.png");
		loseTxt = TextureRegionFactory.createFromAsset(winloseTexture, this, "graphic/hud/text-lose.png");
		
		// BlackPawnTextureBuilder(1) packs the added regions with one pixel of spacing between
		// them.
		try {
			bgTexture.build(new BlackPawnTextureBuilder(1));
			bgTexture2.build(new BlackPawnTextureBuilder(1));
			
			cardBackTexture.build(new BlackPawnTextureBuilder(1));
			
			enemyCardTexture.build(new BlackPawnTextureBuilder(1));
			victimCardTexture.build(new BlackPawnTextureBuilder(1));
			bombCardTexture.build(new BlackPawnTextureBuilder(1));
			diamondCardTexture.build(new BlackPawnTextureBuilder(1));
			healthCardTexture.build(new BlackPawnTextureBuilder(1));
			
			kenaTexture.build(new BlackPawnTextureBuilder(1));
			
			fontTexture.build(new BlackPawnTextureBuilder(1));
			barTexture.build(new BlackPawnTextureBuilder(1));
			
			winloseTexture.build(new BlackPawnTextureBuilder(1));
			fontTexture2.build(new BlackPawnTextureBuilder(1));
			fontTexture3.build(new BlackPawnTextureBuilder(1));
			fontTexture4.build(new BlackPawnTextureBuilder(1));
			fontTexture5.build(new BlackPawnTextureBuilder(1));
		} catch (ITextureBuilder.TextureSourcePackingException e) {
			Debug.e(e);
		}
		
		// Loading hands the built textures to the engine so their regions can be drawn.
		mEngine.getTextureManager().loadTexture(bgTexture);
		mEngine.getTextureManager().loadTexture(bgTexture2);
		mEngine.getTextureManager().loadTexture(fontTexture2);
		mEngine.getTextureManager().loadTexture(winloseTexture);
		
		mEngine.getTextureManager().loadTexture(cardBackTexture);
		mEngine.getTextureManager().loadTexture(enemyCardTexture);
		mEngine.getTextureManager().loadTexture(victimCardTexture);
		mEngine.getTextureManager().loadTexture(bombCardTexture);
		mEngine.getTextureManager().loadTexture(diamondCardTexture);
		mEngine.getTextureManager().loadTexture(healthCardTexture);
		mEngine.getTextureManager().loadTexture(kenaTexture);
		
		mEngine.getTextureManager().loadTexture(fontTexture);
		mEngine.getTextureManager().loadTexture(barTexture);
		
		mEngine.getFontManager().loadFont(resultFont);
		
		mEngine.getTextureManager().loadTexture(fontTexture3);
		mEngine.getTextureManager().loadTexture(fontTexture4);
		mEngine.getTextureManager().loadTexture(fontTexture5);
		
		mEngine.getFontManager().loadFont(mainFont);
		mEngine.getFontManager().loadFont(resultFont);
		mEngine.getFontManager().loadFont(bonusFont);
		mEngine.getFontManager().loadFont(damageFont);
		mEngine.getFontManager().loadFont(enemyFont);
	}
	
	/**
	 * Builds the playing scene after assets are ready. Regions are cloned for each sprite so that
	 * sprites do not share one region object.
	 */
	protected Scene onAssetsLoaded() {
		final Scene scene = new Scene(1);
		
		// Registering this activity makes onAreaTouched receive touches on registered areas and
		// makes onUpdate run every frame.
		scene.setOnAreaTouchListener(this);
		scene.registerUpdateHandler(this);
		
		// Ten slots bound how many slash segments can be tracked for hit tests at once.
		lineArr = new Line[10];
		
		float posXt, posYt;
	
		/* background */
		posXt = -10;
		posYt = -10;
		backgroundSprite = new Sprite(posXt, posYt, backgroundTexReg);
		// stopAnimation(10) holds each bar on its last frame, which is the full bar for life and
		// energy 10.
		healthSprite =  new AnimatedSprite(100, 7, healthTexReg.clone());
		healthSprite.stopAnimation(10);
		energySprite =  new AnimatedSprite(100, 27, energyTexReg.clone());
		energySprite.stopAnimation(10);
		
		kenaSprite = new Sprite(-5, -5, kenaTexReg.clone());
		
		/* load some scene layer */
		scene.getBottomLayer().addEntity(backgroundSprite);
		scene.getBottomLayer().addEntity(healthSprite);
		scene.getBottomLayer().addEntity(energySprite);
		
		/* load score text */
		posXt = 10;
		posYt = 10;
		// Capacity is five characters, enough for the mm:ss format. The text is placed 10 px from
		// the right edge, 20 px below the score line.
		timeText = new ChangeableText(0, 0, mainFont, "00:00", HorizontalAlign.CENTER, "xxxxx".length());
		timeText.setPosition(CAMERA_WIDTH - timeText.getWidth() - posXt, posYt + 20);
		timeText.setText("0123456789");
		timeText.setText("00:00");
		scene.getTopLayer().addEntity(timeText);
		
		// Right-aligned with room for 9 characters; its position is recomputed after each change
		// because its width changes.
		scoreText = new ChangeableText(0, 0, mainFont, "0", HorizontalAlign.RIGHT, 9);
		scoreText.setPosition(CAMERA_WIDTH - scoreText.getWidth() - posXt, posYt);
		scoreText.setText("0123456789");
		scoreText.setText("0");
		scene.getTopLayer().addEntity(scoreText);
		
		/* health & energy */
		lifeText = new Text(10, 10, mainFont, "LIFE", HorizontalAlign.LEFT);
		scene.getTopLayer().addEntity(lifeText);
		
		energyText = new Text(10, 30, mainFont, "ENERGY", HorizontalAlign.LEFT);
		scene.getTopLayer().addEntity(energyText);
		
		/* win lose text */
		winTxtSprite = new Sprite(0, 0, winTxt.clone());
		posXt = (CAMERA_WIDTH - winTxtSprite.getWidth()) / 2;
		posYt = (CAMERA_HEIGHT - winTxtSprite.getHeight()) / 2;
		winTxtSprite.setPosition(posXt, posYt);
		
		loseTxtSprite = new Sprite(0, 0, loseTxt.clone());
		posXt = (CAMERA_WIDTH - loseTxtSprite.getWidth()) / 2;
		posYt = (CAMERA_HEIGHT - loseTxtSprite.getHeight()) / 2;
		loseTxtSprite.setPosition(posXt, posYt);
		
		/* add hud layer */
		mCamera.setHUD(hud);
		
		try {
			// All three tracks are set to not loop and are handed to MusicManager, which is
			// created only when sound isn't muted.
			gameBgm1 = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "audio/EnbladeGame 1.mp3");
			gameBgm1.setLooping(false);
			
			gameBgm2 = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "audio/EnbladeGame 2.mp3");
			gameBgm2.setLooping(false);
			
			gameBgm3 = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "audio/EnbladeGame 3.mp3");
			gameBgm3.setLooping(false);
			
			slashSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "audio/sfx/slash.mp3" );
			enemyHitSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "audio/sfx/musuh mental.mp3" );
			playerHitSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "audio/sfx/tumpul hit.mp3" );
			rechargeSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "audio/sfx/tring.mp3" );
		}
		catch (final IOException e) {
			Debug.e("Error", e);
		}
		
		/* play music */
		if (!MusicManager.isMute){
			musicManager = new MusicManager();
			musicManager.initMusic(gameBgm1, gameBgm2, gameBgm3);
		}
		
		// Fires every second until levelFinish. Each tick advances the clock and regains one
		// energy, capped at 10.
		scene.registerUpdateHandler(new TimerHandler(1, true, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (!levelFinish){
					time++;
					// Example: time 75 gives minute 1 and second 15, shown as "01:15"; time 65
					// takes the last branch and shows "01:05"; time 605 shows "10:05".
					second = time % 60;
					minute = time / 60;
					if(energyBar < 10){
						energyBar++;
						energySprite.stopAnimation(energyBar);
					}
					
					if (second >= 10){
						timeText.setText((minute >= 10 ? "" : "0") + minute + ":" + second);
					}
					else if (minute >= 10){
						timeText.setText(minute + ":0" + second);
					}
					else{
						timeText.setText("0" + minute + ":0" + second);
					}
					
					// The text is right-aligned again because its width can change with the
					// digits.
					timeText.setPosition(CAMERA_WIDTH - timeText.getWidth() - 10, 30);
				}
			}
		}));
		
		
		/* init card */
		int[] randomizeCardType = {Card.TYPE_ENEMY, Card.TYPE_ENEMY, Card.TYPE_ENEMY, 
								Card.TYPE_CIVILIAN, Card.TYPE_BOMB, Card.TYPE_CIVILIAN, 
								Card.TYPE_BOMB, Card.TYPE_DIAMOND, Card.TYPE_HEALTH, 
								Card.TYPE_CIVILIAN, Card.TYPE_BOMB
								
		};
		
		Card card;
		int idx, randomType;
		
		// The pool above holds eleven types: three enemy, three civilian, three bomb, one diamond
		// and one health. The array has the same length and each draw removes one entry, so every
		// game has exactly this mix in random order.
		cardArr = new Card[11];
		for(int i = 0; i < cardArr.length; i++){
			// pick a random type and remove it from the pool
			idx = (int)(Math.random() * randomizeCardType.length);
			randomType = randomizeCardType[idx];
			
			// The pool is rebuilt without the drawn entry. For example, with 11 entries and idx 4
			// the buffer gets entries 0-3 and 5-10, so the next draw picks from 10.
			int[] randomizeCardTypeBuffer = new int[randomizeCardType.length - 1];
			int ii = 0;
			for(int p = 0; p < randomizeCardType.length; p++){
				if(p != idx){
					randomizeCardTypeBuffer[ii++] = randomizeCardType[p];
				}
			}
			randomizeCardType = randomizeCardTypeBuffer;
			
			if (randomType == Card.TYPE_ENEMY){
				card = new Card(Card.TYPE_ENEMY, this, 
										   cardBackTexReg, 
										   enemyCardFrontTexReg.clone(), enemyCardFrontTopTexReg.clone(), enemyCardFrontBottomTexReg.clone());
			}
			else if (randomType == Card.TYPE_CIVILIAN){
				card = new Card(Card.TYPE_CIVILIAN, this, 
										   cardBackTexReg, 
										   victimCardFrontTexReg.clone(), victimCardFrontTopTexReg.clone(), victimCardFrontBottomTexReg.clone());	
			}
			else if (randomType == Card.TYPE_BOMB){
				card = new Card(Card.TYPE_BOMB, this, 
						   cardBackTexReg, 
						   bombCardFrontTexReg.clone(), bombCardFrontTopTexReg.clone(), bombCardFrontBottomTexReg.clone());	
			}
			else if (randomType == Card.TYPE_DIAMOND){
				card = new Card(Card.TYPE_DIAMOND, this, 
						   cardBackTexReg, 
						   diamondCardFrontTexReg.clone(), diamondCardFrontTopTexReg.clone(), diamondCardFrontBottomTexReg.clone());	
			}
			else {
				card = new Card(Card.TYPE_HEALTH, this, 
						   cardBackTexReg, 
						   healthCardFrontTexReg.clone(), healthCardFrontTopTexReg.clone(), healthCardFrontBottomTexReg.clone());	
			}
			// Types not matched above fall through to health, which only TYPE_HEALTH reaches with
			// this pool.
			cardArr[i] = card;
		}
		
		
		// Places the first round's cards. The background is the only touch area until the result
		// overlay is added.
		randomizeCard();		
		scene.registerTouchArea(backgroundSprite);
		
		return scene;
	}
	
	public float slashX = 0, slashY = 0;
	
	public int i = 0, j = 0;
	
	/**
	 * Handles only touch-down and move. A down on the background sets the slash anchor; moves draw
	 * segments from that anchor.
	 */
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only the background and the result overlay are registered as touch areas, and both are
		// Sprites, so the cast holds.
		Sprite face = (Sprite) pTouchArea;
		boolean isHandle = false;
		
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			// The result overlay only counts as a way out after initResult has set levelFinish.
			if (face == bgResultSprite && levelFinish){
				Intent intent = new Intent(Reflex.this, MapReflex.class);
				startActivity(intent);
				finish();
				levelFinish = false;
			}
			
			if (face == backgroundSprite){
				slashX = pTouchAreaLocalX;
				slashY = pTouchAreaLocalY;
			}

			isHandle = true;
		}
		else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE){
			// No energy, no slash: moves are ignored while energyBar is 0, and energy comes back
			// one point per clock tick.
			if (face == backgroundSprite && energyBar > 0){
				// A segment is drawn only after the finger has moved more than 25 px horizontally
				// or vertically from the last anchor. Each segment costs one energy.
				if (Math.abs(pTouchAreaLocalX - slashX) > 25 || Math.abs(pTouchAreaLocalY - slashY) > 25){
					// Each segment runs from the last anchor to the current touch point, is 5 px
					// wide, and fades from full to zero alpha over 0.2 s; onUpdate frees its slot
					// once it is fully faded.
					Line line = new Line(slashX, slashY, pTouchAreaLocalX, pTouchAreaLocalY, 5);
					line.setColor(255, 255, 255);
					
					// This check repeats the outer energy test; the bar frame always shows the new
					// value.
					if(energyBar > 0){
						energyBar--;
						energySprite.stopAnimation(energyBar);
					}
					
					mEngine.getScene().getTopLayer().addEntity(line);
					line.addShapeModifier(new AlphaModifier(0.2f, 1, 0));
					
					// This loop's own i hides the field i. The slash sound plays only when slot 0
					// is the free one, which happens at the start of a stroke after earlier lines
					// have cleared. If all ten slots are taken, the line is still drawn but never
					// tested for hits.
					for (int i = 0; i < 10; i++){
						if(lineArr[i] == null){
							lineArr[i] = line;
							if (i == 0){
								slashSound.play();
							}
							break;
						}
					}
					
					// Moving the anchor makes the next segment continue from this point, so a long
					// drag becomes a chain of short segments.
					slashX = pTouchAreaLocalX;
					slashY = pTouchAreaLocalY;
					isHandle = true;
				}
			}
		}
		
		// True for any touch-down and for a move that drew a segment; moves below the 25 px step
		// return false.
		return isHandle;
	}
	
	/* handlers */
	private void handleSlashedCard(Card card){
		// Each hit shows a floating text at the centre of the card front, centred on that point,
		// which grows over 1 s and then fades over 1 s on the HUD. Example enemy hit with
		// multiplier 3: text "300" and score +300.
		if (card.type == Card.TYPE_ENEMY){
			final Text damageTxt = new Text(card.getX() + card.getCardFront().getScaleCenterX(), card.getY() + card.getCardFront().getScaleCenterY(), mainFont, scoreMultiplier * 100 + "");
			damageTxt.setPosition(damageTxt.getX() - (damageTxt.getWidth()/2), damageTxt.getY() - (damageTxt.getHeight()/2));
			hud.getTopLayer().addEntity(damageTxt);
			damageTxt.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(1, 0.1f, 2, EaseBounceOut.getInstance()) ,new AlphaModifier(1, 1, 0)));
			
			enemyKill++;
			
			score += scoreMultiplier * 100;
			scoreText.setText("" + score);
			scoreText.setPosition(CAMERA_WIDTH -  scoreText.getWidth() - 10, 10);
			
			enemyHitSound.play();
		}
		else if (card.type == Card.TYPE_CIVILIAN){
			final Text damageTxt = new Text(card.getX() + card.getCardFront().getScaleCenterX(), card.getY() + card.getCardFront().getScaleCenterY(), mainFont, "-20");
			damageTxt.setPosition(damageTxt.getX() - (damageTxt.getWidth()/2), damageTxt.getY() - (damageTxt.getHeight()/2));
			hud.getTopLayer().addEntity(damageTxt);
			damageTxt.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(1, 0.1f, 2, EaseBounceOut.getInstance()) ,new AlphaModifier(1, 1, 0)));
			
			scoreMultiplier = 1;
			
			life--;
			// Life is kept at 0 or above. The bar is only redrawn while life is above 0; at 0,
			// onUpdate calls initResult on the next frame.
			if (life < 0) 
				life = 0;
			
			if (life > 0)
				healthSprite.stopAnimation(life);
			
			score -= 20;
			if (score < 0) 
				score = 0;
			
			scoreText.setText("" + score);
			scoreText.setPosition(CAMERA_WIDTH -  scoreText.getWidth() - 10, 10);
			
			playerHitSound.play();
		}
		else if (card.type == Card.TYPE_BOMB){
			
			/* shaking */	
			backgroundSprite.addShapeModifier(new SequenceShapeModifier(new MoveModifier(0.05f, 0, 10, 0, 0), new MoveModifier(0.05f, 10, 0, 0, 0), new MoveModifier(0.05f, 0, 10, 0, 0), new MoveModifier(0.05f, 10, 0, 0, 0)));
			// The shake above moves the background between x 0 and 10 in four 0.05 s steps, 0.2 s
			// in all. A bomb costs two life and 50 score, both kept at 0 or above.
			playerHitSound.play();
			
			final Text damageTxt = new Text(card.getX() + card.getCardFront().getScaleCenterX(), card.getY() + card.getCardFront().getScaleCenterY(), mainFont, "-50");
			damageTxt.setPosition(damageTxt.getX() - (damageTxt.getWidth()/2), damageTxt.getY() - (damageTxt.getHeight()/2));
			hud.getTopLayer().addEntity(damageTxt);
			damageTxt.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(1, 0.1f, 2, EaseBounceOut.getInstance()) ,new AlphaModifier(1, 1, 0)));
			
			scoreMultiplier = 1;
			
			life -= 2;
			if (life < 0)
				life = 0;
			
			if (life > 0)
				healthSprite.stopAnimation(life);
			
			score -= 50;
			if (score < 0)
				score = 0;
			
			scoreText.setText("" + score);
			scoreText.setPosition(CAMERA_WIDTH -  scoreText.getWidth() - 10, 10);
		}
		else if (card.type == Card.TYPE_DIAMOND){
			// Raised before the text is built, so the popup shows the new value, e.g. "2X" on the
			// first diamond.
			scoreMultiplier++;
			
			final Text damageTxt = new Text(card.getX() + card.getCardFront().getScaleCenterX(), card.getY() + card.getCardFront().getScaleCenterY(), damageFont, scoreMultiplier + "X");
			damageTxt.setPosition(damageTxt.getX() - (damageTxt.getWidth()/2), damageTxt.getY() - (damageTxt.getHeight()/2));
			hud.getTopLayer().addEntity(damageTxt);
			damageTxt.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(1, 0.1f, 2, EaseBounceOut.getInstance()) ,new AlphaModifier(1, 1, 0)));
			
			rechargeSound.play();
		}
		else if (card.type == Card.TYPE_HEALTH){
			final Text damageTxt = new Text(card.getX() + card.getCardFront().getScaleCenterX(), card.getY() + card.getCardFront().getScaleCenterY(), damageFont, "+1");
			damageTxt.setPosition(damageTxt.getX() - (damageTxt.getWidth()/2), damageTxt.getY() - (damageTxt.getHeight()/2));
			hud.getTopLayer().addEntity(damageTxt);
			damageTxt.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(1, 0.1f, 2, EaseBounceOut.getInstance()) ,new AlphaModifier(1, 1, 0)));
			
			if (life < 10){
				// Life is capped at 10, the last bar frame.
				life++;
			}
			healthSprite.stopAnimation(life);
			
			rechargeSound.play();
		}
	}
	
	/* result */
	private void initResult(){
		// Ends the level. It shows the result overlay, stores the best score and time, may unlock
		// the next level, and posts the score to a leaderboard.
		final SharedPreferences dataLevel = getSharedPreferences("Enblade-DataLevel", MODE_PRIVATE);
		// One preferences file holds best score and best time per level, plus the highest unlocked
		// level.
		final SharedPreferences.Editor editor = dataLevel.edit();
		
		/* score */
		String levelScore = "reflex-scoreDb";
		// Score and time keys get the level ID added on the end, e.g. level 3 uses
		// "reflex-scoreDb3".
		String levelTime = "reflex-timeDb";
		String levelUnlock = "reflex-level";
		// Highest unlocked level; 0 when nothing is stored yet.
		int levelOpen = dataLevel.getInt(levelUnlock, 0);
		
		// APsalar event
		Apsalar.event("Finish_Reflex_Level", levelData.levelID, score, time); 
		
		levelFinish = true;
		
		float posXt = (CAMERA_WIDTH - bgResult.getWidth()) / 2;
		float posYt = (CAMERA_HEIGHT - bgResult.getHeight()) / 2;
		bgResultSprite = new Sprite(posXt, posYt, bgResult);
		bgResultSprite.setScale(0f);
		/* end background */
		
		hud.getTopLayer().addEntity(kenaSprite);
		// The overlay starts at scale 0 and grows to full size over 1 s, while the sprite added
		// above it fades in over 1 s.
		hud.getTopLayer().addEntity(bgResultSprite);
		mEngine.getScene().registerTouchArea(bgResultSprite);
		
		kenaSprite.addShapeModifier(new AlphaModifier(1, 0, 1));
		bgResultSprite.addShapeModifier(new ScaleModifier(1, 0, 1));
		
		mEngine.getScene().getTopLayer().sortEntities();
		// Removing the background touch area stops slashing. Removing this update handler stops
		// onUpdate, so initResult is not called again from it.
		mEngine.getScene().unregisterTouchArea(backgroundSprite);
		mEngine.getScene().unregisterUpdateHandler(Reflex.this);
		
		/* elabrate win lose */
		if (life == 0){
			// Both texts can show if both conditions hold, and at least one does, because onUpdate
			// only calls this method on life 0 or on the kill threshold.
			posXt = (CAMERA_WIDTH - loseTxtSprite.getWidth()) / 2;
			loseTxtSprite.setPosition(posXt, 80);
			hud.getTopLayer().addEntity(loseTxtSprite);
			loseTxtSprite.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(2, 7, 1), new DelayModifier(1)));
		}
		
		// Example: enemyCount 2 needs at least 7 enemy kills to show the win text.
		if (enemyKill > enemyCount * 3){
			posXt = (CAMERA_WIDTH - winTxtSprite.getWidth()) / 2;
			winTxtSprite.setPosition(posXt, 80);
			hud.getTopLayer().addEntity(winTxtSprite);
			winTxtSprite.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(2, 7, 1), new DelayModifier(1)));
		}
		
		/* load score text */
		scoreRsText = new ChangeableText(0, 150, resultFont, "SCORE: " + score, 15);
		posXt = (CAMERA_WIDTH - scoreRsText.getWidth()) / 2;
		scoreRsText.setPosition(posXt, 145);
		hud.getTopLayer().addEntity(scoreRsText);
		
		/* fade in score */
		scoreRsText.setAlpha(0);
		// Hidden for 2 s while the overlay animates, then faded in over 1 s; the time text below
		// does the same.
		scoreRsText.addShapeModifier(new SequenceShapeModifier(new DelayModifier(2), new AlphaModifier(1, 0, 1)));
		
		/* time text */
		timeRsText = new ChangeableText(0, 170, resultFont, "TIME: 0", 30);
		// Capacity 30 fits the "TIME: ... seconds" wording.
		timeRsText.setText("TIME: " + time + " seconds");
		posXt = (CAMERA_WIDTH - timeRsText.getWidth()) / 2;
		timeRsText.setPosition(posXt, 175);
		hud.getTopLayer().addEntity(timeRsText);
		
		/* fade in time */
		timeRsText.setAlpha(0);
		timeRsText.addShapeModifier(new SequenceShapeModifier(new DelayModifier(2), new AlphaModifier(1, 0, 1)));
		
		/* tap to continue */
		tapText = new ChangeableText(60, 130, resultFont, "tap to continue", 15);
		// Blinks forever with a 1 s period: 0.5 s fade out, then 0.5 s fade in.
		posXt = (CAMERA_WIDTH - tapText.getWidth()) / 2;
		tapText.setPosition(posXt, 220);
		tapText.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.5f, 1, 0), new AlphaModifier(0.5f, 0, 1))));
		hud.getTopLayer().addEntity(tapText);
		
		// One-shot 5 s timer that goes back to MapReflex even if the player never taps.
		mEngine.getScene().registerUpdateHandler(new TimerHandler(5, false, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				
				mEngine.getScene().unregisterUpdateHandler(pTimerHandler);
				Intent intent = new Intent(Reflex.this, MapReflex.class);
				startActivity(intent);
				finish();
			}
		}));
		
		
		/* save best score and time */
		int scoreTemp = dataLevel.getInt(levelScore + levelData.levelID, 0);
		// A stored time of 0 means no record yet.
		int timeTemp = dataLevel.getInt(levelTime + levelData.levelID, 0);
		
		// Best score is the highest score seen.
		if (score > scoreTemp){
			scoreTemp = score;
		}
		
		// Best time is the shortest time, so any time replaces a stored 0.
		if (time < timeTemp || timeTemp == 0){
			timeTemp = time;
		}
		
		editor.putInt(levelScore + levelData.levelID, scoreTemp);
		editor.putInt(levelTime + levelData.levelID, timeTemp);
		
		/* check level */		
		if (levelOpen < 5 && levelData.levelID == levelOpen && life > 0){
			// Unlocks the next level only when this level is the highest unlocked one, the player
			// still has life, and fewer than 5 levels are open. Example: levelOpen 2, level 2
			// finished with life 4 gives 3.
			levelOpen++;
		}
		
		editor.putInt(levelUnlock, levelOpen);
		editor.commit();
		
		/* OPENFEINT post score */
		if (OpenFeint.isNetworkConnected() && OpenFeint.isUserLoggedIn()) {
			// Posting is skipped entirely when offline or not logged in.
			int leaderboardID;
			Score myScore = new Score(score);
			
			// Levels 1 to 4 each have their own board, and any other level ID goes to the last
			// board.
			if (levelData.levelID == 1){
				leaderboardID = 709906;
			}
			else if (levelData.levelID == 2){
				leaderboardID = 709916;
			}
			else if (levelData.levelID == 3){
				leaderboardID = 709926;
			}
			else if (levelData.levelID == 4){
				leaderboardID = 709936;
			}
			else {
				leaderboardID = 709946;
			}
			
			Leaderboard scoreBoard = new Leaderboard("" + leaderboardID);
			myScore.submitTo(scoreBoard, new Score.SubmitToCB() {
				public void onSuccess(boolean newHighScore) { 
				}
				public void onFailure(String exceptionMessage) {
					// Only failure is shown to the player, as a short toast.
					Toast.makeText(Reflex.this, "Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Created once in onAssetsLoaded; every round reuses these same eleven Card objects.
	 */
	private Card[] cardArr; 
	
	/**
	 * Places cardCount cards picked at random from cardArr, each at most once per round, using the
	 * layout, scale and flip timing of the current level.
	 */
	private void randomizeCard(){
		final ArrayList<Integer> idxArr = new ArrayList<Integer>();
		int i, idx;
		
		// Indices of all eleven cards; each placement removes one so no card is placed twice in a
		// round.
		idxArr.add(0);
		idxArr.add(1);
		idxArr.add(2);
		idxArr.add(3);
		idxArr.add(4);
		idxArr.add(5);
		idxArr.add(6);
		idxArr.add(7);
		idxArr.add(8);
		idxArr.add(9);
		idxArr.add(10);
		
		cardCount = 0;
		
		// number of cards shown per level
		int levelID = levelData.levelID;
		// Level IDs outside 1..5 leave cardCount at 0 and place no cards.
		switch (levelID) {
		case 1:
			cardCount = 3;
			break;
			
		case 2:
			cardCount = 4;
			break;
			
		case 3:
			cardCount = 6;
			break;
			
		case 4:
			cardCount = 8;
			break;
			
		case 5:
			cardCount = 10;
			break;
		}
		
		// shuffle a copy of the card array
		Card []tempCard = cardArr.clone();
		int swapIndex;
		
		Card swapCard;
		for(i = 0; i < tempCard.length; i++){
			swapIndex = (int)(Math.random() * tempCard.length);
			swapCard = tempCard[i];
			tempCard[i] = tempCard[swapIndex];
			tempCard[swapIndex] = swapCard;
		}
			
		// sets the card position
		for(i = 0; i < cardCount; i++){
			// Draws without replacement from the remaining indices.
			idx = (int)(Math.random() * idxArr.size());
			int cardID = idxArr.get(idx);
			idxArr.remove(idx);
			Card card = cardArr[cardID];
			
			int posX = 0, posY = 0;
			// Default row layout, used only when the level ID is none of 1..5. Example: enemyCount
			// 2, i = 1 gives scale 0.5 and posX 85.
			float scale = 1.0f / enemyCount;
			posX = (int) (5 + (i * 160 * scale));
			posY = 50;
			
			// Each level also sets flipSpeed, flipSpeed2 and the min/max range onUpdate uses to
			// pick the next sheduleDelay; higher levels flip faster and wait less.
			if (levelID == 1){
				flipSpeed = 0.5f;
				flipSpeed2 = 0.5f;
				max = 3.0f;
				min = 2.5f;
				
				/* set random X card */
				scale = 1.0f;
				posX = 5 + (i * 160);
				posY = 90;
			}
			else if (levelID == 2){
				flipSpeed = 0.4f;
				flipSpeed2 = 0.4f;
				max = 2.5f;
				min = 2.0f;
				
				/* set random X cards */
				scale = 0.7f;
				posX = -15 + (i * 120);
				posY = 80;
			}
			else if (levelID == 3){
				flipSpeed = 0.3f;
				flipSpeed2 = 0.3f;
				max = 2;
				min = 1.5f;
				
				/* set random XXX cards */
				scale = 0.6f;
				// Level 3 grid: three per row, rows 135 px apart. Example: i = 4 gives posX 160,
				// posY 140.
				posX = i % 3 * 160;
				posY = 5 + (i / 3 * 135);
			}
			else if (levelID == 4){
				flipSpeed = 0.3f;
				flipSpeed2 = 0.3f;
				max = 1.5f;
				min = 1;
				
				/* set random XXX cards */
				scale = 0.5f;
				// Level 4 grid: four per row, 120 px apart, rows 130 px apart.
				posX = -15 + (i % 4 * 120);
				posY = 5 + (i / 4 * 130);
			}
			else if (levelID == 5){
				flipSpeed = 0.3f;
				flipSpeed2 = 0.3f;
				max = 1;
				min = 0.5f;
				
				/* set random XXXX cards */
				scale = 0.4f;
				// Level 5 grid: five per row, 90 px apart. Example: i = 7 gives posX 160, posY
				// 130.
				posX = -20 + (i % 5 * 90);
				posY = 10 + (i / 5 * 120);
			}
					
			// The card is added to the scene before scale and position are set; clearCard removes
			// it again before the next deal.
			card.addToScene(mEngine.getScene());
			card.setScaleX(scale);
			card.setScaleY(scale);
			card.setX(posX);
			card.setY(posY);
			// The back sprite is scaled to zero, so it isn't drawn when the card is placed.
			card.getCardBack().setScale(0);
		}
	}
	
	/**
	 * Takes all eleven cards off the scene and resets them, placed or not, so the next deal starts
	 * from a clean state.
	 */
	private void clearCard(){
		for (int i = 0; i < cardArr.length; i++){ 
			Card card = cardArr[i];
			card.removeFromScene(mEngine.getScene());
			card.reset();
		}
	}
	
	/**
	 * State of the flip cycle in onUpdate. preciseTime adds up frame time, flipTime marks the last
	 * phase change, and isFlipped and isChange pick the phase.
	 */
	private boolean isFlipped = true;
	private boolean isChange = false;
	private float preciseTime = 0, flipTime = 0;
	private float flipSpeed = 0.5f, flipSpeed2 = 0.5f;
	/**
	 * sheduleDelay is the random wait of the current round; max and min bound it and are set per
	 * level by randomizeCard.
	 */
	private float max = 3.0f, min = 2.0f, sheduleDelay = 3.0f;
	
	/**
	 * Flips only cards that are visible and not yet slashed, with a duration that depends on the
	 * current phase.
	 */
	private void flipAllCard(){
		for (int i = 0; i < cardArr.length; i++){ 
			Card card = cardArr[i];
			if (!card.getIsSlashed() && card.getIsVisible()){
				card.flip(isFlipped ? flipSpeed : flipSpeed2);
			}
		}
	}

	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		boolean isHandled = false;
		
		// Back opens the Pause activity and hands it this activity through the static
		// Pause.reflex; every other key returns false.
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			/* Apsalar event */
			Apsalar.event("Exit_Reflex_Level", levelData.levelID); 
			
			Intent intent = new Intent(Reflex.this, Pause.class);
			startActivity(intent);
			Pause.reflex = this;
			isHandled = true;
		}
		
		
		return isHandled;
	}

	public void onUpdate(float pSecondsElapsed) {
		
		/* empty line inventory */
		for (i = 0; i < 10; i++){
			// Uses the fields i and j as loop counters. At most one faded line is freed per frame
			// because of the break.
			if (lineArr[i] != null){
				if(lineArr[i].getAlpha() <= 0){
					final int removeIndex = i;
					
					// The removal is posted to the update thread so the layer isn't changed
					// outside it; removeIndex is copied into a final local so the Runnable clears
					// the right slot.
					runOnUpdateThread(new Runnable() {
						public void run() {
							mEngine.getScene().getTopLayer().removeEntity(lineArr[removeIndex]);
							lineArr[removeIndex] = null;
						}
					});
					break;
				}
			}
		}
		
		if (life == 0){
			// Loss is checked every frame; win is only checked when a round ends.
			initResult();
		}
		else if (!levelFinish){
			// The cycle only advances while the level runs.
			preciseTime += pSecondsElapsed;
			
			/* front condition */
			if (!isFlipped){
				// Phase 1: flipSpeed seconds after a deal, every card flips.
				if (preciseTime - flipTime > flipSpeed){
					isFlipped = true;
					flipTime = preciseTime;
					
					flipAllCard();
				}
			}
			else {
				/* back condition */
				if (preciseTime - flipTime > (flipSpeed2 + sheduleDelay + 1) && !isChange){
					// Phase 2: after flipSpeed2 + sheduleDelay + 1 seconds, cards flip again. With
					// level 1 values and a delay of 2.8 that is 4.3 s.
					flipTime = preciseTime;
					isChange = true;
					
					flipAllCard();
				}
				else if (preciseTime - flipTime > (flipSpeed + flipSpeed2 + 1) && isChange){
					// Phase 3: after flipSpeed + flipSpeed2 + 1 more seconds (2 s on level 1), the
					// win check runs and the cards are dealt again.
					if (enemyKill > enemyCount * 3){
						initResult();
					}
					
					flipTime = preciseTime;
					isChange = false;
					isFlipped = false;
					
					// The next wait is uniform in [min, max), e.g. 2.5 to 3.0 s on level 1.
					sheduleDelay =  (float) (Math.random() * (max - min) + min);
					
					clearCard();
					randomizeCard();
				}
			}
		}
		
		/* check if slashed */
		for (j = 0; j < cardArr.length; j++){
			// Every tracked line is tested against every visible card, so one segment can hit
			// several cards in the same frame.
			for (i = 0; i < 10; i++){
				if (lineArr[i] != null && cardArr[j] != null && cardArr[j].getIsVisible()){
					// Cards scale about their centre, so the scaled box is inset by half the size
					// change. Example: width 100 at scale 0.5 gives widthScaled 50 and a 25 px
					// inset on each side.
					float enemyMinX = cardArr[j].getCardFront().getX() + (cardArr[j].getCardFront().getWidth() - cardArr[j].getCardFront().getWidthScaled()) / 2, 
						  enemyMinY = cardArr[j].getCardFront().getY() + (cardArr[j].getCardFront().getHeight() - cardArr[j].getCardFront().getHeightScaled()) / 2;
					float enemyMaxX = enemyMinX + cardArr[j].getCardFront().getWidthScaled(),
						  enemyMaxY = enemyMinY + cardArr[j].getCardFront().getHeightScaled();
					
					Point p1 = new Point(lineArr[i].getX1(), lineArr[i].getY1()), p2 = new Point(lineArr[i].getX2(), lineArr[i].getY2());
					Point p3 = new Point(enemyMinX, enemyMinY), p4 = new Point(enemyMaxX, enemyMaxY);
					
					// The segment and the two box corners go to MathUtil.findIntersection; any
					// non-null result counts as a hit.
					Point intersectionPoint = MathUtil.findIntersection(p1, p2, p3, p4);
					if (intersectionPoint != null) {
						// A hit only scores when the card reports flipped, is not mid-flip, and is
						// not already slashed.
						if (cardArr[j].getIsFlipped() && !cardArr[j].getIsFlipping() && !cardArr[j].getIsSlashed()){
							cardArr[j].slash();
							handleSlashedCard(cardArr[j]);
						}
					}
				}
			}
		}
	}

	public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
	}

	/* music managment */
	public MusicManager musicManager;
	
	/**
	 * Pauses whichever of the three shared tracks is playing and remembers it; if more than one
	 * plays, the last one checked is kept.
	 */
	protected void onPause() {
		super.onPause();

		if (MusicManager.bgm1.isPlaying()) {
			MusicManager.bgm1.pause();
			pauseMusic = MusicManager.bgm1;
		}
		if (MusicManager.bgm2.isPlaying()) {
			MusicManager.bgm2.pause();
			pauseMusic = MusicManager.bgm2;
		}
		if (MusicManager.bgm3.isPlaying()) {
			MusicManager.bgm3.pause();
			pauseMusic = MusicManager.bgm3;
		}
	}

	public void onResume() {
		super.onResume();

		// The track that onPause paused, if any, plays on.
		if (pauseMusic != null) {
			// pauseMusic is cleared so a later resume does not play it again.
			pauseMusic.play();
			pauseMusic = null;
		}
		
		// Textures are reloaded into the engine on every resume.
		mEngine.getTextureManager().reloadTextures();
	}
}
