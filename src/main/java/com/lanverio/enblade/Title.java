/*
 * Runs the game's title screen as an AndEngine activity, which the base class drives through
 * onLoadEngine, onLoadResources, onLoadScene and then onLoadComplete. It loads the logo, the
 * character, the scrolling backdrop, the menu fonts, the looping title music and a button sound,
 * then builds a one-layer scene whose seven text labels act as buttons. When a finger goes down on
 * a label, the button sound plays and the label shrinks and regrows. When the finger lifts, an
 * analytics event is recorded and the action runs: some labels open another activity and close
 * this one, and others open leaderboards, achievements or virtual goods on top of it. The
 * pauseMusic flag links onPause and onResume so the music restarts only after a real pause.
 */
package com.lanverio.enblade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.apsalar.sdk.Apsalar;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.ui.Dashboard;
import com.tapjoy.TapjoyConnect;
import com.lanverio.enblade.level.Enemy;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.AutoParallaxBackground;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.HorizontalAlign;

public class Title extends BaseGameActivity implements Scene.IOnAreaTouchListener{
	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 320;
	/**
	 * The logo texture holds both the logo and the character regions, and each of the six font
	 * textures backs exactly one font.
	 */
	private BuildableTexture logoTexture,fontTexture1,fontTexture2,fontTexture3,fontTexture4,fontTexture5,fontTexture6;
	private TextureRegion logo, chara, parallaxBg;
	private Texture parallaxTexture;
	private Camera mCamera;
	private Sound buttonSound;
	private Font titleFont1,titleFont2,titleFont3,titleFont4,titleFont5,titleFont6;
	private Sprite logoSprite;
	private Sprite charaSprite;
	/**
	 * onAreaTouched tells these labels apart by object identity, so each must stay the same
	 * instance that was registered as a touch area.
	 */
	private Text playText,achievementText,highscoreText,shopText,creditText,reflexText,survivalText;
	private Music titleBgm;
	/**
	 * Only onPause sets this, so onResume restarts the music only when it was paused before.
	 */
	private Boolean pauseMusic = false;
	
	@Override
	public Engine onLoadEngine() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// RatioResolutionPolicy scales the 480x320 camera to the screen while keeping its 3:2
		// ratio.
		final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
		// Both managers must be enabled here, because onLoadResources asks the engine for them to
		// create the music and the sound.
		engineOptions.setNeedsMusic(true);
		engineOptions.setNeedsSound(true);
		Engine engine = new Engine(engineOptions);
		return engine;
	}
	
	@Override
	public void onLoadResources() {
		this.logoTexture = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		// This is a plain texture rather than a buildable one, so its single region is placed at a
		// fixed (0,0) and needs no build step.
		this.parallaxTexture = new Texture(1024, 1024, TextureOptions.DEFAULT);
		
		this.fontTexture1 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		this.fontTexture2 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		this.fontTexture3 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		this.fontTexture4 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		this.fontTexture5 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		this.fontTexture6 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);
		
		// Both regions share one buildable texture, and their final positions are decided by the
		// packing in build below.
		this.logo = TextureRegionFactory.createFromAsset(this.logoTexture, this, "graphic/background/title-logo.png");
		this.chara = TextureRegionFactory.createFromAsset(this.logoTexture, this, "graphic/background/title-char.png");
		this.parallaxBg = TextureRegionFactory.createFromAsset(this.parallaxTexture, this, "graphic/background/bg-title.png",0,  0);

		FontFactory.setAssetBasePath("font/");
		// All six fonts use the same file at size 25, antialiased and red, but each is drawn into
		// its own texture.
		this.titleFont1 = FontFactory.createFromAsset(this.fontTexture1, this, "lastninja.ttf", 25, true, Color.RED);
		this.titleFont2 = FontFactory.createFromAsset(this.fontTexture2, this, "lastninja.ttf", 25, true, Color.RED);
		this.titleFont3 = FontFactory.createFromAsset(this.fontTexture3, this, "lastninja.ttf", 25, true, Color.RED);
		this.titleFont4 = FontFactory.createFromAsset(this.fontTexture4, this, "lastninja.ttf", 25, true, Color.RED);
		this.titleFont5 = FontFactory.createFromAsset(this.fontTexture5, this, "lastninja.ttf", 25, true, Color.RED);
		this.titleFont6 = FontFactory.createFromAsset(this.fontTexture6, this, "lastninja.ttf", 25, true, Color.RED);

		// If either audio file fails to load, the error is only logged and the field it would have
		// set stays null.
		try {
			this.titleBgm = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "audio/EnbladeTitle.mp3");
			// Looping is set once here, but playback begins in onLoadComplete.
			this.titleBgm.setLooping(true);
			
			this.buttonSound  = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "audio/sfx/tombol 2.mp3");
			
		} catch (IOException e) {
			Debug.e("Error", e);
		}
		
		try {
			// Packs each added region with 1 pixel of spacing, and must run before loadTexture so
			// the region coordinates are final. A packing failure is only logged, and the textures
			// are still loaded below.
			this.logoTexture.build(new BlackPawnTextureBuilder(1));
			
			this.fontTexture1.build(new BlackPawnTextureBuilder(1));
			this.fontTexture2.build(new BlackPawnTextureBuilder(1));
			this.fontTexture3.build(new BlackPawnTextureBuilder(1));
			this.fontTexture4.build(new BlackPawnTextureBuilder(1));
			this.fontTexture5.build(new BlackPawnTextureBuilder(1));
			this.fontTexture6.build(new BlackPawnTextureBuilder(1));
		} catch (ITextureBuilder.TextureSourcePackingException e) {
			Debug.e(e);
		}

		// The textures are loaded before the fonts that draw their glyphs into them.
		this.mEngine.getTextureManager().loadTexture(logoTexture);
		this.mEngine.getTextureManager().loadTexture(parallaxTexture);
		this.mEngine.getTextureManager().loadTexture(fontTexture1);
		this.mEngine.getTextureManager().loadTexture(fontTexture2);
		this.mEngine.getTextureManager().loadTexture(fontTexture3);
		this.mEngine.getTextureManager().loadTexture(fontTexture4);
		this.mEngine.getTextureManager().loadTexture(fontTexture5);
		this.mEngine.getTextureManager().loadTexture(fontTexture6);
		this.mEngine.getFontManager().loadFont(titleFont1);
		this.mEngine.getFontManager().loadFont(titleFont2);
		this.mEngine.getFontManager().loadFont(titleFont3);
		this.mEngine.getFontManager().loadFont(titleFont4);
		this.mEngine.getFontManager().loadFont(titleFont5);
		this.mEngine.getFontManager().loadFont(titleFont6);
	}
	@Override
	public Scene onLoadScene() {
		// Sets the static Enemy.Zindex to 2000 every time the title scene is built, before any
		// mode started from here runs.
		Enemy.Zindex = 2000;
		this.mEngine.registerUpdateHandler(new FPSLogger());
		final Scene scene = new Scene(1);
		scene.setOnAreaTouchListener(this);
		// Uses a black base colour with a parallax change of 5 per second, so the backdrop entity,
		// at factor -8, scrolls continuously without input.
		AutoParallaxBackground autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, 5);
		// Setting y to 320 minus the region height bottom-aligns the backdrop; for example, a
		// height of 200 gives y = 120.
		autoParallaxBackground.addParallaxEntity(new ParallaxBackground.ParallaxEntity(-8, new Sprite(0, CAMERA_HEIGHT - this.parallaxBg.getHeight(), this.parallaxBg)));
		scene.setBackground(autoParallaxBackground);

		// Both sprites sit at the origin, and the character is added to the layer before the logo
		// so the logo draws over it.
		this.logoSprite = new Sprite(0,0, this.logo);
		this.charaSprite = new Sprite(0,0, this.chara);
		
		// Each label is right-aligned with a 20-pixel margin, x = 480 - width - 20, so a width of
		// 120 gives x = 340. The rows sit 45 pixels apart, from y = 15 down to 285.
		playText = new Text(0, 0, titleFont1,"ARCADE",HorizontalAlign.CENTER);
		int XText = (int) (CAMERA_WIDTH - playText.getWidth());
		playText.setPosition(XText-20, 15);
		
		// Reflex and survival use titleFont6, while the other labels use titleFont1.
		reflexText = new Text(0, 0, titleFont6,"REFLEX",HorizontalAlign.CENTER);
		XText = (int) (CAMERA_WIDTH - reflexText.getWidth());
		reflexText.setPosition(XText-20, 60);

		survivalText = new Text(0, 0, titleFont6,"SURVIVAL",HorizontalAlign.CENTER);
		XText = (int) (CAMERA_WIDTH - survivalText.getWidth());
		survivalText.setPosition(XText-20, 105);
		
		highscoreText = new Text(0, 0, titleFont1,"SCORE",HorizontalAlign.CENTER);
		XText = (int) (CAMERA_WIDTH - highscoreText.getWidth());
		highscoreText.setPosition(XText-20, 150);
		
		achievementText = new Text(0, 0, titleFont1,"MEDAL",HorizontalAlign.CENTER);
		XText = (int) (CAMERA_WIDTH - achievementText.getWidth());
		achievementText.setPosition(XText-20, 195);
		
		shopText = new Text(0, 0, titleFont1,"SHOP",HorizontalAlign.CENTER);
		XText = (int) (CAMERA_WIDTH - shopText.getWidth());
		shopText.setPosition(XText-20, 240);
		
		creditText = new Text(0, 0, titleFont1,"CREDIT",HorizontalAlign.CENTER);
		XText = (int) (CAMERA_WIDTH - creditText.getWidth());
		creditText.setPosition(XText-20, 285);
		
		// Entities draw in the order they are added, so later ones appear on top.
		scene.getTopLayer().addEntity(charaSprite );
		scene.getTopLayer().addEntity(logoSprite );
		scene.getTopLayer().addEntity(playText);
		scene.getTopLayer().addEntity(highscoreText);
		scene.getTopLayer().addEntity(achievementText);
		scene.getTopLayer().addEntity(creditText);
		scene.getTopLayer().addEntity(shopText);
		scene.getTopLayer().addEntity(survivalText);
		scene.getTopLayer().addEntity(reflexText);
		
		// Only Text objects are registered, which is what lets onAreaTouched cast every touch area
		// to Text.
		scene.registerTouchArea(playText);
		scene.registerTouchArea(highscoreText);
		scene.registerTouchArea(achievementText);
		scene.registerTouchArea(creditText);
		scene.registerTouchArea(shopText);
		scene.registerTouchArea(survivalText);
		scene.registerTouchArea(reflexText);

		return scene;
	}

	@Override
	public void onLoadComplete() {
		// The music starts only once all loading is done, and any later restart goes through
		// onResume.
		this.titleBgm.play();
		OpenFeintSettings settings = new OpenFeintSettings("Enblade", "YOUR_OPENFEINT_KEY", "YOUR_OPENFEINT_SECRET", "YOUR_OPENFEINT_APP_ID");
		// Initialises OpenFeint without signing the player in, using a delegate that overrides
		// nothing.
		OpenFeint.initializeWithoutLoggingIn(this, settings, new OpenFeintDelegate() {
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is false on the first resume, so the music is not started here before
		// onLoadComplete has run.
		if(this.pauseMusic == true){
			this.pauseMusic = false;
			this.titleBgm.play();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Launch Tapjoy
		TapjoyConnect.getTapjoyConnectInstance(this);
	}
	
	@Override
	protected void onDestroy() {
		// End Tapjoy Session
		TapjoyConnect.getTapjoyConnectInstance(this).finalize();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Setting the flag alongside the pause is what lets onResume know it should restart
		// playback.
		this.titleBgm.pause();
		this.pauseMusic = true;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,float pTouchAreaLocalY) {
		// Every registered touch area is a Text, so the cast holds for any touch this listener
		// receives.
		final Text face = (Text) pTouchArea;
		// A down touch only gives feedback: the sound plays and the label scales from 1 to 0.9 in
		// 0.1 s and back to 1 in another 0.1 s. Returning true consumes the event.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){ 
			if(face == this.playText){
				// Arcade clears Pause.survival, while survival and reflex clear Pause.game
				// instead.
				Pause.survival = null;
				this.buttonSound.play();
				this.playText.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, .9f),new ScaleModifier(0.1f, .9f, 1f)));
				return true;
			}
			if(face == this.survivalText){
				Pause.game = null;
				this.buttonSound.play();
				this.survivalText.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, .9f),new ScaleModifier(0.1f, .9f, 1f)));
				return true;
			}
			if(face == this.reflexText){
				Pause.game = null;
				this.buttonSound.play();
				this.reflexText.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, .9f),new ScaleModifier(0.1f, .9f, 1f)));
				return true;
			}
			if(face == this.highscoreText){
				this.buttonSound.play();
				this.highscoreText.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, .9f),new ScaleModifier(0.1f, .9f, 1f)));
				return true;
			}
			if(face == this.achievementText){
				this.buttonSound.play();
				this.achievementText.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, .9f),new ScaleModifier(0.1f, .9f, 1f)));
				return true;
			}
			if(face == this.creditText){
				this.buttonSound.play();
				this.creditText.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, .9f),new ScaleModifier(0.1f, .9f, 1f)));
				return true;
			}
			if(face == this.shopText){
				this.buttonSound.play();
				this.shopText.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1f, .9f),new ScaleModifier(0.1f, .9f, 1f)));
				return true;
			}
			
		} 
		// The navigation happens on the up touch, on whichever registered label the finger lifts
		// over.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
			if(face == this.playText) {
				
				// Reads the saved level from private preferences, where a missing key defaults to
				// 0. A value of 0 opens Tutorial and any other value opens Map; for example, level
				// 3 goes to Map.
				SharedPreferences dataLevel = getSharedPreferences("Enblade-DataLevel",Context.MODE_PRIVATE);
				int levelTerbuka = dataLevel.getInt("level", 0);
				
				if(levelTerbuka == 0){
					Apsalar.event("Play_Tutorial");
					final Intent intent = new Intent(this,Tutorial.class);
					startActivity(intent);	
				}
				else {
					Apsalar.event("Play_Arcade_Mode");
					final Intent intent = new Intent(this,Map.class);
					startActivity(intent);
				}
				// Finishing after starting the new activity removes the title from the back stack,
				// so Back from that activity does not return to this instance.
				finish();
				return true;
			}
			if(face == this.survivalText){
				Apsalar.event("Play_Survival_Mode");
				final Intent intent = new Intent(this,Survival.class);
				startActivity(intent);
				finish();
				return true;
			}
			if(face == this.reflexText){
				Apsalar.event("Play_Reflex_Mode");
				final Intent intent = new Intent(this,MapReflex.class);
				startActivity(intent);
				finish();
				return true;
			}
			// Leaderboards and achievements open without finish(), so the title activity stays
			// underneath them.
			if(face == this.highscoreText) {
				Apsalar.event("Open_Highscore");
				Dashboard.openLeaderboards();
				return true;
			}
			if(face == this.achievementText) {
				Apsalar.event("Open_Achievement");
				Dashboard.openAchievements();
				return true;
			}
			if(face == this.creditText) {
				Apsalar.event("Open_Credit");
				Intent intent = new Intent(this,Credit.class);
				startActivity(intent);
				finish();
				return true;
			}
			if(face == this.shopText) {
				Apsalar.event("Open_Shop");
				// The shop also opens over the title without finishing it, and null is passed
				// through as the second argument.
				TapjoyConnect.getTapjoyConnectInstance(this).showVirtualGoods(this, null);
				return true;
			}	
		}
		// Moves, cancels and any unmatched action return false, which leaves the event unconsumed.
		return false;
	}
}
