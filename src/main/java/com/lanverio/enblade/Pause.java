/*
 * Shows a pause panel over a paused level: a centred border, a red "PAUSE" title and two buttons
 * in a 480x320 landscape camera. Loading comes first. The images are packed into one texture and
 * the font into another, then both are loaded. The scene places the panel and registers only the
 * two buttons for touch. A press on either button plays the click sound. A release on the menu
 * button finishes each level activity held in the static fields and starts Title. A release on
 * either button then finishes Pause itself.
 */
package com.lanverio.enblade;

import android.content.Intent;
import android.graphics.Color;

import java.io.IOException;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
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
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

/**
 * Pause screen over a running level. Game, Reflex and Survival start it on back and hand
 * themselves in through the static fields. The play button and the back key close it, so the
 * paused level goes on; the menu button ends the paused level and opens Title.
 */
public class Pause extends BaseGameActivity implements Scene.IOnAreaTouchListener {

	/**
	 * Every position in the scene is computed against this 480x320 camera, so changing it moves
	 * the whole panel.
	 */
	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 320;

	/**
	 * Only read here: on menu, each of the three that is non-null is finished, so any number of
	 * them may be set at once.
	 */
	public static Game game;
	public static Reflex reflex;
	public static Survival survival;

	private BuildableTexture mTexture, fontTexture;
	private TextureRegion border, play, menu;
	private Font pauseFont;
	private Sound buttonSound;
	private Sprite playSprite, menuSprite;

	@Override
	public Engine onLoadEngine() {
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions engineOption = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		engineOption.setNeedsSound(true);
		return new Engine(engineOption);
	}

	@Override
	public void onLoadResources() {
		// The larger texture holds the border and both buttons; the smaller one holds only the
		// font glyphs.
		this.mTexture = new BuildableTexture(1024, 512, TextureOptions.BILINEAR);
		this.fontTexture = new BuildableTexture(256, 256, TextureOptions.BILINEAR);

		this.border = TextureRegionFactory.createFromAsset(this.mTexture, this, "graphic/hud/Enblade border.png");
		this.play = TextureRegionFactory.createFromAsset(this.mTexture, this, "graphic/button/button-play.png");
		this.menu = TextureRegionFactory.createFromAsset(this.mTexture, this, "graphic/button/button-menu.png");

		// The base path is set on the FontFactory class as a whole, so it also applies to any
		// later font load that uses FontFactory.
		FontFactory.setAssetBasePath("font/");
		// Size 25, antialiased, drawn in red.
		this.pauseFont = FontFactory.createFromAsset(this.fontTexture, this, "lastninja.ttf", 25, true, Color.RED);

		// A sound that fails to load is only logged, and loading goes on without it.
		try {
			this.buttonSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "audio/sfx/tombol 2.mp3");
		} catch (final IOException e) {
			Debug.e("Error", e);
		}
		// The textures must be packed before they are loaded. Packing is what gives each region
		// its place in the texture. The argument 1 is the spacing, in pixels, between packed
		// images.
		try {
			this.mTexture.build(new BlackPawnTextureBuilder(1));
			this.fontTexture.build(new BlackPawnTextureBuilder(1));
		} catch (final ITextureBuilder.TextureSourcePackingException e) {
			Debug.e(e);
		}
		this.mEngine.getTextureManager().loadTexture(this.mTexture);
		this.mEngine.getTextureManager().loadTexture(this.fontTexture);
		this.mEngine.getFontManager().loadFont(this.pauseFont);
	}

	@Override
	public Scene onLoadScene() {
		// With one layer, getTopLayer() below is that single layer, so all four entities share it
		// and are drawn in the order they are added.
		final Scene scene = new Scene(1);
		scene.setOnAreaTouchListener(this);

		// Centred in both axes. For example, a border 400 px wide sits at x = (480 - 400) / 2 =
		// 40.
		final Sprite borderSprite = new Sprite((CAMERA_WIDTH - this.border.getWidth()) / 2, (CAMERA_HEIGHT - this.border.getHeight()) / 2, this.border);
		final Text pauseText = new Text(0, 0, this.pauseFont, "PAUSE");
		// The text's width is only known once the Text exists, so it is made at 0,0 and then moved
		// to the centre at y 90.
		pauseText.setPosition((CAMERA_WIDTH - pauseText.getWidth()) / 2, 90);
		// Play on the left of the centre, menu on the right, 20 px apart.
		this.playSprite = new Sprite(CAMERA_WIDTH / 2 - 10 - this.play.getWidth(), 170, this.play);
		// The play button's right edge is at 240 - 10 = 230, and the menu button's left edge is at
		// 240 + 10 = 250.
		this.menuSprite = new Sprite(CAMERA_WIDTH / 2 + 10, 170, this.menu);

		scene.getTopLayer().addEntity(borderSprite);
		scene.getTopLayer().addEntity(pauseText);
		scene.getTopLayer().addEntity(this.playSprite);
		scene.getTopLayer().addEntity(this.menuSprite);
		// Only the buttons are touch areas; touches on the border or the title reach no handler
		// here.
		scene.registerTouchArea(this.playSprite);
		scene.registerTouchArea(this.menuSprite);
		return scene;
	}

	@Override
	public void onLoadComplete() {
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// As on the other screens, a press sounds and the release on the button acts.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			// The press only plays the click; nothing changes until the release.
			this.buttonSound.play();
			return true;
		}
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			// A release on any registered area other than menu, which can only be play, skips this
			// block and just closes Pause.
			if (pTouchArea == this.menuSprite) {
				// Each field is checked for null, so a mode that never set its field is skipped.
				if (game != null) game.finish();
				if (reflex != null) reflex.finish();
				if (survival != null) survival.finish();
				startActivity(new Intent(this, Title.class));
			}
			// Pause finishes after menu as well, so Title is left on top and not behind the panel.
			this.finish();
			return true;
		}
		// Moves and other actions are not consumed.
		return false;
	}
}
