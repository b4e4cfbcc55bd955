/*
 * Base activity that shows a red "Loading..." label while a subclass prepares its real content.
 * Subclasses supply two hooks: assetsToLoad is called from the callback's workToDo, and
 * onAssetsLoaded builds the scene that onComplete sets on the stored engine. The loading scene is
 * returned right after the callback is handed to AsyncTaskLoader. The engine therefore shows the
 * label until onComplete replaces it.
 */
package com.lanverio.enblade;

import android.graphics.Color;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

public abstract class LoadingGameActivity extends BaseGameActivity{
	

	protected static final float CAMERA_WIDTH = 480;
	protected static final float CAMERA_HEIGHT = 320;
	
	protected Camera mCamera;
	/**
	 * Holds the engine built in onLoadEngine, so the completion callback can set the next scene on
	 * it.
	 */
	protected Engine engine;
	

	// ===========================================================
	// Fields
	// ===========================================================
	private BuildableTexture fontTexture1;
	
	private Font loadingFont;


	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, LoadingGameActivity.CAMERA_WIDTH, LoadingGameActivity.CAMERA_HEIGHT);

		final EngineOptions engineOption = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);
		engineOption.setNeedsMusic(true);
		engineOption.setNeedsSound(true);
		// Vertex buffer objects are turned off for rendering on this engine.
		engineOption.getRenderOptions().disableExtensionVertexBufferObjects();
		this.engine = new Engine(engineOption);
		return this.engine;
	}

	@Override
	public void onLoadResources() {
		this.fontTexture1 = new BuildableTexture(512, 512, TextureOptions.BILINEAR);


		// Fonts
		FontFactory.setAssetBasePath("font/");
		
		 this.loadingFont = FontFactory.createFromAsset(this.fontTexture1, this, "lastninja.ttf", 25f, true, Color.RED);

		try {
			// The builder packs the sources added to this texture, leaving 1 pixel of spacing
			// between them. A packing failure is only logged, and loading continues.
			this.fontTexture1.build(new BlackPawnTextureBuilder(1));

			} catch (final ITextureBuilder.TextureSourcePackingException e) {
			Debug.e(e);
			}

		this.mEngine.getTextureManager().loadTexture(this.fontTexture1);

		mEngine.getFontManager().loadFont(loadingFont);

	}

	@Override
	public Scene onLoadScene() {
		

		final Scene loadingScene = new Scene(1);


		final Text title = new Text(0, 0, this.loadingFont, "Loading...");
			
		// Place the text in the bottom-right corner
		title.setPosition(LoadingGameActivity.CAMERA_WIDTH-title.getWidth(),LoadingGameActivity.CAMERA_HEIGHT- title.getHeight());

		loadingScene.getTopLayer().addEntity(title);


				final IAsyncCallback callback = new IAsyncCallback()
		{
			public void workToDo()
			{
				assetsToLoad();
			}
			public void onComplete()
			{
				// The scene returned by onAssetsLoaded replaces the loading scene, so that hook
				// must return a scene ready to display.
				LoadingGameActivity.this.engine.setScene(onAssetsLoaded());
				unloadLoadingScene();
			}
		};
		
		new AsyncTaskLoader().execute(callback);

		return loadingScene;
	}

	private void unloadLoadingScene() {
		

	}

// ===========================================================
// Methods
// ===========================================================
	protected abstract void assetsToLoad();
	protected abstract Scene onAssetsLoaded();






}
