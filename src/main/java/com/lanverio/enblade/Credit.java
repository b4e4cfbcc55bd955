/*
 * Shows a credits background with a single menu button that leads back to the Title activity.
 * Pressing the button plays a click sound and briefly shrinks it, and releasing it opens Title and
 * finishes this activity. The back key takes the same route to Title. onLoadResources packs both
 * images into one atlas and loads the sound. onLoadScene turns the images into sprites, and
 * onAreaTouched recognises the button by comparing against the exitSprite field.
 */
package com.lanverio.enblade;

import android.content.Intent;
import android.view.KeyEvent;

import java.io.IOException;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

public class Credit extends BaseGameActivity implements Scene.IOnAreaTouchListener {

// ===========================================================
// Constants
// ===========================================================

	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 320;

// ===========================================================
// Fields
// ===========================================================

	private Camera mCamera;

	private TextureRegion background;
	private TextureRegion exit;	

	private Texture bgTexture;

	private Sound buttonSound;

	private Sprite bgSprite;
	private Sprite exitSprite;

// ===========================================================
// Methods for/from SuperClass/Interfaces
// ===========================================================

	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, Credit.CAMERA_WIDTH, Credit.CAMERA_HEIGHT);
		final EngineOptions engineOption = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);
		// Sound support must be requested before the engine is built, or getSoundManager in
		// onLoadResources has nothing to create the click sound with.
		engineOption.setNeedsSound(true);
		final Engine engine =  new Engine(engineOption);
		return engine;
	}

	@Override
	public void onLoadResources() {
		this.bgTexture = new Texture(1024, 1024, TextureOptions.BILINEAR);

		FontFactory.setAssetBasePath("font/");

		this.background = TextureRegionFactory.createFromAsset(this.bgTexture, this, "graphic/background/bg-credit.png", 0, 0);
		// The button image starts at row 322 of the same atlas, so the background must stay within
		// 322 rows to avoid overlapping it.
		this.exit = TextureRegionFactory.createFromAsset(this.bgTexture, this, "graphic/button/button-menu.png", 0, 322);		
		// A failed sound load is only logged, which leaves buttonSound unset.
		try {
			this.buttonSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "audio/sfx/tombol 2.mp3");
		} catch (final IOException e) {
			Debug.e("Error",e);
		}

		// Only the atlas goes to the texture manager; the sound is held by the sound manager it
		// was created from.
		this.mEngine.getTextureManager().loadTexture(this.bgTexture);
	}

	@Override
	public Scene onLoadScene() {
		final Scene scene = new Scene(1);
		scene.setOnAreaTouchListener(this);

		this.bgSprite = new Sprite(0, 0, this.background);
		// At y 280 in a 320-high camera, the button sits near the bottom-left corner.
		this.exitSprite = new Sprite(5, 280, this.exit);	

		scene.getTopLayer().addEntity(bgSprite);
		scene.getTopLayer().addEntity(exitSprite);
		scene.registerTouchArea(exitSprite);	

		return scene;
	}

	@Override
	public void onLoadComplete() {

	}
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Only a back-key press is handled here; any other key returns false, so this activity
		// does not claim it.
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			startActivity(new Intent(this, Title.class));
			this.finish();
			return true;
		}
		else {
			return false;
		}
	}
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {	
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			final Sprite pressedSprite = (Sprite) pTouchArea;
			if (pressedSprite == this.exitSprite) {
				this.buttonSound.play();
				// The sequence scales the button from 1 to 0.9 over 0.1 s and then back to 1 over
				// another 0.1 s. That makes a 0.2 s pulse that ends at normal size.
				this.exitSprite.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.1f, 1, 0.9f), new ScaleModifier(0.1f, 0.9f, 1)));
				return true;
			}
		}
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
			final Sprite pressedSprite = (Sprite) pTouchArea;
			if (pressedSprite == this.exitSprite) {
				// Release starts Title and finishes this activity, so the credits screen is not
				// left on the back stack.
				startActivity(new Intent(this, Title.class));
				this.finish();
				return true;
			}
		}
		// Moves and other actions return false so they are not consumed.
		return false;
	}
}
