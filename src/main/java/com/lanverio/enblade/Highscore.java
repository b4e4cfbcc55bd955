/*
 * Shows a high-score table over a background image, with a two-frame exit button that returns to
 * the Title activity. onLoadResources packs the background and button into one atlas and prepares
 * two fonts. onLoadScene builds the sprites and then reads ten scores from the
 * "EndBlade-Highscore" preferences into two text columns: ranks 1 to 5 on the left and 6 to 10 on
 * the right. The scores are read once, while the scene is built, so a change made while the screen
 * is open shows only after it is reopened. onAreaTouched flips the button frame on press and
 * leaves on release.
 */
package com.lanverio.enblade;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class Highscore extends BaseGameActivity implements Scene.IOnAreaTouchListener {
	
// ===========================================================
// Constants
// ===========================================================

	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 320;
	private static final int FONT_SIZE_1 = 20;
	private static final int FONT_SIZE_2 = 20;

	

// ===========================================================
// Fields
// ===========================================================

	private Camera mCamera;
	
	//proportion font
	private Font poplarFont;	
	
	private Font poplarFont2;	

	private Texture mTexture;
	private Texture font1Texture;	
	private Texture font2Texture;	
	
	private TextureRegion background;
	private TiledTextureRegion exit;

	private Sprite backgroundSprite;
	private AnimatedSprite exitSprite;
	


// ===========================================================
// Methods for/from SuperClass/Interfaces
// ===========================================================

	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, Highscore.CAMERA_WIDTH, Highscore.CAMERA_HEIGHT);
		// RatioResolutionPolicy scales the fixed 480 by 320 camera to the screen while keeping its
		// 3:2 ratio.
		final EngineOptions engineOption = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);
		engineOption.setNeedsMusic(true);			
		final Engine engine =  new Engine(engineOption);
		return engine;
	}

	@Override
	public void onLoadResources() {
		this.mTexture = new Texture(1024, 1024, TextureOptions.BILINEAR);
		// Each font needs its own texture because a font draws its glyphs into the texture it is
		// given.
		this.font1Texture = new Texture(256, 256, TextureOptions.BILINEAR);
		this.font2Texture = new Texture(256, 256, TextureOptions.BILINEAR);

		FontFactory.setAssetBasePath("font/");
		this.poplarFont = FontFactory.createFromAsset(this.font1Texture, this, "ARLRDBD.TTF", FONT_SIZE_1, true, Color.BLACK);		
		this.poplarFont2 = FontFactory.createFromAsset(this.font2Texture, this, "ARLRDBD.TTF", FONT_SIZE_2, true, Color.BLACK);		

		// The background takes the atlas origin, and the exit strip starts at row 322 below it. A
		// background taller than 322 pixels would overlap the strip.
		this.background = TextureRegionFactory.createFromAsset(this.mTexture, this, "graphic/background/credit.png", 0, 0);
		// Two columns and one row give frame 0 for idle and frame 1 for pressed.
		this.exit = TextureRegionFactory.createTiledFromAsset(this.mTexture, this, "graphic/button/button-exit.png", 0, 322, 2, 1);
		
		// The textures and fonts must reach the engine's managers before the sprites and texts
		// built on them can draw.
		this.mEngine.getTextureManager().loadTexture(this.mTexture);
		this.mEngine.getTextureManager().loadTexture(this.font1Texture);
		this.mEngine.getTextureManager().loadTexture(this.font2Texture);
		this.mEngine.getFontManager().loadFont(this.poplarFont);
		this.mEngine.getFontManager().loadFont(this.poplarFont2);
	}

	@Override
	public Scene onLoadScene() {
		final Scene scene = new Scene(1);
		scene.setOnAreaTouchListener(this);

		this.backgroundSprite = new Sprite(0, 0, this.background);
		this.exitSprite = new AnimatedSprite(375, 248, this.exit);
		
		// The order of adding is the draw order: background first, then the button, then the score
		// texts added below.
		scene.getTopLayer().addEntity(backgroundSprite);
		scene.getTopLayer().addEntity(exitSprite);
		scene.registerTouchArea(exitSprite);		
		
		// Scores are read from keys score0 to score9, and a missing key shows as 0.
		final SharedPreferences highscore = getSharedPreferences("EndBlade-Highscore", MODE_PRIVATE);
		// The string starts empty and grows by one entry per rank.
		String scoreStr = new String();
		
		// Keys score0 to score4 fill the left column with ranks 1 to 5.
		for(int i = 0; i < 5; i++){
			int score = highscore.getInt("score"+i, 0);
			// Each entry is the rank, a dot, the score and two line breaks. A stored 1200 under
			// score0 becomes "1. 1200" followed by a blank line that spaces the rows.
			scoreStr += (i+1) + ". " + score + "\n\n";			
		}
		// The left column starts at x 30, y 80, below the heading at y 30.
		final Text highscoreText = new Text(30, 80 , this.poplarFont2, scoreStr);		
		scene.getTopLayer().addEntity(highscoreText);
		
		// The string is reset so the right column holds only ranks 6 to 10.
		scoreStr = new String();
		
		for(int i = 5; i < 10; i++){
			int score = highscore.getInt("score"+i, 0);
			scoreStr += (i+1) + ". " + score + "\n\n";			
		}
		// The right column uses the same top y of 80, so its rows line up with the left column.
		final Text highscoreText1 = new Text(200, 80 , this.poplarFont2, scoreStr);		
		scene.getTopLayer().addEntity(highscoreText1);		
		
		// The heading uses the first font; both fonts are built from the same file at the same
		// size and color.
		final Text creditText = new Text(150, 30 , this.poplarFont, "HIGH SCORE");
		scene.getTopLayer().addEntity(creditText);
		
		return scene;
	}

	@Override
	public void onLoadComplete() {

	}
	
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			// The cast holds because exitSprite is the only registered touch area.
			final AnimatedSprite pressedSprite = (AnimatedSprite) pTouchArea;
			if (pressedSprite == this.exitSprite) {
				// stopAnimation with an index halts the sprite on that tile, showing the pressed
				// frame.
				this.exitSprite.stopAnimation(1);	
				return true;
			}
		}
		
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
			final AnimatedSprite pressedSprite = (AnimatedSprite) pTouchArea;
			if (pressedSprite == this.exitSprite) {
				// On release, frame 0 is restored before Title starts and this activity finishes.
				this.exitSprite.stopAnimation(0);	
				startActivity(new Intent(this, Title.class));
				this.finish();
				return true;
			}
		}
		return false;
	}

}
