/*
 * Draws the level-select map for fifteen levels grouped as five regions of three, lets the player
 * pick one, and hands that choice to the Game activity. AndEngine calls onLoadEngine,
 * onLoadResources, onLoadScene and onLoadComplete in that order, so textures, fonts and audio
 * exist before the scene builds its sprites from them. onLoadScene works out which regions are
 * unlocked from the store purchases TapjoyConnect reports. It also reads saved scores, times and
 * the highest opened level from SharedPreferences, and selects that level through setDefaultLevel.
 * Each tap on a point rewrites the shared level and enemydata objects and the popup texts;
 * releasing play copies them into Level's static fields, and releasing the menu button returns to
 * Title.
 */
package com.lanverio.enblade;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import com.apsalar.sdk.Apsalar;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.VGStoreItem;
import com.lanverio.enblade.level.EnemyData;
import com.lanverio.enblade.level.Level;
import com.lanverio.enblade.level.LevelData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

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

public class Map extends BaseGameActivity implements Scene.IOnAreaTouchListener
{

	/**
	 * Both the camera and the RatioResolutionPolicy use this 480 by 320 size, and the play and
	 * menu buttons are placed against its right and bottom edges, so changing it moves them too.
	 */
	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 320;
	/**
	 * Starts at 3 and is recomputed by onLoadScene as three times the number of leading unlocked
	 * regions, giving 6, 9, 12 or 15; it caps levelOpen. Being static, the last computed value
	 * stays on the class between activity instances.
	 */
	public static int levelMax = 3;
		
	private Camera mCamera;	
	/**
	 * Set by onPause and cleared by onResume, so onResume restarts the music only after onPause
	 * has paused it, never on a resume that had no pause before it.
	 */
	private Boolean pauseMusic = false;
	// Graphics, Sound, Text
	private BuildableTexture mTexture;			
	private TextureRegion background;
	private Sprite backgroundSprite;
	private TiledTextureRegion play;
	private AnimatedSprite playSprite;
	private TiledTextureRegion exit;
	private AnimatedSprite exitSprite;	
	private TiledTextureRegion mapPark;
	private AnimatedSprite parkSprite;
	private TiledTextureRegion mapCity;
	private AnimatedSprite citySprite;
	private TiledTextureRegion mapTemple;
	private AnimatedSprite templeSprite;
	private TiledTextureRegion mapSkyscraper;
	private AnimatedSprite skyscraperSprite;
	private TiledTextureRegion mapPenthouse;
	private AnimatedSprite penthouseSprite;
	/**
	 * Five single-frame popup panels, one per region. The scene hides all five at start, and
	 * setDefaultLevel or a point tap makes the one for the selected region visible.
	 */
	private TiledTextureRegion popPark,popDowntown,popTemple,popOffice,popPenthouse;
	private AnimatedSprite popParkSprite,popDowntownSprite,popTempleSprite,popOfficeSprite,popPenthouseSprite;
	/**
	 * Hold a region label with the level number, the saved score and the saved time of the
	 * selected level; each can hold at most 20 characters.
	 */
	public ChangeableText scoreText,timeText,levelText;
	private Font font1,font2,font3;	
	private BuildableTexture fontTexture1,fontTexture2,fontTexture3;	
	/**
	 * Each point uses the three frames of this region: frame 2 for points not yet opened, 0 for
	 * opened ones and 1 for the one currently selected, as set in onLoadScene, setDefaultLevel and
	 * onAreaTouched.
	 */
	private TiledTextureRegion mapPoint;
	private AnimatedSprite pointSprite1,pointSprite2,pointSprite3,pointSprite4,pointSprite5,pointSprite6,pointSprite7,pointSprite8;
	private AnimatedSprite pointSprite9,pointSprite10,pointSprite11,pointSprite12,pointSprite13,pointSprite14,pointSprite15;	
	private BuildableTexture buttonTexture;	
	private BuildableTexture levelTexture;
	private Music mapBgm;
	private Sound buttonSound;

	/**
	 * Settings of the currently selected level and its enemy. Every selection overwrites these
	 * same two objects, and releasing play hands these instances to Level.
	 */
	public LevelData level;
	public EnemyData enemydata;
	/**
	 * Points in level order, so index i is level i+1; onLoadScene opens the first levelOpen
	 * entries and the tap handlers reset them to frame 0.
	 */
	private AnimatedSprite[] pointArr = new AnimatedSprite[15];
	/**
	 * Best score and time per level, index i for level i+1, loaded from SharedPreferences in
	 * onLoadScene; static, and replaced by new arrays on each scene load.
	 */
	public static int scoreTemp[];
	public static int timeTemp[];

	/**
	 * Number of opened levels, read from the saved "level" value, raised from 0 to 1 and clamped
	 * to levelMax in onLoadScene. It also sets how many points each point tap resets to frame 0.
	 */
	private int levelOpen;
	@Override
	public Engine onLoadEngine()
	{
		// The camera covers 0 to 480 by 0 to 320 in scene space; the ratio policy scales that to
		// the screen while keeping the 3:2 aspect.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
		// getMusicManager and getSoundManager, used in onLoadResources, depend on these two flags
		// being set before the engine is built.
		engineOptions.setNeedsMusic(true);
		engineOptions.setNeedsSound(true);
		final Engine engine = new Engine(engineOptions);
		return engine;
	} 

	@Override
	public void onLoadResources()
	{		
		// createFromAsset calls only register images with these buildable textures; nothing is
		// packed until build() runs, so every region must be created before the build block below,
		// and each texture must be large enough to hold all its images.
		mTexture = new BuildableTexture(1024, 1024, TextureOptions.BILINEAR);
		levelTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		buttonTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);						
		fontTexture1 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		fontTexture2 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		fontTexture3 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		level = new LevelData();
		enemydata = new EnemyData();
		// Replaces LevelData's static enemy slot array with five empty entries each time this
		// screen loads.
		LevelData.enemyArr = new EnemyData[5];
		
		// FONT
		FontFactory.setAssetBasePath("font/");		
		// TEXTURE & SPRITES		
		this.background = TextureRegionFactory.createFromAsset(this.mTexture, this, "graphic/background/bg-map.png");
		// The 1,1 tile counts make each button a one-frame tiled region, so it can be shown by an
		// AnimatedSprite and pulsed on tap like the other touch targets.
		this.play = TextureRegionFactory.createTiledFromAsset(this.buttonTexture, this, "graphic/button/button-play.png", 1 ,1);
		this.exit = TextureRegionFactory.createTiledFromAsset(this.buttonTexture, this, "graphic/button/button-menu.png", 1 ,1);
		// One image split into three equal frames, used for the closed, opened and selected point
		// states.
		this.mapPoint = TextureRegionFactory.createTiledFromAsset(this.levelTexture, this, "graphic/button/button-mappoint.png", 3 ,1);
		// Park gets only two frames because it is never shown locked: onLoadScene sets it to frame
		// 0 and later 1, while the other regions start at frame 2.
		this.mapPark  = TextureRegionFactory.createTiledFromAsset(this.levelTexture, this, "graphic/hud/map-park.png", 2 ,1);
		this.mapCity  = TextureRegionFactory.createTiledFromAsset(this.levelTexture, this, "graphic/hud/map-city.png", 3 ,1);
		this.mapTemple   = TextureRegionFactory.createTiledFromAsset(this.levelTexture, this, "graphic/hud/map-temple.png", 3 ,1);
		this.mapSkyscraper  = TextureRegionFactory.createTiledFromAsset(this.levelTexture, this, "graphic/hud/map-skyscraper.png", 3 ,1);
		this.mapPenthouse  = TextureRegionFactory.createTiledFromAsset(this.levelTexture, this, "graphic/hud/map-penthouse.png", 3 ,1);
		// FONT
		FontFactory.setAssetBasePath("font/");
		// Three separate fonts on three separate textures with identical settings, one for each
		// ChangeableText.
		this.font1 = FontFactory.createFromAsset(this.fontTexture1, this, "lastninja.ttf", 15, true,Color.BLACK);
		this.font2 = FontFactory.createFromAsset(this.fontTexture2, this, "lastninja.ttf", 15, true,Color.BLACK);
		this.font3 = FontFactory.createFromAsset(this.fontTexture3, this, "lastninja.ttf", 15, true,Color.BLACK);
		// POPUP		
		this.popPark  = TextureRegionFactory.createTiledFromAsset(this.mTexture, this, "graphic/hud/pop-park.png", 1 ,1);
		this.popDowntown  = TextureRegionFactory.createTiledFromAsset(this.mTexture, this, "graphic/hud/pop-downtown.png", 1 ,1);
		this.popTemple   = TextureRegionFactory.createTiledFromAsset(this.mTexture, this, "graphic/hud/pop-temple.png", 1 ,1);
		this.popOffice  = TextureRegionFactory.createTiledFromAsset(this.mTexture, this, "graphic/hud/pop-office.png", 1 ,1);
		this.popPenthouse  = TextureRegionFactory.createTiledFromAsset(this.mTexture, this, "graphic/hud/pop-arena.png", 1 ,1);
		// MUSIC & SOUND
		try 
		{
			// Looping is set once here; onLoadComplete starts playback, and onPause and onResume
			// pause and restart it. If loading throws IOException, Debug.e logs it and mapBgm or
			// buttonSound stays unset.
			this.mapBgm = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "audio/EndbladeMap.mp3");
			this.mapBgm.setLooping(true);
			// This click is played on every press of play, menu and each point.
			this.buttonSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "audio/sfx/tombol 2.mp3");			
		} 
		catch (IOException e) 
		{
			Debug.e("Error", e);
		}
		
		// BUILDTEXTURE
		try
		{
			// Packs each texture's registered images with BlackPawnTextureBuilder; the argument is
			// the spacing in pixels between packed images, 1 for most and 0 for fontTexture1. A
			// packing failure means the images did not fit and is only logged.
			this.mTexture.build(new BlackPawnTextureBuilder(1));				
			this.levelTexture.build(new BlackPawnTextureBuilder(1));			
			this.buttonTexture.build(new BlackPawnTextureBuilder(1));
			this.fontTexture1.build(new BlackPawnTextureBuilder(0));
			this.fontTexture2.build(new BlackPawnTextureBuilder(1));
			this.fontTexture3.build(new BlackPawnTextureBuilder(1));	
		}
		catch(final ITextureBuilder.TextureSourcePackingException e)
		{
			Debug.e(e);
		}
					
		// LOAD TEXTURE
		this.mEngine.getTextureManager().loadTexture(this.mTexture);
		// Loading hands each built texture to the engine so it is uploaded for drawing; the fonts
		// are loaded separately below so their glyph textures get filled.
		this.mEngine.getTextureManager().loadTexture(this.levelTexture);		
		this.mEngine.getTextureManager().loadTexture(this.buttonTexture);
		this.mEngine.getTextureManager().loadTexture(this.fontTexture1);
		this.mEngine.getTextureManager().loadTexture(this.fontTexture2);
		this.mEngine.getTextureManager().loadTexture(this.fontTexture3);
		// LOAD FONT
		this.mEngine.getFontManager().loadFont(this.font1);
		this.mEngine.getFontManager().loadFont(this.font2);
		this.mEngine.getFontManager().loadFont(this.font3);
	}

	@Override
	public Scene onLoadScene()
	{		
		// A scene with one layer; every entity goes to getTopLayer, so draw order is the order of
		// the addEntity calls below. The activity itself receives all area touches.
		final Scene scene = new Scene(1);			
		scene.setOnAreaTouchListener(this);

		// BACKGROUND
		exitSprite = new AnimatedSprite(0,0,exit);
		// Anchors the menu button to the bottom-left corner: y is 320 minus its height.
		int posY = (int) (CAMERA_HEIGHT-exitSprite.getHeight());
		exitSprite.setPosition(0,posY);
		
		playSprite = new AnimatedSprite(0,0,play);
		// Places play 30 pixels above the bottom and 20 from the right; a 100 by 50 button would
		// land at x = 480 - 100 - 20 = 360, y = 320 - 50 - 30 = 240.
		posY = (int) (CAMERA_HEIGHT-playSprite.getHeight()-30);
		int posX = (int) (CAMERA_WIDTH-playSprite.getWidth()-20);
		playSprite.setPosition(posX,posY);
		
		backgroundSprite = new Sprite(0, 0, background);
		// Each point gets its own clone of mapPoint because an AnimatedSprite's current frame is
		// kept on its TiledTextureRegion; a shared region would make all fifteen points show the
		// same frame. The coordinates come in groups of three, one group per region.
		pointSprite1 = new AnimatedSprite(81, 89,mapPoint.clone());
		pointSprite2 = new AnimatedSprite(92, 114,mapPoint.clone());
		pointSprite3 = new AnimatedSprite(80, 140,mapPoint.clone());		
		pointSprite4 = new AnimatedSprite(104, 192,mapPoint.clone());
		pointSprite5 = new AnimatedSprite(115, 217,mapPoint.clone());
		pointSprite6 = new AnimatedSprite(104, 242,mapPoint.clone());		
		pointSprite7 = new AnimatedSprite(215, 188,mapPoint.clone());
		pointSprite8 = new AnimatedSprite(226, 213,mapPoint.clone());
		pointSprite9 = new AnimatedSprite(215, 238,mapPoint.clone());
		pointSprite10 = new AnimatedSprite(308, 130,mapPoint.clone());
		pointSprite11 = new AnimatedSprite(319, 155,mapPoint.clone());
		pointSprite12 = new AnimatedSprite(308, 181,mapPoint.clone());
		pointSprite13 = new AnimatedSprite(205, 97,mapPoint.clone());
		pointSprite14 = new AnimatedSprite(216, 122,mapPoint.clone());
		pointSprite15 = new AnimatedSprite(205, 147,mapPoint.clone());				
		// MAP
		parkSprite = new AnimatedSprite(30,100,mapPark);
		citySprite = new AnimatedSprite(50,185,mapCity);
		templeSprite = new AnimatedSprite(163,205,mapTemple);
		skyscraperSprite = new AnimatedSprite(256,120,mapSkyscraper);
		penthouseSprite = new AnimatedSprite(144,110,mapPenthouse);			
		// POPUP
		popParkSprite = new AnimatedSprite(0, 0,popPark);
		popDowntownSprite = new AnimatedSprite(0, 0,popDowntown);
		popTempleSprite = new AnimatedSprite(0, 0,popTemple);
		popOfficeSprite = new AnimatedSprite(0, 0,popOffice);
		popPenthouseSprite = new AnimatedSprite(0, 0,popPenthouse);							
		// POPUP POSITION
		posX=361;posY=80;
		popParkSprite.setPosition(posX,posY);
		popDowntownSprite.setPosition(posX,posY);
		popTempleSprite.setPosition(posX,posY);
		popOfficeSprite.setPosition(posX,posY);
		popPenthouseSprite.setPosition(posX,posY);				
		
		// TEXT
		this.scoreText = new ChangeableText(290, 70,this.font1,"0123456789",20);
		scoreText.setPosition(357,160);
		this.timeText = new ChangeableText(290, 140,this.font2,"0123456789",20);
		timeText.setPosition(357,200);
		this.levelText = new ChangeableText(90, 205,this.font3,"0123456789",20);		
		levelText.setPosition(357,41);
		
		
		// INVISIBLE ALL POPUP
		popParkSprite.setVisible(false);
		popDowntownSprite.setVisible(false);
		popTempleSprite.setVisible(false);
		popOfficeSprite.setVisible(false);
		popPenthouseSprite.setVisible(false);
		//CREATE POINT MAP ARRAY		
		pointArr[0] = pointSprite1;
		pointArr[1] = pointSprite2;
		pointArr[2] = pointSprite3;
		pointArr[3] = pointSprite4;
		pointArr[4] = pointSprite5;
		pointArr[5] = pointSprite6;
		pointArr[6] = pointSprite7;
		pointArr[7] = pointSprite8;
		pointArr[8] = pointSprite9;
		pointArr[9] = pointSprite10;
		pointArr[10] = pointSprite11;
		pointArr[11] = pointSprite12;
		pointArr[12] = pointSprite13;
		pointArr[13] = pointSprite14;
		pointArr[14] = pointSprite15;		
		// SCENE
        scene.getTopLayer().addEntity(backgroundSprite);
        scene.getTopLayer().addEntity(playSprite);
        scene.getTopLayer().addEntity(exitSprite);
        scene.getTopLayer().addEntity(pointSprite1);
        scene.getTopLayer().addEntity(pointSprite2);
        scene.getTopLayer().addEntity(pointSprite3);
        scene.getTopLayer().addEntity(pointSprite4);
        scene.getTopLayer().addEntity(pointSprite5);
        scene.getTopLayer().addEntity(pointSprite6);
        scene.getTopLayer().addEntity(pointSprite7);
        scene.getTopLayer().addEntity(pointSprite8);
        scene.getTopLayer().addEntity(pointSprite9);
        scene.getTopLayer().addEntity(pointSprite10);
        scene.getTopLayer().addEntity(pointSprite11);
        scene.getTopLayer().addEntity(pointSprite12);
        scene.getTopLayer().addEntity(pointSprite13);
        scene.getTopLayer().addEntity(pointSprite14);
        scene.getTopLayer().addEntity(pointSprite15);
        scene.getTopLayer().addEntity(parkSprite);
        scene.getTopLayer().addEntity(citySprite);
        scene.getTopLayer().addEntity(templeSprite);
        scene.getTopLayer().addEntity(skyscraperSprite);
        scene.getTopLayer().addEntity(penthouseSprite);             
        // MAP MANAGE        
        parkSprite.stopAnimation(0);
        citySprite.stopAnimation(2);
        templeSprite.stopAnimation(2);
        skyscraperSprite.stopAnimation(2);
        penthouseSprite.stopAnimation(2);
        // POINT MANAGE
        pointSprite1.stopAnimation(2);
        pointSprite2.stopAnimation(2);
        pointSprite3.stopAnimation(2);
        pointSprite4.stopAnimation(2);
        pointSprite5.stopAnimation(2);
        pointSprite6.stopAnimation(2);
        pointSprite7.stopAnimation(2);
        pointSprite8.stopAnimation(2);
        pointSprite9.stopAnimation(2);
        pointSprite10.stopAnimation(2);
        pointSprite11.stopAnimation(2);
        pointSprite12.stopAnimation(2);
        pointSprite13.stopAnimation(2);
        pointSprite14.stopAnimation(2);
        pointSprite15.stopAnimation(2);
        // POPUP
        scene.getTopLayer().addEntity(popParkSprite);
        scene.getTopLayer().addEntity(popDowntownSprite);
        scene.getTopLayer().addEntity(popTempleSprite);
        scene.getTopLayer().addEntity(popOfficeSprite);
        scene.getTopLayer().addEntity(popPenthouseSprite);
        // TEXT
        scene.getTopLayer().addEntity(scoreText);
        scene.getTopLayer().addEntity(timeText);
        scene.getTopLayer().addEntity(levelText);
        // REGISTER TOUCH AREA
        scene.registerTouchArea(playSprite);
        scene.registerTouchArea(exitSprite);        
        scene.registerTouchArea(citySprite);
        scene.registerTouchArea(templeSprite);
        scene.registerTouchArea(skyscraperSprite);
        scene.registerTouchArea(penthouseSprite);        
        // CHECK LEVEL IF OPENED BY CASH PURCHASE
        Boolean[] tempLevelMax = {true,false,false,false,false};
        
        // tempLevelMax holds one flag per region in map order: park starts true, city is set after
        // this loop, and temple, office and theater depend on the purchased items listed by
        // TapjoyConnect.
        ArrayList<VGStoreItem> items = TapjoyConnect.getTapjoyConnectInstance(this).getPurchasedItems(this);
        for(int i=0;i<items.size();i++)
        {	        	
        	VGStoreItem item = items.get(i);
        	// Every field of every purchased item is written to the log under the STORE_ITEM tag;
        	// nothing here affects the unlock result.
        	Log.i("STORE_ITEM", "========================================");
        	Log.i("STORE_ITEM", ""+i);
        	Log.i("STORE_ITEM", "name       : " + item.getName());
        	Log.i("STORE_ITEM", "desc       : " + item.getDescription());
        	Log.i("STORE_ITEM", "data_url   : " + item.getDatafileUrl());
        	Log.i("STORE_ITEM", "image_url  : " + item.getFullImageUrl());
        	Log.i("STORE_ITEM", "owned      : " + item.getNumberOwned());
        	Log.i("STORE_ITEM", "price      : " + item.getPrice());
        	Log.i("STORE_ITEM", "product_id : " + item.getProductID());
        	Log.i("STORE_ITEM", "thumb_url  : " + item.getThumbImageUrl());
        	Log.i("STORE_ITEM", "thumb_img  : " + item.getThumbImage());
        	Log.i("STORE_ITEM", "item_id    : " + item.getVgStoreItemID());
        	Log.i("STORE_ITEM", "item_type  : " + item.getVgStoreItemTypeName());        	
        	// Matching uses String.equals on the item name, so it is exact and case-sensitive; an
        	// item with any other name unlocks nothing.
        	if (item.getName().equals("Temple"))
            {
        		scene.unregisterTouchArea(templeSprite);
            	templeSprite.stopAnimation(0);
            	tempLevelMax[2] = true;
            	// This value and the 12 and 15 below are replaced by the scan after the loop,
            	// which alone decides the final levelMax.
            	levelMax = 9;	        
            }
        	if(item.getName().equals("Office"))
        	{
        		scene.unregisterTouchArea(skyscraperSprite);
            	skyscraperSprite.stopAnimation(0);
            	tempLevelMax[3] = true;
            	levelMax =12;
        	}
        	if(item.getName().equals("Theater"))
        	{
        		scene.unregisterTouchArea(penthouseSprite);
            	penthouseSprite.stopAnimation(0);
            	tempLevelMax[4] = true;
            	levelMax =15;
        	}        	
        }
        	// Runs once after the loop, not once per item, so the city region is unlocked and
        	// taken out of the touch areas whatever was purchased.
        	scene.unregisterTouchArea(citySprite);
        	citySprite.stopAnimation(0);
        	tempLevelMax[1] = true;        	
        // Counts unlocked regions from the start and stops at the first locked one. With Temple
        // and Office bought but not Theater, the flags are true, true, true, true, false, giving
        // levelMax 12. With only Office bought, the scan stops at index 2 and levelMax is 6.
        for(int i=0;i<tempLevelMax.length;i++)
        {
        	if (tempLevelMax[i])
        	{        	
        		levelMax = (i+1)*3;        		
        	}
        	else
        	{        		
        		break;
        	}
        }
        
	    // SET DATA FOR LEVEL
        scoreTemp = new int[15];
        timeTemp = new int[15];
        
        // Missing keys read as 0, so a first run gives levelOpen 0 and all scores and times 0.
        SharedPreferences dataLevel = getSharedPreferences("Enblade-DataLevel", MODE_PRIVATE);        
        SharedPreferences.Editor editor = dataLevel.edit();
        levelOpen = dataLevel.getInt("level", 0);
        scoreTemp[0] = dataLevel.getInt("scoreDb1", 0);
        scoreTemp[1] = dataLevel.getInt("scoreDb2", 0);
        scoreTemp[2] = dataLevel.getInt("scoreDb3", 0);
        scoreTemp[3] = dataLevel.getInt("scoreDb4", 0);
        scoreTemp[4] = dataLevel.getInt("scoreDb5", 0);
        scoreTemp[5] = dataLevel.getInt("scoreDb6", 0);
        scoreTemp[6] = dataLevel.getInt("scoreDb7", 0);
        scoreTemp[7] = dataLevel.getInt("scoreDb8", 0);
        scoreTemp[8] = dataLevel.getInt("scoreDb9", 0);
        scoreTemp[9] = dataLevel.getInt("scoreDb10", 0);
        scoreTemp[10] = dataLevel.getInt("scoreDb11", 0);
        scoreTemp[11] = dataLevel.getInt("scoreDb12", 0);
        scoreTemp[12] = dataLevel.getInt("scoreDb13", 0);
        scoreTemp[13] = dataLevel.getInt("scoreDb14", 0);
        scoreTemp[14] = dataLevel.getInt("scoreDb15", 0);
        timeTemp[0] = dataLevel.getInt("timeDb1", 0);
        timeTemp[1] = dataLevel.getInt("timeDb2", 0);
        timeTemp[2] = dataLevel.getInt("timeDb3", 0);
        timeTemp[3] = dataLevel.getInt("timeDb4", 0);
        timeTemp[4] = dataLevel.getInt("timeDb5", 0);
        timeTemp[5] = dataLevel.getInt("timeDb6", 0);
        timeTemp[6] = dataLevel.getInt("timeDb7", 0);
        timeTemp[7] = dataLevel.getInt("timeDb8", 0);
        timeTemp[8] = dataLevel.getInt("timeDb9", 0);
        timeTemp[9] = dataLevel.getInt("timeDb10", 0);
        timeTemp[10] = dataLevel.getInt("timeDb11", 0);
        timeTemp[11] = dataLevel.getInt("timeDb12", 0);
        timeTemp[12] = dataLevel.getInt("timeDb13", 0);
        timeTemp[13] = dataLevel.getInt("timeDb14", 0);
        timeTemp[14] = dataLevel.getInt("timeDb15", 0);
                
        // SAVE DATA
        if (levelOpen == 0)
        	levelOpen++;
        // NEW DATA
        editor.putInt("scoreDb1", scoreTemp[0]);
        // The values written back are the ones just read, so this block only creates any missing
        // keys with 0 and stores the possibly raised level count.
        editor.putInt("scoreDb2", scoreTemp[1]);
        editor.putInt("scoreDb3", scoreTemp[2]);
        editor.putInt("scoreDb4", scoreTemp[3]);
        editor.putInt("scoreDb5", scoreTemp[4]);
        editor.putInt("scoreDb6", scoreTemp[5]);
        editor.putInt("scoreDb7", scoreTemp[6]);
        editor.putInt("scoreDb8", scoreTemp[7]);
        editor.putInt("scoreDb9", scoreTemp[8]);
        editor.putInt("scoreDb10", scoreTemp[9]);
        editor.putInt("scoreDb11", scoreTemp[10]);
        editor.putInt("scoreDb12", scoreTemp[11]);
        editor.putInt("scoreDb13", scoreTemp[12]);
        editor.putInt("scoreDb14", scoreTemp[13]);
        editor.putInt("scoreDb15", scoreTemp[14]);
        editor.putInt("timeDb1", timeTemp[0]);
        editor.putInt("timeDb2", timeTemp[1]);
        editor.putInt("timeDb3", timeTemp[2]);
        editor.putInt("timeDb4", timeTemp[3]);
        editor.putInt("timeDb5", timeTemp[4]);
        editor.putInt("timeDb6", timeTemp[5]);
        editor.putInt("timeDb7", timeTemp[6]);
        editor.putInt("timeDb8", timeTemp[7]);
        editor.putInt("timeDb9", timeTemp[8]);
        editor.putInt("timeDb10", timeTemp[9]);
        editor.putInt("timeDb11", timeTemp[10]);
        editor.putInt("timeDb12", timeTemp[11]);
        editor.putInt("timeDb13", timeTemp[12]);
        editor.putInt("timeDb14", timeTemp[13]);
        editor.putInt("timeDb15", timeTemp[14]);
        // Stores levelOpen after the raise from 0 to 1 but before the levelMax clamp, so this
        // write never lowers the saved count.
        editor.putInt("level", levelOpen);        
        // commit writes synchronously, so the data is stored before the scene is returned.
        editor.commit();
        // SHOW OPENED POINT MAP
        for(int i = 0;i<levelOpen;i++)
        {
        	// Opens points using the stored count, before the clamp below; levelOpen must not
        	// exceed 15, the length of pointArr.
        	pointArr[i].stopAnimation(0);
        	scene.registerTouchArea(pointArr[i]);
        }
        // Limits the selection to unlocked regions. For example, a stored 8 with only city
        // unlocked (levelMax 6) becomes 6, so park and city turn to frame 1 and point 6 is
        // selected.
        if (levelOpen > levelMax)
        {
        	levelOpen = levelMax;
        }

        // Frame 1 marks every region up to the one holding levelOpen: 1 to 3 marks only park, 4 to
        // 6 park and city, and so on up to 13 to 15 for all five. These frames override the frame
        // 0 that purchases set for the same regions.
        if (levelOpen <= 3)
        {	        	        	
			parkSprite.stopAnimation(1);			
        }
        else if (levelOpen <= 6)
        {	        	        	
        	parkSprite.stopAnimation(1);
        	citySprite.stopAnimation(1);        	
		}
        else if (levelOpen <= 9)
        {	        	        	
        	parkSprite.stopAnimation(1);
        	citySprite.stopAnimation(1);
			templeSprite.stopAnimation(1);
		}
        else if (levelOpen <= 12)
        {			        	        	
        	parkSprite.stopAnimation(1);
			citySprite.stopAnimation(1);
			templeSprite.stopAnimation(1);
			skyscraperSprite.stopAnimation(1);        	        	
		}
        else if (levelOpen <= 15)
        {			        	        	
        	parkSprite.stopAnimation(1);
			citySprite.stopAnimation(1);
			templeSprite.stopAnimation(1);
			skyscraperSprite.stopAnimation(1);
			penthouseSprite.stopAnimation(1);
		}
        // After the raise and the clamp, a stored value from 0 upward gives a levelOpen from 1 to
        // levelMax, so exactly one branch of setDefaultLevel runs.
        setDefaultLevel(levelOpen);
        return scene;
	}
	/**
	 * Selects the given level as a point tap would, but without sound or pulse. It sets the point
	 * to frame 1, fills level and enemydata, shows the region popup and sets the three texts.
	 * Values outside 1 to 15 match no branch and change nothing.
	 */
	private void setDefaultLevel(int levelOpen)
	{
		// Branch n handles level n. levelID is the region 1 to 5 and levelKey the overall level 1
		// to 15, with levelKey = (levelID - 1) * 3 + position; for TEMPLE 3-2 that is (3 - 1) * 3
		// + 2 = 8. The texts read scoreTemp and timeTemp at levelKey - 1.
		if (levelOpen == 1)
		{
			this.pointSprite1.stopAnimation(1);
			//Level INFO
			level.enemyCount = 2;
			// enemyTotal grows through the table, from 5 here to 22 at level 15.
			level.enemyTotal = 5;
			level.levelID = 1;
			this.level.levelKey = 1;
			this.level.bg = "graphic/background/level-park.png";
			//Enemy DATA
			enemydata.filename = "graphic/enemy/enemy-thug.png";
			// Within each region walkSpeedModifier rises while jumpSpeedModifier and both
			// animation speeds fall, and each later region starts from the values of the previous
			// region's middle level.
			enemydata.walkSpeedModifier = 50;
			enemydata.jumpSpeedModifier = 2;
			enemydata.walkAnimationSpeed = 360;
			enemydata.attackAnimationSpeed = 500;
			// No popup is hidden first here; onLoadScene left all five hidden, so only this one
			// shows.
			popParkSprite.setVisible(true);
			levelText.setText("PARK\n1-1");			
			scoreText.setText("SCORE\n"+scoreTemp[0]);
			timeText.setText("TIME\n"+timeTemp[0]);
						
		}
		else if (levelOpen == 2)
		{
			pointSprite2.stopAnimation(1);
			//Level INFO
			level.enemyCount = 3;
			level.enemyTotal = 7;
			level.levelID = 1;
			level.levelKey = 2;
			this.level.bg = "graphic/background/level-park.png";
			//Enemy DATA
			enemydata.filename = "graphic/enemy/enemy-thug.png";
			enemydata.walkSpeedModifier = 70;
			enemydata.jumpSpeedModifier = 1.8f;
			enemydata.walkAnimationSpeed = 330;
			enemydata.attackAnimationSpeed = 400;
			popParkSprite.setVisible(true);		
			levelText.setText("PARK\n1-2");
			scoreText.setText("SCORE\n"+scoreTemp[1]);
			timeText.setText("TIME\n"+timeTemp[1]);
		}
		else if (levelOpen == 3)
		{
			pointSprite3.stopAnimation(1);
			//Level INFO
			level.enemyCount = 3;
			level.enemyTotal = 10;
			level.levelID = 1;
			level.levelKey = 3;
			this.level.bg = "graphic/background/level-park.png";
			//Enemy DATA
			enemydata.filename = "graphic/enemy/enemy-thug.png";
			enemydata.walkSpeedModifier = 100;
			enemydata.jumpSpeedModifier = 1.4f;
			enemydata.walkAnimationSpeed = 300;
			enemydata.attackAnimationSpeed = 300;
			popParkSprite.setVisible(true);			
			levelText.setText("PARK\n1-3");
			scoreText.setText("SCORE\n"+scoreTemp[2]);
			timeText.setText("TIME\n"+timeTemp[2]);
		}
		else if (levelOpen == 4)
		{
			pointSprite4.stopAnimation(1);
			//Level INFO
			level.enemyCount = 3;
			level.enemyTotal = 10;
			// Levels 4 to 6 switch to region 2 with the downtown background, the punk enemy sheet
			// and popDowntownSprite; each later group of three does the same for its region.
			level.levelID = 2;
			level.levelKey = 4;
			this.level.bg = "graphic/background/level-downtown.png";
			//Enemy DATA
			enemydata.filename = "graphic/enemy/enemy-punk.png";
			enemydata.walkSpeedModifier = 70;
			enemydata.jumpSpeedModifier = 1.8f;
			enemydata.walkAnimationSpeed = 330;
			enemydata.attackAnimationSpeed = 400;
			popDowntownSprite.setVisible(true);			
			levelText.setText("DOWNTOWN\n2-1");
			scoreText.setText("SCORE\n"+scoreTemp[3]);
			timeText.setText("TIME\n"+timeTemp[3]);
		}
		else if (levelOpen == 5)
		{
			pointSprite5.stopAnimation(1);
			//Level INFO
			level.enemyCount = 4;
			level.enemyTotal = 12;
			level.levelID = 2;
			level.levelKey = 5;
			this.level.bg = "graphic/background/level-downtown.png";
			//Enemy DATA
			enemydata.filename = "graphic/enemy/enemy-punk.png";
			enemydata.walkSpeedModifier = 100;
			enemydata.jumpSpeedModifier = 1.4f;
			enemydata.walkAnimationSpeed = 300;
			enemydata.attackAnimationSpeed = 300;
			popDowntownSprite.setVisible(true);	
			levelText.setText("DOWNTOWN\n2-2");
			scoreText.setText("SCORE\n"+scoreTemp[4]);
			timeText.setText("TIME\n"+timeTemp[4]);
		}
		else if (levelOpen == 6)
		{
			pointSprite6.stopAnimation(1);
			//Level INFO
			level.enemyCount = 3;
			level.enemyTotal = 15;
			level.levelID = 2;
			level.levelKey = 6;
			this.level.bg = "graphic/background/level-downtown.png";
			//Enemy DATA
			enemydata.filename = "graphic/enemy/enemy-punk.png";
			enemydata.walkSpeedModifier = 110;
			enemydata.jumpSpeedModifier = 1.3f;
			enemydata.walkAnimationSpeed = 270;
			enemydata.attackAnimationSpeed = 270;
			popDowntownSprite.setVisible(true);	
			levelText.setText("DOWNTOWN\n2-3");
			scoreText.setText("SCORE\n"+scoreTemp[5]);
			timeText.setText("TIME\n"+timeTemp[5]);
		}		
		else if (levelOpen == 7)
		{
			pointSprite7.stopAnimation(1);
			//Level INFO
			level.enemyCount = 4;
			level.enemyTotal = 15;
			level.levelID = 3;
			level.levelKey = 7;
			this.level.bg = "graphic/background/level-temple.png";
			//Enemy DATA
			enemydata.filename = "graphic/enemy/enemy-samurai.png";
			enemydata.walkSpeedModifier = 100;
			enemydata.jumpSpeedModifier = 1.4f;
			enemydata.walkAnimationSpeed = 300;
			enemydata.attackAnimationSpeed = 300;
			popTempleSprite.setVisible(true);			
			levelText.setText("TEMPLE\n3-1");
			scoreText.setText("SCORE\n"+scoreTemp[6]);
			timeText.setText("TIME\n"+timeTemp[6]);
		}
		else if (levelOpen == 8)
		{
			pointSprite8.stopAnimation(1);
			//Level INFO
			level.enemyCount = 5;
			level.enemyTotal = 17;
			level.levelID = 3;
			level.levelKey = 8;
			this.level.bg = "graphic/background/level-temple.png";
			//Enemy DATA
			enemydata.filename = "graphic/enemy/enemy-samurai.png";
			enemydata.walkSpeedModifier = 110;
			enemydata.jumpSpeedModifier = 1.3f;
			enemydata.walkAnimationSpeed = 270;
			enemydata.attackAnimationSpeed = 270;
			popTempleSprite.setVisible(true);	
			levelText.setText("TEMPLE\n3-2");
			scoreText.setText("SCORE\n"+scoreTemp[7]);
			timeText.setText("TIME\n"+timeTemp[7]);
		}
		else if (levelOpen == 9)
		{
			pointSprite9.stopAnimation(1);
			//Level INFO
			level.enemyCount = 4;
			level.enemyTotal = 17;
			level.levelID = 3;
			level.levelKey = 9;
			this.level.bg = "graphic/background/level-temple.png";
			//Enemy DATA
			enemydata.filename = "graphic/enemy/enemy-samurai.png";
			enemydata.walkSpeedModifier = 120;
			enemydata.jumpSpeedModifier = 1.2f;
			enemydata.walkAnimationSpeed = 250;
			enemydata.attackAnimationSpeed = 250;
			popTempleSprite.setVisible(true);			
			levelText.setText("TEMPLE\n3-3");
			scoreText.setText("SCORE\n"+scoreTemp[8]);
			timeText.setText("TIME\n"+timeTemp[8]);
		}
		else if (levelOpen == 10)
		{
			pointSprite10.stopAnimation(1);
			//Level INFO
			level.enemyCount = 4;
			level.enemyTotal = 17;
			level.levelID = 4;
			level.levelKey = 10;
			this.level.bg = "graphic/background/level-office.png";
			//Enemy DATA
			enemydata.filename = "graphic/enemy/enemy-agent.png";
			enemydata.walkSpeedModifier = 110;
			enemydata.jumpSpeedModifier = 1.3f;
			enemydata.walkAnimationSpeed = 270;
			enemydata.attackAnimationSpeed = 270;
			popOfficeSprite.setVisible(true);			
			levelText.setText("OFFICE\n4-1");
			scoreText.setText("SCORE\n"+scoreTemp[9]);
			timeText.setText("TIME\n"+timeTemp[9]);
		}
		else if (levelOpen == 11)
		{
			pointSprite11.stopAnimation(1);
			//Level INFO
			level.enemyCount = 5;
			level.enemyTotal = 19;
			level.levelID = 4;
			level.levelKey = 11;
			this.level.bg = "graphic/background/level-office.png";
			//Enemy DATA
			enemydata.filename = "graphic/enemy/enemy-agent.png";
			enemydata.walkSpeedModifier = 120;
			enemydata.jumpSpeedModifier = 1.2f;
			enemydata.walkAnimationSpeed = 250;
			enemydata.attackAnimationSpeed = 250;
			popOfficeSprite.setVisible(true);	
			levelText.setText("OFFICE\n4-2");
			scoreText.setText("SCORE\n"+scoreTemp[10]);
			timeText.setText("TIME\n"+timeTemp[10]);
		}
		else if (levelOpen == 12)
		{
			pointSprite12.stopAnimation(1);
			//Level INFO
			level.enemyCount = 4;
			level.enemyTotal = 19;
			level.levelID = 4;
			level.levelKey = 12;
			this.level.bg = "graphic/background/level-office.png";
			//Enemy DATA
			enemydata.filename = "graphic/enemy/enemy-agent.png";
			enemydata.walkSpeedModifier = 130;
			enemydata.jumpSpeedModifier = 1.1f;
			enemydata.walkAnimationSpeed = 230;
			enemydata.attackAnimationSpeed = 230;
			popOfficeSprite.setVisible(true);	
			levelText.setText("OFFICE\n4-3");
			scoreText.setText("SCORE\n"+scoreTemp[11]);
			timeText.setText("TIME\n"+timeTemp[11]);
		}		
		else if (levelOpen == 13)
		{
			pointSprite13.stopAnimation(1);
			//Level INFO
			level.enemyCount = 5;
			level.enemyTotal = 20;
			level.levelID = 5;
			level.levelKey = 13;
			this.level.bg = "graphic/background/level-arena.png";
			//Enemy DATA
			enemydata.filename = "graphic/enemy/enemy-ninjer.png";
			enemydata.walkSpeedModifier = 120;
			enemydata.jumpSpeedModifier = 1.2f;
			enemydata.walkAnimationSpeed = 250;
			enemydata.attackAnimationSpeed = 250;
			popPenthouseSprite.setVisible(true);		
			levelText.setText("THEATER\n5-1");
			scoreText.setText("SCORE\n"+scoreTemp[12]);
			timeText.setText("TIME\n"+timeTemp[12]);
		}
		else if (levelOpen == 14)
		{
			pointSprite14.stopAnimation(1);
			//Level INFO
			level.enemyCount = 6;
			level.enemyTotal = 20;
			level.levelID =5;
			level.levelKey = 14;
			this.level.bg = "graphic/background/level-arena.png";
			//Enemy DATA
			enemydata.filename = "graphic/enemy/enemy-ninjer.png";
			enemydata.walkSpeedModifier = 130;
			enemydata.jumpSpeedModifier = 1.1f;
			enemydata.walkAnimationSpeed = 230;
			enemydata.attackAnimationSpeed = 230;
			popPenthouseSprite.setVisible(true);			
			levelText.setText("THEATER\n5-2");
			scoreText.setText("SCORE\n"+scoreTemp[13]);
			timeText.setText("TIME\n"+timeTemp[13]);
		}
		else if (levelOpen == 15)
		{
			pointSprite15.stopAnimation(1);
			//Level INFO
			level.enemyCount = 5;
			level.enemyTotal = 22;
			level.levelID = 5;
			// Last level; levelKey 15 reads index 14, the final entry of scoreTemp and timeTemp.
			level.levelKey = 15;
			this.level.bg = "graphic/background/level-arena.png";
			//Enemy DATA
			enemydata.filename = "graphic/enemy/enemy-ninjer.png";
			enemydata.walkSpeedModifier = 140;
			enemydata.jumpSpeedModifier = 1.0f;
			enemydata.walkAnimationSpeed = 200;
			enemydata.attackAnimationSpeed = 200;
			popPenthouseSprite.setVisible(true);	
			levelText.setText("THEATER\n5-3");
			scoreText.setText("SCORE\n"+scoreTemp[14]);
			timeText.setText("TIME\n"+timeTemp[14]);
		}					
	}
	@Override
	public void onLoadComplete()
	{
		// Starts the looping map music once the engine has finished loading.
		this.mapBgm.play();
	}
	@Override
	public void onResume()
    {
    	super.onResume();
    	// Clearing the flag before playing means a second resume with no pause in between leaves
    	// playback alone.
    	if(pauseMusic)
    	{
    		pauseMusic = false;
    		this.mapBgm.play();
    	}	    	
    }
	@Override
	protected void onPause()
	{
		super.onPause();
		// Pauses rather than stops, so onResume continues from the same position.
		this.mapBgm.pause();
		pauseMusic = true;		
	}
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY)
	{
		// A press gives feedback and updates the selection; a release on play or menu leaves the
		// screen. Other actions, such as moves, fall through to return false.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
		{
			// The cast holds because every registered touch area is an AnimatedSprite.
			final AnimatedSprite face = (AnimatedSprite)pTouchArea;
			// A tapped point shows its own region's popup alone.
			if (Arrays.asList(pointArr).contains(face))
			{
				popParkSprite.setVisible(false);
				popDowntownSprite.setVisible(false);
				popTempleSprite.setVisible(false);
				popOfficeSprite.setVisible(false);
				popPenthouseSprite.setVisible(false);
			}
			// Play only clicks and pulses on press; the level starts on release, in the ACTION_UP
			// branch.
			if (face == playSprite)
			{
				buttonSound.play();
				// Scales to 0.9 over 0.1 s and back to 1 over another 0.1 s, a 0.2 s press pulse;
				// each point tap adds the same pulse.
				playSprite.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));				
				return true;

			}
			else if (face == exitSprite)
			{
				buttonSound.play();
				exitSprite.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));											
				return true;
			}
			else if(face == citySprite || face == templeSprite || face == skyscraperSprite || face == penthouseSprite)
			{
				// Shop type reported per region: 3 for temple, 4 for skyscraper, 5 for penthouse.
				// City would keep the default 5, but onLoadScene always unregisters it, so it
				// cannot reach here.
				int type = 5;
				if (face == templeSprite)
					type = 3;
				else if (face == skyscraperSprite)
					type = 4;
				else if (face == penthouseSprite)
					type = 5;
				// Logs the event with Apsalar, then opens TapjoyConnect's virtual goods store.
				// This branch returns false at the end of the method. New purchases are read only
				// when onLoadScene runs again.
				Apsalar.event("Open_Shop_From_MapArcade",type);
				TapjoyConnect.getTapjoyConnectInstance(this).showVirtualGoods(this, null);
			}
			else if (face== popParkSprite)
			{
				// Hides the park popup together with all three texts; the point branches below
				// only change text content and do not set the texts visible.
				popParkSprite.setVisible(false);
				levelText.setVisible(false);
				scoreText.setVisible(false);
				timeText.setVisible(false);
			}
			else if (face == pointSprite1)
			{
				// Point taps arrive only for the first levelOpen points, since only those were
				// registered. Each point branch shows its region popup, writes texts from index
				// level - 1, clicks, clears the old selection, marks this point with frame 1 and
				// fills level and enemydata.
				popParkSprite.setVisible(true);				
				levelText.setText("PARK\n1-1");				
				scoreText.setText("SCORE\n"+scoreTemp[0]);
				timeText.setText("TIME\n"+timeTemp[0]);
				
				buttonSound.play();
				// Resets all opened points to frame 0 before marking the tapped one, so one point
				// shows as selected; it uses levelOpen after the clamp.
				for ( int i=0;i<levelOpen;i++ )
				{
					pointArr[i].stopAnimation(0);
				}
				this.pointSprite1.stopAnimation(1);
				
				//Level INFO
				level.enemyCount = 2;
				// Same values as setDefaultLevel(1), so pressing play right away or after tapping
				// point 1 starts the same level.
				level.enemyTotal = 5;
				level.levelID = 1;
				this.level.levelKey = 1;
				this.level.bg = "graphic/background/level-park.png";
				//Enemy DATA
				enemydata.filename = "graphic/enemy/enemy-thug.png";
				enemydata.walkSpeedModifier = 50;
				enemydata.jumpSpeedModifier = 2;
				enemydata.walkAnimationSpeed = 360;
				enemydata.attackAnimationSpeed = 500;
				// Same 0.2 s pulse as the buttons, applied to the tapped point.
				pointSprite1.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));
				return true;
			}
			else if (face == pointSprite2)
			{		
				popParkSprite.setVisible(true);
				levelText.setText("PARK\n1-2");			
				scoreText.setText("SCORE\n"+scoreTemp[1]);
				timeText.setText("TIME\n"+timeTemp[1]);

				buttonSound.play();
				for ( int i=0;i<levelOpen;i++ )
				{
					pointArr[i].stopAnimation(0);
				}
				pointSprite2.stopAnimation(1);
				
				//Level INFO
				level.enemyCount = 3;
				level.enemyTotal = 7;
				level.levelID = 1;
				level.levelKey = 2;
				this.level.bg = "graphic/background/level-park.png";
				//Enemy DATA				
				enemydata.filename = "graphic/enemy/enemy-thug.png";
				enemydata.walkSpeedModifier = 70;
				enemydata.jumpSpeedModifier = 1.8f;
				enemydata.walkAnimationSpeed = 330;
				enemydata.attackAnimationSpeed = 400;
				pointSprite2.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));
				return true;
			}
			else if (face == pointSprite3)
			{
				popParkSprite.setVisible(true);
				levelText.setText("PARK\n1-3");		
				scoreText.setText("SCORE\n"+scoreTemp[2]);
				timeText.setText("TIME\n"+timeTemp[2]);

				buttonSound.play();				
				for ( int i=0;i<levelOpen;i++ )
				{
					pointArr[i].stopAnimation(0);
				}
				this.pointSprite3.stopAnimation(1);
				
				//Level INFO
				level.enemyCount = 3;
				level.enemyTotal = 10;
				level.levelID = 1;
				level.levelKey = 3;
				this.level.bg = "graphic/background/level-park.png";
				//Enemy DATA				
				enemydata.filename = "graphic/enemy/enemy-thug.png";
				enemydata.walkSpeedModifier = 100;
				enemydata.jumpSpeedModifier = 1.6f;
				enemydata.walkAnimationSpeed = 300;
				enemydata.attackAnimationSpeed = 300;	
				pointSprite3.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));
				return true;
			}
			else if (face == pointSprite4)
			{
				// Levels 4 to 6 belong to region 2: levelID 2, the downtown background and the
				// punk enemy sheet.
				popDowntownSprite.setVisible(true);
				levelText.setText("DOWNTOWN\n2-1");		
				scoreText.setText("SCORE\n"+scoreTemp[3]);
				timeText.setText("TIME\n"+timeTemp[3]);

				buttonSound.play();
				for ( int i=0;i<levelOpen;i++ )
				{
					pointArr[i].stopAnimation(0);
				}
				this.pointSprite4.stopAnimation(1);
				
				//Level INFO
				level.enemyCount = 3;
				level.enemyTotal = 10;
				level.levelID = 2;
				level.levelKey = 4;
				this.level.bg = "graphic/background/level-downtown.png";
				//Enemy DATA
				enemydata.filename = "graphic/enemy/enemy-punk.png";
				enemydata.walkSpeedModifier = 70;
				enemydata.jumpSpeedModifier = 1.8f;
				enemydata.walkAnimationSpeed = 330;
				enemydata.attackAnimationSpeed = 400;
				pointSprite4.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));
				return true;
			}
			else if (face == pointSprite5)
			{
				popDowntownSprite.setVisible(true);
				levelText.setText("DOWNTOWN\n2-2");											
				scoreText.setText("SCORE\n"+scoreTemp[4]);
				timeText.setText("TIME\n"+timeTemp[4]);

				buttonSound.play();
				for ( int i=0;i<levelOpen;i++ )
				{
					pointArr[i].stopAnimation(0);
				}
				this.pointSprite5.stopAnimation(1);

				//Level INFO
				level.enemyCount = 4;
				level.enemyTotal = 12;
				level.levelID = 2;
				level.levelKey = 5;
				this.level.bg = "graphic/background/level-downtown.png";
				//Enemy DATA
				enemydata.filename = "graphic/enemy/enemy-punk.png";
				enemydata.walkSpeedModifier = 100;
				enemydata.jumpSpeedModifier = 1.6f;
				enemydata.walkAnimationSpeed = 300;
				enemydata.attackAnimationSpeed = 300;
				pointSprite5.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));
				return true;
			}
			else if (face == pointSprite6)
			{
				popDowntownSprite.setVisible(true);
				levelText.setText("DOWNTOWN\n2-3");		
				scoreText.setText("SCORE\n"+scoreTemp[5]);
				timeText.setText("TIME\n"+timeTemp[5]);

				buttonSound.play();
				for ( int i=0;i<levelOpen;i++ )
				{
					pointArr[i].stopAnimation(0);
				}
				this.pointSprite6.stopAnimation(1);

				//Level INFO
				level.enemyCount = 3;
				level.enemyTotal = 15;
				level.levelID = 2;
				level.levelKey = 6;
				this.level.bg = "graphic/background/level-downtown.png";
				//Enemy DATA
				enemydata.filename = "graphic/enemy/enemy-punk.png";
				enemydata.walkSpeedModifier = 110;
				enemydata.jumpSpeedModifier = 1.4f;
				enemydata.walkAnimationSpeed = 270;
				enemydata.attackAnimationSpeed = 270;
				pointSprite6.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));
				return true;
			}
			else if (face == pointSprite7)
			{
				popTempleSprite.setVisible(true);
				levelText.setText("TEMPLE\n3-1");	
				scoreText.setText("SCORE\n"+scoreTemp[6]);
				timeText.setText("TIME\n"+timeTemp[6]);

				buttonSound.play();
				for ( int i=0;i<levelOpen;i++ )
				{
					pointArr[i].stopAnimation(0);
				}
				this.pointSprite7.stopAnimation(1);

				//Level INFO
				level.enemyCount = 4;
				level.enemyTotal = 15;
				level.levelID = 3;
				level.levelKey = 7;
				this.level.bg = "graphic/background/level-temple.png";
				//Enemy DATA
				enemydata.filename = "graphic/enemy/enemy-samurai.png";
				enemydata.walkSpeedModifier = 100;
				enemydata.jumpSpeedModifier = 1.6f;
				enemydata.walkAnimationSpeed = 300;
				enemydata.attackAnimationSpeed = 300;
				pointSprite7.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));
				return true;
			}
			else if (face == pointSprite8)
			{
				popTempleSprite.setVisible(true);
				levelText.setText("TEMPLE\n3-2");	
				scoreText.setText("SCORE\n"+scoreTemp[7]);
				timeText.setText("TIME\n"+timeTemp[7]);

				buttonSound.play();
				for ( int i=0;i<levelOpen;i++ )
				{
					pointArr[i].stopAnimation(0);
				}
				this.pointSprite8.stopAnimation(1);

				//Level INFO
				level.enemyCount = 5;
				level.enemyTotal = 17;
				level.levelID = 3;
				level.levelKey = 8;
				this.level.bg = "graphic/background/level-temple.png";
				//Enemy DATA
				enemydata.filename = "graphic/enemy/enemy-samurai.png";
				enemydata.walkSpeedModifier = 110;
				enemydata.jumpSpeedModifier = 1.4f;
				enemydata.walkAnimationSpeed = 270;
				enemydata.attackAnimationSpeed = 270;
				pointSprite8.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));
				return true;
			}
			else if (face == pointSprite9)
			{
				popTempleSprite.setVisible(true);
				levelText.setText("TEMPLE\n3-3");		
				scoreText.setText("SCORE\n"+scoreTemp[8]);
				timeText.setText("TIME\n"+timeTemp[8]);

				buttonSound.play();
				for ( int i=0;i<levelOpen;i++ )
				{
					pointArr[i].stopAnimation(0);
				}
				this.pointSprite9.stopAnimation(1);

				//Level INFO
				level.enemyCount = 4;
				level.enemyTotal = 17;
				level.levelID = 3;
				level.levelKey = 9;
				this.level.bg = "graphic/background/level-temple.png";
				//Enemy DATA
				enemydata.filename = "graphic/enemy/enemy-samurai.png";
				enemydata.walkSpeedModifier = 120;
				enemydata.jumpSpeedModifier = 1.3f;
				enemydata.walkAnimationSpeed = 250;
				enemydata.attackAnimationSpeed = 250;
				pointSprite9.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));
				return true;
			}
			else if (face == pointSprite10)
			{
				popOfficeSprite.setVisible(true);
				levelText.setText("OFFICE\n4-1");	
				scoreText.setText("SCORE\n"+scoreTemp[9]);
				timeText.setText("TIME\n"+timeTemp[9]);

				buttonSound.play();
				for ( int i=0;i<levelOpen;i++ )
				{
					pointArr[i].stopAnimation(0);
				}
				this.pointSprite10.stopAnimation(1);

				//Level INFO
				level.enemyCount = 4;
				level.enemyTotal = 17;
				level.levelID = 4;
				level.levelKey = 10;
				this.level.bg = "graphic/background/level-office.png";
				//Enemy DATA
				enemydata.filename = "graphic/enemy/enemy-agent.png";
				enemydata.walkSpeedModifier = 110;
				enemydata.jumpSpeedModifier = 1.4f;
				enemydata.walkAnimationSpeed = 270;
				enemydata.attackAnimationSpeed = 270;
				pointSprite10.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));
				return true;
			}
			else if (face == pointSprite11)
			{
				popOfficeSprite.setVisible(true);
				levelText.setText("OFFICE\n4-2");	
				scoreText.setText("SCORE\n"+scoreTemp[10]);
				timeText.setText("TIME\n"+timeTemp[10]);

				buttonSound.play();
				for ( int i=0;i<levelOpen;i++ )
				{
					pointArr[i].stopAnimation(0);
				}
				this.pointSprite11.stopAnimation(1);

				//Level INFO
				level.enemyCount = 5;
				level.enemyTotal = 17;
				level.levelID = 4;
				level.levelKey = 11;
				this.level.bg = "graphic/background/level-office.png";
				//Enemy DATA
				enemydata.filename = "graphic/enemy/enemy-agent.png";
				enemydata.walkSpeedModifier = 120;
				enemydata.jumpSpeedModifier = 1.3f;
				enemydata.walkAnimationSpeed = 250;
				enemydata.attackAnimationSpeed = 250;
				pointSprite11.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));
				return true;
			}
			else if (face == pointSprite12)
			{
				popOfficeSprite.setVisible(true);
				levelText.setText("OFFICE\n4-3");	
				scoreText.setText("SCORE\n"+scoreTemp[11]);
				timeText.setText("TIME\n"+timeTemp[11]);

				buttonSound.play();
				for ( int i=0;i<levelOpen;i++ )
				{
					pointArr[i].stopAnimation(0);
				}
				this.pointSprite12.stopAnimation(1);

				//Level INFO
				level.enemyCount = 4;
				level.enemyTotal = 19;
				level.levelID = 4;
				level.levelKey = 12;
				this.level.bg = "graphic/background/level-office.png";
				//Enemy DATA
				enemydata.filename = "graphic/enemy/enemy-agent.png";
				enemydata.walkSpeedModifier = 130;
				enemydata.jumpSpeedModifier = 1.1f;
				enemydata.walkAnimationSpeed = 230;
				enemydata.attackAnimationSpeed = 230;
				pointSprite12.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));
				return true;
			}
			else if (face == pointSprite13)
			{
				// Levels 13 to 15 show popPenthouseSprite and the label THEATER while loading the
				// arena background and the ninjer enemy sheet.
				popPenthouseSprite.setVisible(true);
				levelText.setText("THEATER\n5-1");		
				scoreText.setText("SCORE\n"+scoreTemp[12]);
				timeText.setText("TIME\n"+timeTemp[12]);

				buttonSound.play();
				for ( int i=0;i<levelOpen;i++ )
				{
					pointArr[i].stopAnimation(0);
				}
				this.pointSprite13.stopAnimation(1);

				//Level INFO
				level.enemyCount = 5;
				level.enemyTotal = 20;
				level.levelID = 5;
				level.levelKey = 13;
				this.level.bg = "graphic/background/level-arena.png";
				//Enemy DATA
				enemydata.filename = "graphic/enemy/enemy-ninjer.png";
				enemydata.walkSpeedModifier = 120;
				enemydata.jumpSpeedModifier = 1.3f;
				enemydata.walkAnimationSpeed = 250;
				enemydata.attackAnimationSpeed = 250;
				pointSprite13.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));
				return true;
			}
			else if (face == pointSprite14)
			{
				popPenthouseSprite.setVisible(true);
				levelText.setText("THEATER\n5-2");	
				scoreText.setText("SCORE\n"+scoreTemp[13]);
				timeText.setText("TIME\n"+timeTemp[13]);

				buttonSound.play();
				for ( int i=0;i<levelOpen;i++ )
				{
					pointArr[i].stopAnimation(0);
				}
				this.pointSprite14.stopAnimation(1);

				//Level INFO
				level.enemyCount = 6;
				level.enemyTotal = 20;
				level.levelID = 5;
				level.levelKey = 14;
				this.level.bg = "graphic/background/level-arena.png";
				//Enemy DATA
				enemydata.filename = "graphic/enemy/enemy-ninjer.png";
				enemydata.walkSpeedModifier = 130;
				enemydata.jumpSpeedModifier = 1.1f;
				enemydata.walkAnimationSpeed = 230;
				enemydata.attackAnimationSpeed = 230;
				pointSprite14.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));
				return true;
			}
			else if (face == pointSprite15)
			{
				popPenthouseSprite.setVisible(true);
				levelText.setText("THEATER\n5-3");	
				scoreText.setText("SCORE\n"+scoreTemp[14]);
				timeText.setText("TIME\n"+timeTemp[14]);

				buttonSound.play();
				for ( int i=0;i<levelOpen;i++ )
				{
					pointArr[i].stopAnimation(0);
				}
				this.pointSprite15.stopAnimation(1);

				//Level INFO
				level.enemyCount = 5;
				// enemyTotal 22 is the largest in the table, matching setDefaultLevel(15).
				level.enemyTotal = 22;
				level.levelID = 5;
				level.levelKey = 15;
				this.level.bg = "graphic/background/level-arena.png";
				//Enemy DATA
				enemydata.filename = "graphic/enemy/enemy-ninjer.png";
				enemydata.walkSpeedModifier = 150;
				enemydata.jumpSpeedModifier = 1.0f;
				enemydata.walkAnimationSpeed = 200;
				enemydata.attackAnimationSpeed = 200;
				pointSprite15.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, 0.9f), new ScaleModifier(0.1f, 0.9f, 1f)));
				return true;
			}
									
		}
		else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
		{
			// On release, play starts the selected level and menu returns to Title; releases on
			// points and regions do nothing and return false.
			final AnimatedSprite face = (AnimatedSprite)pTouchArea;
			if (face == playSprite)
			{
				// Reports the levelKey, 1 to 15, of the current selection.
				Apsalar.event("Play_Arcade_Level",level.levelKey);
				// Hands over the same level and enemydata objects through Level's static fields;
				// they are set before startActivity, so they are in place when Game is created.
				Level.level = this.level;
				Level.enemydata = this.enemydata;
		        startActivity(new Intent(this, Game.class));
		        // finish removes the map from the back stack, so leaving Game does not return to
		        // this instance; onPause still runs and pauses the music.
		        finish();
				return true;
			}
			else if (face == exitSprite)
			{
				// A release on menu starts Title and finishes the map in the same way.
				startActivity(new Intent(this, Title.class));
		        finish();
				return true;
			}			
		} 
		// false tells the scene that the touch was not consumed.
		return false;
	}
}
