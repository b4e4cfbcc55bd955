/*
 * Shows a full-screen background image with a two-frame exit button that returns to the Title
 * activity. The engine calls onLoadEngine, then onLoadResources, then onLoadScene. Images packed
 * into one shared atlas in the second step become the sprites of the third. onAreaTouched
 * recognises the button by comparing the touched area with the exitSprite field. It shows the
 * pressed frame on touch-down, and on release it restores the idle frame, starts Title and
 * finishes this activity.
 */
package com.lanverio.enblade;

import android.content.Intent;
import android.graphics.Color;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class Achievement extends BaseGameActivity implements Scene.IOnAreaTouchListener {
	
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
		// The camera defines a fixed 480 by 320 world, and RatioResolutionPolicy scales it to the
		// screen while keeping its 3:2 ratio.
		this.mCamera = new Camera(0, 0, Achievement.CAMERA_WIDTH, Achievement.CAMERA_HEIGHT);
		final EngineOptions engineOption = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);
		engineOption.setNeedsMusic(true);			
		final Engine engine =  new Engine(engineOption);
		return engine;
	}

	@Override
	public void onLoadResources() {
		// One 1024 by 1024 atlas holds both images. Each font gets its own 256 by 256 texture
		// because a font draws its glyphs into the texture it is given.
		this.mTexture = new Texture(1024, 1024, TextureOptions.BILINEAR);
		this.font1Texture = new Texture(256, 256, TextureOptions.BILINEAR);
		this.font2Texture = new Texture(256, 256, TextureOptions.BILINEAR);

		FontFactory.setAssetBasePath("font/");
		this.poplarFont = FontFactory.createFromAsset(this.font1Texture, this, "ARLRDBD.TTF", FONT_SIZE_1, true, Color.BLACK);		
		this.poplarFont2 = FontFactory.createFromAsset(this.font2Texture, this, "ARLRDBD.TTF", FONT_SIZE_2, true, Color.BLACK);		

		// The background sits at the atlas origin and the exit strip starts at row 322, so the
		// background must be no taller than 322 pixels or the two images overlap in the atlas.
		this.background = TextureRegionFactory.createFromAsset(this.mTexture, this, "graphic/background/credit.png", 0, 0);
		// Two columns and one row split the strip into frame 0, the idle look, and frame 1, shown
		// while the button is pressed.
		this.exit = TextureRegionFactory.createTiledFromAsset(this.mTexture, this, "graphic/button/button-exit.png", 0, 322, 2, 1);
		
		// Regions only map atlas coordinates; nothing built on them can draw until the textures
		// and fonts are handed to the engine's managers here.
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
		this.exitSprite = new AnimatedSprite(370, 248, this.exit);
		
		// Entities draw in the order they are added, so the background goes first to stay behind
		// the button.
		scene.getTopLayer().addEntity(backgroundSprite);
		scene.getTopLayer().addEntity(exitSprite);
		// Only the exit sprite is registered, so onAreaTouched is called for it alone.
		scene.registerTouchArea(exitSprite);		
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
				// stopAnimation with an index halts the sprite on that tile, here the pressed
				// frame 1.
				this.exitSprite.stopAnimation(1);	
				return true;
			}
		}
		
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
			final AnimatedSprite pressedSprite = (AnimatedSprite) pTouchArea;
			if (pressedSprite == this.exitSprite) {
				this.exitSprite.stopAnimation(0);	
				// Finishing right after starting Title keeps this screen off the back stack.
				startActivity(new Intent(this, Title.class));
				this.finish();
				return true;
			}
		}
		// Moves and any other touch actions fall through unconsumed.
		return false;
	}

}
