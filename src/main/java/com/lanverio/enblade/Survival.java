/*
 * Runs the survival game mode. assetsToLoad picks a random stage background, with a matching enemy
 * sheet and victim image, and loads fonts, bars and buttons; onAssetsLoaded, which needs those
 * regions, builds the scene, HUD texts, enemies, a one-second clock timer and one-use skill
 * buttons for purchased items. Finger drags on the background become short fading line segments,
 * each costing one energy, and they are kept in lineArr. onUpdate tests those lines against each
 * enemy's box and scores hits, and every fifth kill adds an enemy and changes the shared static
 * enemydata. When life reaches 0, initResult shows the result panel, submits the score, unlocks
 * kill achievements and returns to Title after five seconds.
 */
package com.lanverio.enblade;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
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
import com.lanverio.enblade.level.EnemyData;
import com.lanverio.enblade.level.EnemySurvival;
import com.lanverio.enblade.level.Level;
import com.lanverio.enblade.level.LevelData;
import com.lanverio.enblade.level.MathUtil;
import com.lanverio.enblade.level.MusicManager;
import com.lanverio.enblade.level.Point;
import com.lanverio.enblade.level.Victim;
import com.lanverio.enblade.level.VictimData;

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

public class Survival extends LoadingGameActivity implements IShapeModifier.IShapeModifierListener,Scene.IOnAreaTouchListener,IUpdateHandler {
	
	/**
	 * Logical screen size; every centering calculation in this class uses these, as (size minus
	 * sprite size) / 2.
	 */
	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 320;
	
	private static final int FONT_SIZE_1=20;
	private static final int FONT_SIZE_2=20;
	
	public BuildableTexture bgTexture,kenaTexture,EnTexture1,mTexture,bossTexture;
	private BuildableTexture buttonTexture;
	
	public LevelData level;
	public static EnemyData enemydata;
	
	//Result variable
	public BuildableTexture resultTexture;
	private TiledTextureRegion bgResult;
	private AnimatedSprite bgResultSprite;
	private Font resultFont;
	
	
	private ChangeableText timeText,scoreText,comboText,timeRsText,scoreFinishText,scoreRsText;
	/**
	 * Number of enemy slots in use. It starts at 2 and grows by one every fifth kill up to 8,
	 * which stays within the 10 slots of enemy and enemyTemp.
	 */
	private int jumlahEnemy=2;
	private Text lifeText,energyText,tutorText;
	/**
	 * enemy holds the live enemy per slot. enemyTemp keeps the enemy that was just hit in the same
	 * slot, so recoverEnemy can put it back.
	 */
	public EnemySurvival [] enemy,enemyTemp;
	
	
	/**
	 * Running count of hits, used only to word the combo text; no code here resets it.
	 */
	public int hitCombo=0;
	public Boolean comboAction=false;
	
	private TiledTextureRegion background,enemyTexture1,enemyTexture2,enemyTexture3,enemyTexture4,enemyTexture5;
	private AnimatedSprite backgroundSprite;
	
	
	public AnimatedSprite healthSprite;
	private TiledTextureRegion health,energy;
	public AnimatedSprite energySprite;
	private BuildableTexture barTexture;
	
	/**
	 * Set once life reaches 0. It stops the clock timer and the hit tests in onUpdate and blocks a
	 * second call to initResult.
	 */
	public Boolean levelFinish=false;
	
	public AnimatedSprite skillRecharge,skillThousandSlash,skillInvulnerability,skillDoubleScore;
	private ChangeableText tapText;
	
	
	private TextureRegion kena,winTxt,loseTxt;
	private Sprite kenaSprite,kenaSprite2,winTxtSprite,loseTxtSprite;
	
	private BuildableTexture fontTexture1,fontTexture2,fontTexture3,fontTexture4,fontTexture5,fontTexture6,fontTexture7,winloseTexture,dialogTexture,skillTexture;
	private Font timeFont,scoreFont,comboFont,lifeFont,energyFont,tutorFont;
	
	private AnimatedSprite dialogSprite;
	/**
	 * Seconds of invulnerability left, counted down by the clock timer; the Invulnerability skill
	 * sets it to 30.
	 */
	public int invulnerableCount=0;
	
	public static AnimatedSprite victimTemp;

	private TiledTextureRegion dialog,skillTexReg,exit;
	private TiledTextureRegion mBoss;
	
	/**
	 * Seconds of double score left. While above 0, every hit score is multiplied by 2.
	 */
	public int doubleScoreCount=0;
	public Sound slashSound,enemyHitSound,playerHitSound,rechargeSound;
	public MusicManager musicManager;
	public Music gameBgm1,gameBgm2,gameBgm3;
	
	public Victim victim;
	public Boss boss;
	public VictimData victimData;
	public BossData bossData;

	public int time=0;		// waktu main dari jam 00:00
	public int second=0;	// waktu main dari detik-an
	public int minute=0;	// waktu main dari menit-an
	public int score = 0;
	
	/**
	 * Energy from 0 to 10. Each value is also the frame shown by energySprite, whose sheet has 11
	 * frames. A drawn slash segment costs 1, and the clock restores 1 per second.
	 */
	public int energyBar=10;
	/**
	 * Life from 0 to 10, matching the 11 frames of healthSprite. A round starts with 1, and
	 * reaching 0 ends the round in onUpdate.
	 */
	public int life = 1;

	/**
	 * Anchor point of the current slash: the touch position where the last segment ended, or where
	 * the finger went down.
	 */
	public float slashX=0,slashY=0;

	/**
	 * The field i is the loop index of the first loop in onUpdate, so that loop copies it into a
	 * final local before scheduling a removal.
	 */
	public int i = 0,j=0;	// Variable index for array
	/**
	 * Ten slots for slash segments that are still visible. The touch handler fills the first free
	 * slot, and onUpdate tests the stored lines against enemies and clears a slot once its line
	 * has faded out.
	 */
	public Line [] lineArr;
	private int TOTAL_ARRAY=10;
	
	public Boolean pause=false;
	public Music pauseMusic=null;
	
	public int enemyKill=0;
	public int victimSaved=0;
	private Boolean isMultiplierBarBelowTwo=false;
	private Boolean doubleMultiplier=false;
	private Boolean bossIsDeath=false;
	/**
	 * HUD layered over the camera that holds the result panel and the floating hit scores, so they
	 * stay on top of the game scene.
	 */
	private HUD hud = new HUD(2);
	
	/**
	 * Points given by the latest hit; the floating text at the hit spot shows this value.
	 */
	private int scoreHit;
	private ChangeableText scoreHitText;
	
	private AchievementUnlock achievementUnlock;
	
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
	 * Builds the game scene once assets are loaded. The order matters: sprites and texts are added
	 * before initEnemy so enemies draw above them, and skill buttons get z index 10001.
	 */
	@Override
	protected Scene onAssetsLoaded() {
		
		final Scene scene = new Scene(2);
		scene.setOnAreaTouchListener(this);
		
		// Sizes match TOTAL_ARRAY and the hard-coded loop bound of 10 used for lineArr elsewhere.
		this.lineArr = new Line[10];
		this.enemy = new EnemySurvival[TOTAL_ARRAY];
		this.enemyTemp = new EnemySurvival[TOTAL_ARRAY];
		
		achievementUnlock = new AchievementUnlock();
		
		// Drawn at -10,-10, so the background overhangs the screen edges; this leaves room for the
		// shake the Thousand Slash skill applies.
		this.backgroundSprite = new AnimatedSprite(-10,-10,background.clone());
		
		// Frame 1 shows the starting life of 1; the energy bar starts on frame 10, full.
		this.healthSprite = new AnimatedSprite(100,7,health.clone());
		healthSprite.stopAnimation(1);
		this.energySprite = new AnimatedSprite(100,7+20,energy.clone());
		energySprite.stopAnimation(10);
		
		this.kenaSprite = new Sprite(-5,-5,kena.clone());
		this.kenaSprite2 = new Sprite(-5,-5,kena.clone());
		
		this.winTxtSprite = new Sprite(0,0,winTxt.clone());
		// Centers the win text: (480 - width) / 2 and (320 - height) / 2.
		int x = (CAMERA_WIDTH - (int) winTxtSprite.getWidth()) / 2;
		int y = (CAMERA_HEIGHT - (int) winTxtSprite.getHeight()) / 2;
		winTxtSprite.setPosition(x, y);
		
		this.loseTxtSprite = new Sprite(0,0,loseTxt.clone());
		x = (CAMERA_WIDTH - (int) loseTxtSprite.getWidth()) / 2;
		y = (CAMERA_HEIGHT - (int) loseTxtSprite.getHeight()) / 2;
		loseTxtSprite.setPosition(x, y);
		
		
		scene.getTopLayer().addEntity(backgroundSprite);
		scene.getTopLayer().addEntity(healthSprite);
		scene.getTopLayer().addEntity(energySprite);
		
		// The capacity of five characters fits mm:ss. Setting all ten digits once before the real
		// value makes every digit pass through the font before play needs it.
		timeText = new ChangeableText(0, 0, timeFont, "00:00",
				HorizontalAlign.CENTER,"xxxxx".length());
		timeText.setPosition(CAMERA_WIDTH - timeText.getWidth() - 10 , 30);
		timeText.setText("0123456789");
		timeText.setText("00:00");
		scene.getTopLayer().addEntity(timeText);
		
		// Right-aligned score with room for nine characters; it is kept 10 px from the right edge
		// by recomputing x from its width.
		scoreText = new ChangeableText(0, 0, scoreFont, "0",
				HorizontalAlign.RIGHT,9);
		scoreText.setPosition(CAMERA_WIDTH - scoreText.getWidth() - 10 , 10);
		scoreText.setText("0123456789");
		scoreText.setText("0");
		scene.getTopLayer().addEntity(scoreText);
		
		
		// Capacity is 30 characters so the longer combo messages fit. It stays hidden until the
		// first hit.
		comboText = new ChangeableText(0, 0, comboFont, "0 HIT COMBO!",
				HorizontalAlign.LEFT,30);
		x = (CAMERA_WIDTH - (int) comboText.getWidth()) / 2;
		comboText.setPosition(x , 70);
		comboText.setText("0123456789 HITS COMBO!");
		comboText.setVisible(false);
		scene.getTopLayer().addEntity(comboText);
		
		lifeText = new Text(10, 10, lifeFont, "LIFE",
				HorizontalAlign.LEFT);
		scene.getTopLayer().addEntity(lifeText);
		
		energyText = new Text(10, 30, energyFont, "ENERGY",
				HorizontalAlign.LEFT);
		scene.getTopLayer().addEntity(energyText);
		
		scoreFinishText = new ChangeableText(x, 0, scoreFont, "Score : ",
				HorizontalAlign.CENTER,"Score : XXXXXX".length());
		x = (CAMERA_WIDTH - (int) scoreFinishText.getWidth()) / 2;
		scoreFinishText.setText("Score : 0123456789");
		scoreFinishText.setPosition(x - 30 , 200);
		
				
		// Placeholder hit-score text in the scene. It is left hidden, because each hit creates its
		// own floating Text on the HUD.
		scoreHitText = new ChangeableText(0,0 , comboFont, scoreHit+"");
		scene.getTopLayer().addEntity(scoreHitText);
		scoreHitText.setText("0123456789");
		scoreHitText.setText("0");
		scoreHitText.setVisible(false);
		
		// Centered prompt. It is hidden again before this method returns, so it never shows during
		// play.
		tutorText = new ChangeableText(0,0, tutorFont, "tap to start", HorizontalAlign.CENTER,100);
		x = (CAMERA_WIDTH - (int) tutorText.getWidth()) / 2;
		y = (CAMERA_HEIGHT - (int) tutorText.getHeight()) / 2;
		scene.getTopLayer().addEntity(tutorText);
		tutorText.setPosition(x , y);
		
		
		// Puts the HUD over the camera so the result panel and hit scores added later in
		// initResult and onUpdate appear on screen.
		mCamera.setHUD(hud);
		
		//mengatur backgroundMusic
		try{
			gameBgm1 = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this,"audio/EnbladeGame 1.mp3");
			gameBgm1.setLooping(false);
			gameBgm2 = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this,"audio/EnbladeGame 2.mp3");
			gameBgm2.setLooping(false);
			gameBgm3 = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this,"audio/EnbladeGame 3.mp3");
			gameBgm3.setLooping(false);
			
			slashSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "audio/sfx/slash.mp3");
			enemyHitSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "audio/sfx/musuh mental.mp3");
			playerHitSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "audio/sfx/tumpul hit.mp3");
			rechargeSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "audio/sfx/tring.mp3");
		}
		catch (final IOException e)
		{
			Debug.e("Error", e);
		}
		
		// MusicManager takes the tracks only when sound is not muted, so musicManager stays null
		// when muted.
		if(!MusicManager.isMute)
		{
			musicManager = new MusicManager();
			musicManager.initMusic(gameBgm1, gameBgm2, gameBgm3);
		}
		
		// Resets static counters in LevelData so values from an earlier round do not carry into
		// this one.
		LevelData.counterCount = 0;
		LevelData.jumpCount = 0;
		
		initEnemy(scene);
		
		

		// Registers this activity's onUpdate to run every frame; initResult unregisters it when
		// the round ends.
		scene.registerUpdateHandler(this);
		
		// A repeating one-second tick that drives the clock, energy regeneration and skill
		// countdowns, and does nothing once levelFinish is set.
		scene.registerUpdateHandler(new TimerHandler(1.0f,true, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if(!levelFinish)
				{
					time ++;		// Increase time every seconds
					second = 	time % 60;
					minute = 	time /60;
					
					
					// Regenerate the energy bar
					if (energyBar < 10){
						energyBar++;
						energySprite.stopAnimation(energyBar);
					}
								
					// Builds mm:ss with zero padding. For example, time 75 gives minute 1 and
					// second 15, which is "01:15"; time 605 gives "10:05"; time 5 gives "00:05".
					if(second >= 10)
					{
						timeText.setText((minute >= 10 ? "" : "0")+minute + ":" + second);
					}
					else if(minute >= 10)
					{
						timeText.setText(minute + ":0" + second );	
					}
					else
					{
						timeText.setText("0"+minute + ":0" + second);
					}
					
					if(invulnerableCount > 0)
					{
						invulnerableCount--;
					}
					
					if(doubleScoreCount> 0)
					{
						doubleScoreCount--;
					}
					
					// The text width changes with its content, so x is recomputed to keep it
					// right-aligned.
					timeText.setPosition(CAMERA_WIDTH - timeText.getWidth() - 10 , 30);
					
				}
			}
		}));
		
		tutorText.setVisible(false);
		
		// Reads the items owned through the store SDK and logs each one. Each item name below adds
		// one skill button at x 400, one column, and each uses a different frame of the 4-frame
		// skill sheet.
		ArrayList<VGStoreItem> item = TapjoyConnect.getTapjoyConnectInstance(this).getPurchasedItems(this);
		
		for (int i = 0; i < item.size(); i++) {
			VGStoreItem items = item.get(i);
			Log.i("STORE_ITEM", "========================================");
			Log.i("STORE_ITEM", "" + i);
			Log.i("STORE_ITEM", "name       : " + items.getName());
			Log.i("STORE_ITEM", "desc       : " + items.getDescription());
			Log.i("STORE_ITEM", "data_url   : " + items.getDatafileUrl());
			Log.i("STORE_ITEM", "image_url  : " + items.getFullImageUrl());
			Log.i("STORE_ITEM", "owned      : " + items.getNumberOwned());
			Log.i("STORE_ITEM", "price      : " + items.getPrice());
			Log.i("STORE_ITEM", "product_id : " + items.getProductID());
			Log.i("STORE_ITEM", "thumb_url  : " + items.getThumbImageUrl());
			Log.i("STORE_ITEM", "thumb_img  : " + items.getThumbImage());
			Log.i("STORE_ITEM", "item_id    : " + items.getVgStoreItemID());
			Log.i("STORE_ITEM", "item_type  : " + items.getVgStoreItemTypeName()); 
			
			// Item names are compared exactly. A skill whose item is not owned keeps its field
			// null, and onAreaTouched then never matches it.
			if(items.getName().equals("Recharge"))
			{
				skillRecharge = new AnimatedSprite(400, 40, skillTexReg.clone()); 
				skillRecharge.stopAnimation(0);
				skillRecharge.setScale(0.8f);
				skillRecharge.setZIndex(10001);
				
				scene.getTopLayer().addEntity(skillRecharge);
				scene.registerTouchArea(skillRecharge);
			}
			
			if(items.getName().equals("Invulnerability"))
			{
				// Initilize the Skill Button 
				skillInvulnerability = new AnimatedSprite(400, 105,skillTexReg.clone());
				skillInvulnerability.stopAnimation(1);
				skillInvulnerability.setScale(0.8f);
				skillInvulnerability.setZIndex(10001);
				
				scene.getTopLayer().addEntity(skillInvulnerability);
				scene.registerTouchArea(skillInvulnerability);
			}
			
			if(items.getName().equals("Repel All Attack"))
			{
				// Initilize Button Thousand Slash
				skillThousandSlash = new AnimatedSprite(400, 170,skillTexReg.clone()); 
				skillThousandSlash.stopAnimation(2);
				skillThousandSlash.setScale(0.8f);
				skillThousandSlash.setZIndex(10001);
				
				scene.getTopLayer().addEntity(skillThousandSlash);
				scene.registerTouchArea(skillThousandSlash);
			}
			
			if(items.getName().equals("Double Score"))
			{
				// Initilize the Skill Button 
				skillDoubleScore = new AnimatedSprite(400, 235,skillTexReg.clone());
				skillDoubleScore.stopAnimation(3);
				skillDoubleScore.setScale(0.8f);
				skillDoubleScore.setZIndex(10001);
				
				scene.getTopLayer().addEntity(skillDoubleScore);
				scene.registerTouchArea(skillDoubleScore); 

			}
		}
		
		// The background is the slash surface; it is registered last, after any skill buttons.
		scene.registerTouchArea(this.backgroundSprite);
		return scene;
	}
	
	/**
	 * Returns the scene the engine is showing now.
	 */
	public Scene getCurrentScene()
	{
		return this.mEngine.getScene();
	}

	/**
	 * Creates textures and fonts, picks random art, then packs and uploads everything. The regions
	 * it creates are read by onAssetsLoaded, so this must run first.
	 */
	@Override
	protected void assetsToLoad() {
		mTexture = new BuildableTexture(1024, 1024, TextureOptions.BILINEAR);
		bgTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		kenaTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		EnTexture1 = new BuildableTexture(1024, 1024, TextureOptions.BILINEAR);
		bossTexture = new BuildableTexture(1024, 1024, TextureOptions.BILINEAR);
		buttonTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		fontTexture1 = new BuildableTexture(256, 256, TextureOptions.BILINEAR);
		fontTexture2 = new BuildableTexture(256, 256, TextureOptions.BILINEAR);
		fontTexture3 = new BuildableTexture(256, 256, TextureOptions.BILINEAR);
		fontTexture4 = new BuildableTexture(256, 256, TextureOptions.BILINEAR);
		fontTexture5 = new BuildableTexture(256, 256, TextureOptions.BILINEAR);
		fontTexture6 = new BuildableTexture(256, 256, TextureOptions.BILINEAR);
		fontTexture7 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		barTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		winloseTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		dialogTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		resultTexture = new BuildableTexture(1024, 1024, TextureOptions.BILINEAR);
		skillTexture = new BuildableTexture(512, 128, TextureOptions.BILINEAR);
		level = Level.level;
		// enemydata is static and mutated by the difficulty ramp, so a new EnemyData here starts
		// every round from its defaults.
		enemydata = new EnemyData();
		victimData = new VictimData();
		bossData = new BossData();

		// All fonts use the same face at size 15, but each has its own texture, with only the
		// color differing.
		FontFactory.setAssetBasePath("font/");
		tutorFont = FontFactory.createFromAsset(fontTexture6, this, "lastninja.ttf",
				15, true, Color.RED);
		timeFont = FontFactory.createFromAsset(fontTexture1, this, "lastninja.ttf",
				15, true, Color.WHITE);
		scoreFont = FontFactory.createFromAsset(fontTexture2, this, "lastninja.ttf",
				15, true, Color.WHITE);
		comboFont = FontFactory.createFromAsset(fontTexture3, this, "lastninja.ttf",
				15, true, Color.WHITE);
		lifeFont = FontFactory.createFromAsset(fontTexture4, this, "lastninja.ttf",
				15, true, Color.WHITE);
		energyFont = FontFactory.createFromAsset(fontTexture5, this, "lastninja.ttf",
				15, true, Color.WHITE);
		
		dialog = TextureRegionFactory.createTiledFromAsset(dialogTexture, this, "graphic/hud/Enblade border.png", 1, 1);
		
		int rand;
		String image = "", enemyImage = "";
		resultFont = FontFactory.createFromAsset(fontTexture7, this, "lastninja.ttf", 15, true, Color.RED);
		// Math.random()*5 truncated gives 0 to 4, each choosing one background together with its
		// enemy sheet. The enemy sheet is cut into 3 by 3, so its frames are numbered 0 to 8.
		rand = (int) (Math.random()*5);
		if(rand==0){
			image = "graphic/background/level-park.png";
			enemyImage = "graphic/enemy/enemy-thug.png";
		}else if(rand==1){
			image = "graphic/background/level-downtown.png";
			enemyImage = "graphic/enemy/enemy-punk.png";
		}else if(rand==2){
			image = "graphic/background/level-temple.png";
			enemyImage = "graphic/enemy/enemy-samurai.png";
		}else if(rand==3){
			image = "graphic/background/level-office.png";
			enemyImage = "graphic/enemy/enemy-agent.png";
		}else if(rand==4){
			image = "graphic/background/level-arena.png";
			enemyImage = "graphic/enemy/enemy-ninjer.png";
		}
		this.background = TextureRegionFactory.createTiledFromAsset(this.bgTexture, this, image, 1, 1);
		this.enemyTexture1 = TextureRegionFactory.createTiledFromAsset(this.EnTexture1, this, enemyImage, 3, 3);
		this.bgResult =TextureRegionFactory.createTiledFromAsset(this.resultTexture, this, "graphic/hud/Enblade border.png", 1, 1);
		this.skillTexReg = TextureRegionFactory.createTiledFromAsset(this.skillTexture, this, "graphic/button/skill.png",4,1);
		
		// Picks one of two victim images with equal chance.
		rand = (int) (Math.random()*2);
		if(rand == 0)
		{
			victimData.fileName = "graphic/enemy/victim-ibu.png";
		}
		else
		{
			victimData.fileName = "graphic/enemy/victim-kakek.png";
			
		}
		this.kena = TextureRegionFactory.createFromAsset(this.kenaTexture, this, "graphic/hud/kena.png", 0, 0);
		// Both bars are cut into 1 by 11 frames, so frame n shows a value of n from 0 to 10.
		this.health = TextureRegionFactory.createTiledFromAsset(this.barTexture, this, "graphic/hud/Lifebar ijo.png", 1, 11);
		this.energy = TextureRegionFactory.createTiledFromAsset(this.barTexture, this, "graphic/hud/Lifebar biru.png", 1, 11);
		
		this.winTxt = TextureRegionFactory.createFromAsset(this.winloseTexture, this, "graphic/hud/text-win.png");
		this.loseTxt = TextureRegionFactory.createFromAsset(this.winloseTexture, this, "graphic/hud/text-lose.png");
		
		// Packs each texture's sources with 1 px spacing. A packing failure is only logged, and
		// the later textures in this block are then not built.
		try {
			this.bgTexture.build(new BlackPawnTextureBuilder(1));
			this.mTexture.build(new BlackPawnTextureBuilder(1));
			this.resultTexture.build(new BlackPawnTextureBuilder(1));
			this.kenaTexture.build(new BlackPawnTextureBuilder(1));
			this.EnTexture1.build(new BlackPawnTextureBuilder(1));
			this.bossTexture.build(new BlackPawnTextureBuilder(1));
			this.buttonTexture.build(new BlackPawnTextureBuilder(1));
			this.fontTexture1.build(new BlackPawnTextureBuilder(1));
			this.fontTexture2.build(new BlackPawnTextureBuilder(1));
			this.fontTexture3.build(new BlackPawnTextureBuilder(1));
			this.fontTexture4.build(new BlackPawnTextureBuilder(1));
			this.fontTexture5.build(new BlackPawnTextureBuilder(1));
			this.fontTexture6.build(new BlackPawnTextureBuilder(1));
			this.fontTexture7.build(new BlackPawnTextureBuilder(1));
			this.barTexture.build(new BlackPawnTextureBuilder(1));
			this.winloseTexture.build(new BlackPawnTextureBuilder(1));
			this.dialogTexture.build(new BlackPawnTextureBuilder(1));
			this.skillTexture.build(new BlackPawnTextureBuilder(1));
		}catch (ITextureBuilder.TextureSourcePackingException e) {
			Debug.e(e);
		}
		// Uploads every built texture and font to the engine. Any texture or font not loaded here
		// would not be available when drawn.
		mEngine.getTextureManager().loadTexture(this.mTexture);
		mEngine.getTextureManager().loadTexture(this.resultTexture);
		mEngine.getTextureManager().loadTexture(this.buttonTexture);
		mEngine.getTextureManager().loadTexture(this.bgTexture);
		mEngine.getTextureManager().loadTexture(this.EnTexture1);
		mEngine.getTextureManager().loadTexture(this.bossTexture);
		mEngine.getTextureManager().loadTexture(this.kenaTexture);
		mEngine.getTextureManager().loadTexture(this.fontTexture1);
		mEngine.getTextureManager().loadTexture(this.fontTexture2);
		mEngine.getTextureManager().loadTexture(this.fontTexture3);
		mEngine.getTextureManager().loadTexture(this.fontTexture4);
		mEngine.getTextureManager().loadTexture(this.fontTexture5);
		mEngine.getTextureManager().loadTexture(this.fontTexture6);
		mEngine.getTextureManager().loadTexture(this.fontTexture7);
		mEngine.getTextureManager().loadTexture(this.barTexture);
		mEngine.getTextureManager().loadTexture(this.winloseTexture);
		mEngine.getTextureManager().loadTexture(this.dialogTexture);
		mEngine.getTextureManager().loadTexture(this.skillTexture);
		
		this.mEngine.getFontManager().loadFont(this.timeFont);
		this.mEngine.getFontManager().loadFont(this.scoreFont);
		this.mEngine.getFontManager().loadFont(this.comboFont);
		this.mEngine.getFontManager().loadFont(this.lifeFont);
		this.mEngine.getFontManager().loadFont(this.energyFont);
		this.mEngine.getFontManager().loadFont(this.tutorFont);
		this.mEngine.getFontManager().loadFont(this.resultFont);
	}
	
	/**
	 * Shows the end-of-round panel on the HUD, stops gameplay input and updates, and schedules the
	 * return to Title.
	 */
	public void initResult() {	
		// Analytics event that records the final score and seconds played.
		Apsalar.event("Finish_Survival_Mode",
				0, 
				this.score, 
				this.time);
		
		float x = (CAMERA_WIDTH - this.bgResult.getWidth()) / 2;
		float y = (CAMERA_HEIGHT - this.bgResult.getHeight()) / 2;
		bgResultSprite = new AnimatedSprite(x, y, bgResult);
		// Order on the HUD sets draw order: kenaSprite2, then kenaSprite, then the scaled panel on
		// top of both.
		hud.getTopLayer().addEntity(kenaSprite2);
		bgResultSprite.setScale(0);
		hud.getTopLayer().addEntity(kenaSprite);
		hud.getTopLayer().addEntity(bgResultSprite);
		
		// kenaSprite fades from 0 to 1 and the panel grows from scale 0 to 1, both over one
		// second.
		kenaSprite.addShapeModifier(new AlphaModifier(1,0,1));
		bgResultSprite.addShapeModifier(new ScaleModifier(1,0f,1f));
		
		// Removes the slash surface and this update handler, so no slashes or hit tests happen
		// after the round ends.
		mEngine.getScene().unregisterTouchArea(this.backgroundSprite);
		mEngine.getScene().unregisterUpdateHandler(this);
		
		x = (CAMERA_WIDTH - loseTxtSprite.getWidth()) / 2;
		loseTxtSprite.setPosition(x, 80);
		
		// The lose text zooms from 7x to 1x over two seconds; survival only ends when life reaches
		// 0, so win text is never used here.
		loseTxtSprite.addShapeModifier(new SequenceShapeModifier(
				new ScaleModifier(2,7f,1f),new DelayModifier(1)));
		
		
		// Centered score line. It starts transparent and fades in after a two-second delay, once
		// the lose text has settled.
		scoreRsText = new ChangeableText(90,150, resultFont, "SCORE: "+this.score, 15);
		x = (CAMERA_WIDTH - scoreRsText.getWidth()) / 2;
		
		scoreRsText.setPosition(x , 145);
		hud.getTopLayer().addEntity(scoreRsText);
		
		scoreRsText.setAlpha(0);
		scoreRsText.addShapeModifier(new SequenceShapeModifier(new DelayModifier(2),new AlphaModifier(1, 0, 1)));

		// The time line uses the raw total of seconds, for example "TIME: 75 seconds", rather than
		// mm:ss.
		timeRsText = new ChangeableText(90,180, resultFont, "TIME: 0", 30);
		timeRsText.setText("TIME: "+this.time+" seconds");	
		x = (CAMERA_WIDTH - timeRsText.getWidth()) / 2;
		
		timeRsText.setPosition(x , 175);
		hud.getTopLayer().addEntity(timeRsText);
		
		timeRsText.setAlpha(0);
		timeRsText.addShapeModifier(new SequenceShapeModifier(new DelayModifier(2),new AlphaModifier(1, 0, 1)));
		
		this.tapText = new ChangeableText(60,130,this.resultFont,"tap to continue",15);
		x = (CAMERA_WIDTH - this.tapText.getWidth()) / 2;
		this.tapText.setPosition(x , 220);
		this.tapText.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.5f,1,0),new AlphaModifier(0.5f,0,1))));
		
		// One-shot five-second timer. It unregisters itself, opens Title and finishes this
		// activity, so the result screen lasts five seconds.
		mEngine.getScene().registerUpdateHandler(new TimerHandler(5.f,false, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				mEngine.getScene().unregisterUpdateHandler(pTimerHandler);
				startActivity(new Intent(Survival.this,Title.class));
				finish();
			}
		}));
		
		
		hud.getTopLayer().addEntity(loseTxtSprite);
		// Submits the score only when the network is up and a user is signed in. Both outcomes
		// show a short toast.
		if (OpenFeint.isNetworkConnected() && OpenFeint.isUserLoggedIn()) {
			Score totalScore = new Score(score);
			Leaderboard board = new Leaderboard("696156");
		
			totalScore.submitTo(board, new Score.SubmitToCB() {
		
				@Override
				public void onSuccess(boolean newHighScore) {
					Toast.makeText(Survival.this, "Score submitted!", Toast.LENGTH_SHORT).show();
				}
		
				@Override
				public void onFailure(String exceptionMessage) {
					Toast.makeText(Survival.this, "Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
				}
		
			});
		}
		// The thresholds are checked one by one, so 150 kills triggers all three unlocks in a
		// single call.
		if (enemyKill>=40) {
			achievementUnlock.Unlock("920052", "Rough Survivor", this);
		}
		if (enemyKill>=80) {
			achievementUnlock.Unlock("920062", "Veteran Survivor", this);
		}
		if (enemyKill>=150) {
			achievementUnlock.Unlock("920072", "Undead Survivor", this);
		}
		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses every game track that is playing. pauseMusic keeps the track that onResume should
		// play on.
		if(MusicManager.bgm1.isPlaying()){
			MusicManager.bgm1.pause();
			pauseMusic = MusicManager.bgm1;
		}
		if(MusicManager.bgm2.isPlaying()){
			MusicManager.bgm2.pause();
			pauseMusic = MusicManager.bgm2;
		}
		if(MusicManager.bgm3.isPlaying()){
			MusicManager.bgm3.pause();
			pauseMusic = MusicManager.bgm3;
		}
	}
	
	@Override
	public void onResume(){

		super.onResume();
		
		if(pauseMusic != null){
			pauseMusic.play();
			pauseMusic = null;
		}
		
		// Re-uploads the loaded textures when the activity comes back to the front.
		mEngine.getTextureManager().reloadTextures();
	}
	
	/**
	 * Fills the first jumlahEnemy slots with new enemies. Each is given this activity, a copy of
	 * the enemy sheet, the scene, kenaSprite and the background, and its sprite is added to the
	 * passed scene.
	 */
	public void initEnemy(final Scene scene){
		for (int i = 0; i < jumlahEnemy; i++) {
			
			
			enemy[i] = new EnemySurvival();
			
			// Only the first enemy texture is loaded
			int randEn = 0;
			 
			if(randEn == 0){
				// randEn is fixed at 0, so only this branch runs and every enemy uses
				// enemyTexture1.
				enemy[i].init(this,this.enemyTexture1.clone(),mEngine.getScene(),kenaSprite,backgroundSprite);
			}else if(randEn==1){
				enemy[i].init(this,this.enemyTexture2.clone(),mEngine.getScene(),kenaSprite,backgroundSprite);
			}else if(randEn==2){
				enemy[i].init(this,this.enemyTexture3.clone(),mEngine.getScene(),kenaSprite,backgroundSprite);
			}else if(randEn==3){
				enemy[i].init(this,this.enemyTexture4.clone(),mEngine.getScene(),kenaSprite,backgroundSprite);
			}else if(randEn==4){
				enemy[i].init(this,this.enemyTexture5.clone(),mEngine.getScene(),kenaSprite,backgroundSprite);
			}
			
			
			
			scene.getTopLayer().addEntity(enemy[i].enemySprite);
		}
	}
	
	/**
	 * Runs each frame: removes a faded slash line, refills empty enemy slots, ends the round when
	 * life is 0, and tests every stored line against every enemy to score hits.
	 */
	@Override
	public void onUpdate(float pSecondsElapsed) {
		
		float enemyX,enemyY,enemyMaxX,enemyMaxY;
		
		
		
		// Finds the first line whose fade has reached alpha 0 and removes it. The break means at
		// most one line is removed per frame.
		for (i = 0; i < 10; i++) {
			if(lineArr[i]!=null){
				if(lineArr[i].getAlpha()<=0){
					// The removal runs later on the update thread, and the field i will have moved
					// on by then, so the index is frozen in a final local.
					final int removeIndex = i;
					runOnUpdateThread(new Runnable() {
				        @Override
				        public void run() {
				        	mEngine.getScene().getTopLayer().removeEntity(lineArr[removeIndex]);
				        	lineArr[removeIndex] = null;
				            }
				    });
					
					break;
				}
			}
		}
		
		// Any slot below jumlahEnemy that is null gets a new enemy. This is also how the extra
		// slot added by the difficulty ramp gets its enemy on the next frame.
		for (int i = 0; i < jumlahEnemy; i++) {
			if(enemy[i]==null){
				enemy[i] = new EnemySurvival();
				// Only the first enemy texture is loaded
				int randEn = 0;
				 
				if(randEn == 0){
					enemy[i].init(this,this.enemyTexture1.clone(),mEngine.getScene(),kenaSprite,backgroundSprite);
				}else if(randEn==1){
					enemy[i].init(this,this.enemyTexture2.clone(),mEngine.getScene(),kenaSprite,backgroundSprite);
				}else if(randEn==2){
					enemy[i].init(this,this.enemyTexture3.clone(),mEngine.getScene(),kenaSprite,backgroundSprite);
				}else if(randEn==3){
					enemy[i].init(this,this.enemyTexture4.clone(),mEngine.getScene(),kenaSprite,backgroundSprite);
				}else if(randEn==4){
					enemy[i].init(this,this.enemyTexture5.clone(),mEngine.getScene(),kenaSprite,backgroundSprite);
				}
				mEngine.getScene().getTopLayer().addEntity(enemy[i].enemySprite);
			}	
		}
	
		if(!levelFinish){
			//Used for detecting life equal zero, mean player dead
			if(life==0 && !levelFinish){
				levelFinish = true;
				initResult();
			}	
		
			int slashKill=0;	// Used for checking if sword slash through enemy
			
			for (int j = 0; j < jumlahEnemy; j++) {
				for (int i = 0; i < 10; i++) {
					// Line check through enemy
					if(lineArr[i]!=null && enemy[j]!=null){
						// The sprite scales about its center, so the drawn box starts half the
						// size difference in. For example, width 100 at scale 0.8 gives
						// widthScaled 80 and an offset of 10, so the box spans x+10 to x+90.
						enemyX = enemy[j].enemySprite.getX() + (enemy[j].enemySprite.getWidth() - enemy[j].enemySprite.getWidthScaled()) / 2;
						enemyY = enemy[j].enemySprite.getY() + (enemy[j].enemySprite.getHeight() - enemy[j].enemySprite.getHeightScaled()) / 2 ;
						enemyMaxX = enemyX + enemy[j].enemySprite.getWidthScaled();
						enemyMaxY = enemyY + enemy[j].enemySprite.getHeightScaled();
						
						Point p1 = new Point(lineArr[i].getX1(),lineArr[i].getY1());
						Point p2 = new Point(lineArr[i].getX2(),lineArr[i].getY2());
						Point p3 = new Point(enemyX,enemyY);
						Point p4 = new Point(enemyMaxX,enemyMaxY);

						
						
						// A hit needs findIntersection to return non-null for the line's endpoints
						// and the box's top-left and bottom-right corners, and the enemy must be
						// on frame 3 to 6; on other frames a slash has no effect.
						if(MathUtil.findIntersection(p1,p2,p3,p4)!=null && enemy[j].enemySprite.getCurrentTileIndex()>=3 && enemy[j].enemySprite.getCurrentTileIndex()<=6){
							
							slashKill++;
							hitCombo++;
							
							comboText.setAlpha(1);
							if (hitCombo==1){
								comboText.setText(""+hitCombo + " HIT!");
							}
							else if (hitCombo==5){
								comboText.setText("GOOD! "+ hitCombo + " CONSECUTIVE HITS!");
							}
							else{
								comboText.setText(""+hitCombo + " CONSECUTIVE HITS!");
							}
							comboText.clearShapeModifiers();
							comboText.setPosition((CAMERA_WIDTH - comboText.getWidth()) / 2, comboText.getY());
							// Clearing first makes each new hit restart the animation instead of
							// stacking it: scale 4 to 1 in 0.5 s, hold 3 s, then fade out in 0.5
							// s.
							comboText.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 4, 1), new DelayModifier(3), new AlphaModifier(0.5f, 1, 0)));
							comboText.setVisible(true);
							
							enemyKill++;
							
							// Every fifth kill raises difficulty. Each step only applies while its
							// limit is not yet passed, and it changes the static enemydata shared
							// by all enemies.
							if(enemyKill % 5 ==0){
								
								if(jumlahEnemy<8){
									jumlahEnemy++;
								}
								
								// The animation speed values drop by 5 while above 70, so each
								// settles at the first value at or below 70. walkSpeedModifier
								// rises by 10 until it reaches at least 150. jumpSpeedModifier
								// drops by 0.1 while above 0.6.
								if(enemydata.attackAnimationSpeed>70){
									enemydata.attackAnimationSpeed-=5;
								}
								
								if(enemydata.walkAnimationSpeed>70){
									enemydata.walkAnimationSpeed-=5;
								}
								
								if(enemydata.walkSpeedModifier<150){
									enemydata.walkSpeedModifier+=10;
								}
								
								if(enemydata.jumpSpeedModifier>0.6){
									enemydata.jumpSpeedModifier-=0.1;
								}
								
							}
							
							enemyHitSound.play();
							
							if(enemy[j].enemySprite.getCurrentTileIndex() >= 3 && enemy[j].enemySprite.getCurrentTileIndex() <= 5){
								// Frames 3 to 5 give (energy + 1) × 100, and frame 6 gives (energy
								// + 1) × 10, doubled while doubleScoreCount is above 0. For
								// example, energy 7 with double score on gives 8 × 100 × 2 = 1600;
								// energy 7 on frame 6 without it gives 80.
								scoreHit=(energyBar+1)*100*(doubleScoreCount>0 ?2:1);
								score += (energyBar+1)*100*(doubleScoreCount>0 ?2:1);
							}else if(enemy[j].enemySprite.getCurrentTileIndex() == 6){
								scoreHit=(energyBar+1)*10*(doubleScoreCount>0 ?2:1);
								score += (energyBar+1)*10*(doubleScoreCount>0 ?2:1);
							}
							
							// Hits on frames 3 to 5, the high-scoring ones, get "!!" appended, as
							// in "1600!!".
							String scoreHitString = scoreHit+"";
							
							if(enemy[j].enemySprite.getCurrentTileIndex() >= 3 && enemy[j].enemySprite.getCurrentTileIndex() <= 5){
								scoreHitString = scoreHitString+"!!";
							}
							
							enemy[j].onHit(j);
							
							// A floating score on the HUD at the enemy's scale center. It grows
							// from 0.1 to 2 with a bounce, then fades over one second.
							Text scoreHitText = new Text(enemy[j].enemySprite.getX() + enemy[j].enemySprite.getScaleCenterX(),
									enemy[j].enemySprite.getY() + enemy[j].enemySprite.getScaleCenterY(),
									lifeFont, scoreHitString);
							hud.getTopLayer().addEntity(scoreHitText);
							
							scoreHitText.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(1, 0.1F, 2F, EaseBounceOut.getInstance()), new AlphaModifier(1, 1, 0)));
							
							// Keeps the hit enemy so recoverEnemy can restore it to slot j later.
							enemyTemp[j]= enemy[j];
							
						}
					}
				}
			}
			
			// Update Score Text
			scoreText.setPosition(CAMERA_WIDTH - scoreText.getWidth() - 10 , 10);
			// Refreshed every frame while the round is running.
			scoreText.setText(""+score);
		}
	}

	/**
	 * Required by IUpdateHandler; left empty.
	 */
	@Override
	public void reset() {
		
	}
	
	/**
	 * Puts the enemy saved at a hit back into its slot and clears the saved copy. It does nothing
	 * when no enemy was saved for that index.
	 */
	public void recoverEnemy(int index){
		if(enemyTemp[index]!=null){
			enemy[index] = enemyTemp[index];
			enemyTemp[index] = null;
		}
	}
	
	/**
	 * Required by the shape modifier listener interface; left empty.
	 */
	@Override
	public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
		
	}

	/**
	 * Back opens the Pause activity and hands it this instance through the static Pause.survival.
	 * It returns true so the key press is consumed; every other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	    	Apsalar.event("Exit_Survival_Mode");
	        startActivity(new Intent(this,Pause.class));
			Pause.survival = this;
			pause = true;
	        result = true;
	    }
	    
	    return result;
	}

	/**
	 * Handles touches on the background and skill buttons. Going down either sets the slash anchor
	 * or fires a skill, and moving over the background draws slash segments.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// Every touch area this class registers is an AnimatedSprite (the background or a skill
		// button), so the cast holds for them.
		final AnimatedSprite face = (AnimatedSprite) pTouchArea;
		boolean ret=false;
		
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			
			// Each skill button plays a shrink-and-fade animation and unregisters its touch area,
			// so each can fire once per round.
			if(face == skillRecharge)
			{
				Apsalar.event("Use_Skill_On_Survival","Recharge");
				
				skillRecharge.addShapeModifier(new ParallelShapeModifier(new ScaleModifier(0.5f, 1, 0.5f, EaseBounceIn.getInstance()), new AlphaModifier(0.5f, 1, 0)));
				mEngine.getScene().unregisterTouchArea(skillRecharge);
				
				// Recharge fills both life and energy to 10 and sets both bars to their full
				// frame.
				life = 10;
				energyBar = 10;
				healthSprite.stopAnimation(life);
				energySprite.stopAnimation(energyBar);
				
				this.rechargeSound.play();
			}
			else if(face == skillInvulnerability)
			{
				Apsalar.event("Use_Skill_On_Survival","Invulnerability");
				
				skillInvulnerability.addShapeModifier(new ParallelShapeModifier(new ScaleModifier(0.5f, 1 , 0.5f,EaseBounceIn.getInstance()),new AlphaModifier(0.5f,1,0)));
				mEngine.getScene().unregisterTouchArea(skillInvulnerability);

				// 30 ticks of the one-second clock, which is about 30 seconds.
				invulnerableCount = 30;
			}
			else if(face == skillThousandSlash)
			{
				Apsalar.event("Use_Skill_On_Survival","RepelAllAttack");
				
				skillThousandSlash.addShapeModifier(new ParallelShapeModifier(new ScaleModifier(0.5f, 1,0.5f,EaseBounceIn.getInstance()), new AlphaModifier(0.5f, 1,0)));
				mEngine.getScene().unregisterTouchArea(skillThousandSlash);
				
				
				// Applies the same hit, combo, scoring and difficulty steps as a slash in
				// onUpdate, but without a line test, so every enemy on frames 3 to 6 is struck at
				// once.
				int slashKill=0;
				
				// Hit every enemy that is currently attacking
				for (int j = 0; j < jumlahEnemy; j++) {
					if(enemy[j]!=null){
						if(enemy[j].enemySprite.getCurrentTileIndex()>=3 && enemy[j].enemySprite.getCurrentTileIndex() <= 6){
							slashKill++;
							hitCombo++;
							
							comboText.setAlpha(1);
							if (hitCombo==1){
								comboText.setText(""+hitCombo + " HIT!");
							}
							else if (hitCombo==5){
								comboText.setText("GOOD! "+ hitCombo + " CONSECUTIVE HITS!");
							}
							else{
								comboText.setText(""+hitCombo + " CONSECUTIVE HITS!");
							}
							comboText.clearShapeModifiers();
							comboText.setPosition((CAMERA_WIDTH - comboText.getWidth()) / 2, comboText.getY());
							comboText.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 4, 1), new DelayModifier(3), new AlphaModifier(0.5f, 1, 0)));
							comboText.setVisible(true);
							
							enemyKill++;
							
							if(enemyKill % 5 ==0){
								
								if(jumlahEnemy<8){
									jumlahEnemy++;
								}
								
								if(enemydata.attackAnimationSpeed>70){
									enemydata.attackAnimationSpeed-=5;
								}
								
								if(enemydata.walkAnimationSpeed>70){
									enemydata.walkAnimationSpeed-=5;
								}
								
								if(enemydata.walkSpeedModifier<150){
									enemydata.walkSpeedModifier+=10;
								}
								
								if(enemydata.jumpSpeedModifier>0.6){
									enemydata.jumpSpeedModifier-=0.1;
								}
								
							}
							
							enemyHitSound.play();
							
							if(enemy[j].enemySprite.getCurrentTileIndex() >= 3 && enemy[j].enemySprite.getCurrentTileIndex() <= 5){
								scoreHit=(energyBar+1)*100*(doubleScoreCount>0 ?2:1);
								score += (energyBar+1)*100*(doubleScoreCount>0 ?2:1);
							}else if(enemy[j].enemySprite.getCurrentTileIndex() == 6){
								scoreHit=(energyBar+1)*10*(doubleScoreCount>0 ?2:1);
								score += (energyBar+1)*10*(doubleScoreCount>0 ?2:1);
							}
							
							String scoreHitString = scoreHit+"";
							
							if(enemy[j].enemySprite.getCurrentTileIndex() >= 3 && enemy[j].enemySprite.getCurrentTileIndex() <= 5){
								scoreHitString = scoreHitString+"!!";
							}
							
							enemy[j].onHit(j);
							
							Text scoreHitText = new Text(enemy[j].enemySprite.getX() + enemy[j].enemySprite.getScaleCenterX(),
									enemy[j].enemySprite.getY() + enemy[j].enemySprite.getScaleCenterY(),
									lifeFont, scoreHitString);
							hud.getTopLayer().addEntity(scoreHitText);
							
							scoreHitText.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(1, 0.1F, 2F, EaseBounceOut.getInstance()), new AlphaModifier(1, 1, 0)));
							
							enemyTemp[j]= enemy[j];
							
						}
					}
				}
				
				// Four 0.05 s moves between x 0 and 10 shake the background for 0.2 s.
				backgroundSprite.addShapeModifier(new SequenceShapeModifier(
						new MoveModifier(0.05f, 0,10,0,0),
						new MoveModifier(0.05f, 10,0,0,0),
						new MoveModifier(0.05f, 0,10,0,0),
						new MoveModifier(0.05f, 10,0,0,0)
						));
				
				kenaSprite.addShapeModifier(new AlphaModifier(1, 1, 0));
			}
			else if(face == skillDoubleScore)
			{
				Apsalar.event("Use_Skill_On_Survival","DoubleScore");
				
				skillDoubleScore.addShapeModifier(new ParallelShapeModifier(new ScaleModifier(0.5f, 1, 0.5f, EaseBounceIn.getInstance()), new AlphaModifier(0.5f, 1, 0)));
				mEngine.getScene().unregisterTouchArea(skillDoubleScore);
				
				// Doubles hit scores for about 30 seconds, counted down by the clock.
				doubleScoreCount = 30;
			}
			
			// The background gives its own local coordinates as the anchor. Touches on a button
			// are turned into scene coordinates by adding the button's position.
			if(face == backgroundSprite)
			{
				slashX = pTouchAreaLocalX;
				slashY = pTouchAreaLocalY;		
			}
			else
			{
				
				slashX = face.getX() + pTouchAreaLocalX;
				slashY = face.getY() + pTouchAreaLocalY;
				
			}
			
			ret = true;
		} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
			if(face == backgroundSprite){
				// With no energy left, moving draws nothing until the clock restores some.
				if(energyBar > 0){
					float distx = Math.abs(pTouchAreaLocalX - slashX);	
					float disty = Math.abs(pTouchAreaLocalY - slashY);
					float distance = 25;
					// A segment is made only after the touch has moved more than 25 units along x
					// or y from the last anchor. Each segment costs 1 energy.
					if(distx>distance || disty>distance){
						// The segment goes from the last anchor to the current touch point, 5 px
						// wide and white.
						Line line = new Line(slashX, slashY, pTouchAreaLocalX, pTouchAreaLocalY, 5);
						line.setColor(255, 255, 255);
						
						// Decrease energy bar
						if(energyBar > 0){
							energyBar--;
							this.energySprite.stopAnimation(energyBar);
							
							// This flag is set once energy drops to 2 or below, and nothing here
							// clears it.
							if(energyBar <= 2){
								isMultiplierBarBelowTwo = true;
							}
						}
						
						mEngine.getScene().getTopLayer().addEntity(line);	
						
						// The line fades out over 0.2 s; onUpdate removes it once its alpha
						// reaches 0.
						line.addShapeModifier(new AlphaModifier(0.2F, 1.0F, 0.0F));
						// The line goes into the first free slot. If all ten slots are taken it is
						// still drawn but not stored, so it takes part in no hit test.
						for (int i = 0; i < 10; i++) {
							if(lineArr[i]==null){
								lineArr[i] = line;
								
								// The slash sound plays only when the line lands in slot 0, which
								// happens when the first slot is free.
								if(i == 0){
									slashSound.play();
								}
								break;
							}
						}
						
						// Moving the anchor to this point chains the next segment from where this
						// one ended.
						slashX = pTouchAreaLocalX;
						slashY = pTouchAreaLocalY;
						ret = true;
					}
				}
			}
		}
		// True only when the finger went down, or when a move drew a segment.
		return ret;
		
	}

	/**
	 * Left empty.
	 */
	@Override
	public void onLoadComplete() {
		
	}
}
