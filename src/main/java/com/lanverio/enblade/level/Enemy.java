/*
 * Runs one enemy sprite as a small state machine driven by AndEngine callbacks. init parks the
 * sprite offscreen and starts a short DelayModifier. Each modifier that finishes calls
 * onModifierFinished, which picks the next step: enter from a side, walk, turn back, or jump. A
 * jump leads to the attack animation, and onAnimationEnd then damages the player and fades the
 * enemy out. onHit can cut in from outside with its own fade, after which the enemy is recycled
 * through game.recoverEnemy and starts over from IDLE.
 */
package com.lanverio.enblade.level;

import android.content.Context;
import android.os.Vibrator;

import com.lanverio.enblade.Game;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.util.modifier.IModifier;

public class Enemy implements IShapeModifier.IShapeModifierListener, AnimatedSprite.IAnimationListener{
	public int posX = 120;
	public AnimatedSprite enemySprite;
	private EnemyData enemyData;
	public static String IDLE = "idle";
	public static String MOVE_RIGHT = "moveRight";
	public static String MOVE_LEFT = "moveLeft";
	public static String JUMP = "jump";
	public static String JUMP_2 = "jump2";
	public static String ATTACK = "attack";
	public static String HIT = "hit";
	public static String BACK = "back";
	public static String SET_POS = "setPos";
	public static String END = "end";

	/**
	 * Holds one of the constant strings above and is compared with ==, so it must only ever be
	 * assigned from those fields.
	 */
	public String state;
	public String stateAdd;
	private int leftLimit;
	private int rightLimit;
	public static int Zindex = 2000; 
	/**
	 * Both offsets are static, so all Enemy instances share them; an init or reset by any enemy
	 * changes the vertical offset the next entering enemy uses.
	 */
	private static int randomPosX;
	private static int randomPosY;
	private Game game;
	public int enemyIndex;
	private Sprite hitSprite;
	private AnimatedSprite bgSprite, healthBar;
	private Sound playerHitSnd;
	public int posY;
	/**
	 * Ground y for this sprite, 320 minus its scaled height; entries and jumps are measured from
	 * it.
	 */
	public int enemyY;
	public int attackDelay = 0;
	/**
	 * Start scale while walking, and the end scale reached at the top of a jump's growth.
	 */
	private float SCALE_AWAL = 0.5f,
				  SCALE_AKHIR = 1;
	
	/**
	 * Must run before any callback, because every other method uses game, enemySprite and the
	 * limits set here; game's playerHitSound and healthSprite must already exist.
	 */
	public void init(final Game game, final EnemyData enemyData, final TiledTextureRegion enemyTexture, Scene enemyScene, Sprite kenaSprite, AnimatedSprite bgSprite){
		this.game = game;
		this.enemyData = enemyData;
		this.hitSprite = kenaSprite;
		this.bgSprite = bgSprite;
		this.playerHitSnd = game.playerHitSound;
		this.healthBar = game.healthSprite;
		
		// Rotation is applied around the Y axis rather than Z, so setRotation(180) mirrors the
		// sprite sideways; culling is turned off so the flipped back face still draws, and turned
		// back on after drawing.
		this.enemySprite = new AnimatedSprite(0, 0, enemyTexture){
			@Override
			protected void applyRotation(final GL10 pGL) {
				GLHelper.disableCulling(pGL);
				final float rotation = this.mRotation;
				if(rotation != 0) {
					final float rotationCenterX = this.mRotationCenterX;
					final float rotationCenterY = this.mRotationCenterY;

					pGL.glTranslatef(rotationCenterX, rotationCenterY, 0);
					pGL.glRotatef(rotation, 0, 1, 0);
					pGL.glTranslatef(-rotationCenterX, -rotationCenterY, 0);
				}
			}
			@Override
			protected void drawVertices(final GL10 pGL, final Camera pCamera) {
				super.drawVertices(pGL, pCamera);
				GLHelper.enableCulling(pGL);
			}
		};
		enemySprite.setScale(SCALE_AWAL);
		
		final Random rand = new Random();
		// Vertical lift of 50 to 109 px above the ground line, picked again on each reset.
		randomPosY = 50+rand.nextInt(60);
		// Walk cycle over frames 0,1,2,1, looped 1000 times.
		enemySprite.animate(new long[]{enemyData.walkAnimationSpeed, enemyData.walkAnimationSpeed, enemyData.walkAnimationSpeed, enemyData.walkAnimationSpeed}, new int[]{0, 1, 2, 1}, 1000);
		
		enemyY = (int) (320 - enemySprite.getHeightScaled());
        // x = 1000 keeps the sprite out of view until the IDLE branch places it.
        enemySprite.setPosition(1000, enemyY);
		
		this.state = IDLE;
		// The 0.1 s delay carries this listener, so its end starts the state machine in the IDLE
		// branch.
		enemySprite.addShapeModifier(new DelayModifier(0.1f, this));
		// Scaling happens around the centre, so the unscaled box is offset; e.g. width 200 at
		// scale 0.5 gives leftLimit -50 and rightLimit 480-50-100 = 330, keeping the visible 100
		// px inside 0..480.
		leftLimit = (int) ((((enemySprite.getWidth()) - enemySprite.getWidthScaled())/2)*-1);
	    rightLimit = (int) (480 - ((enemySprite.getWidth() - enemySprite.getWidthScaled())/2) - enemySprite.getWidthScaled());
	}

	@Override
	public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
		// Once levelFinish is set, no further movement is scheduled.
		if(!game.levelFinish){
			// Enters from the left, facing normally, or from the right, mirrored, starting 0 to
			// 199 px past the edge and raised by randomPosY.
			if(state == IDLE){
				final Random rand = new Random();
				int randIdx = rand.nextInt(2);
				randomPosX = rand.nextInt(200);
				if(randIdx == 0){
					int nextPos = (int) (Math.random() * rightLimit);
					this.enemySprite.setRotation(0);
					enemySprite.setPosition((0 - randomPosX - enemySprite.getWidthScaled()), (enemyY - randomPosY));
			        // Z index is the sprite's bottom y, so enemies lower on screen draw in front.
			        this.changeIndex((int) (enemySprite.getY() + enemySprite.getHeightScaled()));
					// Duration is distance over walkSpeedModifier; e.g. start x -150 and target
					// 200 at speed 50 gives 350/50 = 7 s.
					float _durasi = (-1 * enemySprite.getX() + nextPos)/enemyData.walkSpeedModifier;
					enemySprite.addShapeModifier(new MoveXModifier(_durasi, enemySprite.getX(), nextPos, this));
					state = MOVE_RIGHT;
				}else if(randIdx == 1){
					// Target lies in [leftLimit, leftLimit+rightLimit), e.g. -50..279 with the
					// numbers above.
					int nextPos = (int) (Math.random() * rightLimit) + leftLimit;
					this.enemySprite.setRotation(180);
					enemySprite.setPosition((randomPosX+480), (enemyY - randomPosY));
			        this.changeIndex((int) (enemySprite.getY() + enemySprite.getHeightScaled()));

			        float _durasi = (enemySprite.getX()-nextPos)/enemyData.walkSpeedModifier;
					enemySprite.addShapeModifier(new MoveXModifier(_durasi, enemySprite.getX(), nextPos, this));
					state = MOVE_LEFT;
				}
            }else if((state == MOVE_RIGHT) || (state == MOVE_LEFT)){
            	final Random rand = new Random();
            	int randIdx = rand.nextInt(2);
            	if(randIdx==0){
    				if(state == MOVE_RIGHT){
    					// The new target is picked between leftLimit and the current x shifted by
    					// leftLimit.
    					int nextPos = (int) (Math.random() * enemySprite.getX()) + leftLimit;
    					this.enemySprite.setRotation(180);
    					
    					float _durasi = (enemySprite.getX()-nextPos)/enemyData.walkSpeedModifier;
    					enemySprite.addShapeModifier(new MoveXModifier(_durasi, enemySprite.getX(), nextPos, this));
    					state = MOVE_LEFT;
    				}else if(state == MOVE_LEFT){
    					// The new target is picked between the current x and rightLimit.
    					int nextPos = (int) (Math.random() * (rightLimit - enemySprite.getX()) + enemySprite.getX());
    					this.enemySprite.setRotation(0);
    					
    					float _durasi = (nextPos - enemySprite.getX())/enemyData.walkSpeedModifier;
    					enemySprite.addShapeModifier(new MoveXModifier(_durasi, enemySprite.getX(), nextPos, this));
    					state = MOVE_RIGHT;
    				}
    			}else if(randIdx == 1){
    				// During the jump the scale grows 0.5→1 while y rises 100 px and drops back,
    				// each half taking jumpSpeedModifier/2; the default of 2 gives 1 s up and 1 s
    				// down. Only the outer parallel modifier reports back here.
    				enemySprite.addShapeModifier(new ParallelShapeModifier(this,
	            			new ScaleModifier(enemyData.jumpSpeedModifier, SCALE_AWAL, SCALE_AKHIR),
    						new SequenceShapeModifier(new MoveYModifier(enemyData.jumpSpeedModifier/2, enemySprite.getY(), enemySprite.getY()-100),
    								new MoveYModifier(enemyData.jumpSpeedModifier/2, enemySprite.getY()-100, enemySprite.getY())
    							)
	            		)
	            	);
    				// Frozen on tile 6; onHit counts a hit on this tile as a jump hit.
    				enemySprite.stopAnimation(6);
    	        	int minIdx = 0;
    				Scene _scene = game.getCurrentScene();
    				// Place the jumping enemy above every walking enemy (tiles 0-2), skill icons excluded
    				for(int i=0; i<_scene.getTopLayer().getEntityCount(); i++){
    		        	if(_scene.getTopLayer().getEntity(i).getZIndex()>=minIdx && _scene.getTopLayer().getEntity(i) instanceof AnimatedSprite){
    		        		if((_scene.getTopLayer().getEntity(i) != game.skillDoubleScore) && (_scene.getTopLayer().getEntity(i) != game.skillInvulnerability) && (_scene.getTopLayer().getEntity(i) != game.skillRecharge) && (_scene.getTopLayer().getEntity(i) != game.skillThousandSlash)){
		        				if((((AnimatedSprite)_scene.getTopLayer().getEntity(i)).getCurrentTileIndex()>=0) && (((AnimatedSprite)_scene.getTopLayer().getEntity(i)).getCurrentTileIndex()<=2)){
		        					minIdx = _scene.getTopLayer().getEntity(i).getZIndex()+1;
		        				}
		        			}
    		        	}
    		        }
    				// Raises the jumper above every walking enemy found by the loop.
    				this.changeIndex(minIdx);
    				state = JUMP;
    	        	return;
    			}
            }else if(state == JUMP){
            	
            	// This delay has no listener, so it never calls back here; the attack goes on
            	// through the animation listener instead.
            	enemySprite.addShapeModifier(new DelayModifier(0.5f));
            	// Plays tiles 3 to 5 once without looping, and onAnimationEnd fires at the end.
            	enemySprite.animate(new long[]{enemyData.attackAnimationSpeed, enemyData.attackAnimationSpeed, enemyData.attackAnimationSpeed}, 3, 5, 0, this);
            	state = ATTACK;
            }else if(state == SET_POS){
            	game.recoverEnemy(enemyIndex);
            	final Random rand = new Random();
				randomPosY = 50+rand.nextInt(60);
				enemySprite.animate(new long[]{enemyData.walkAnimationSpeed, enemyData.walkAnimationSpeed, enemyData.walkAnimationSpeed, enemyData.walkAnimationSpeed}, new int[]{0, 1, 2, 1}, 1000);
				enemySprite.setAlpha(1);
				enemySprite.setScale(SCALE_AWAL);
				enemyY = (int) (320 - enemySprite.getHeightScaled());
	            enemySprite.setPosition(1000, enemyY - randomPosY);
				enemySprite.addShapeModifier(new DelayModifier(0.1f, this));
            	state = IDLE;
            }else if(state == END){
				game.recoverEnemy(enemyIndex);
            	final Random rand = new Random();
				randomPosY = 50+rand.nextInt(60);
				enemySprite.setAlpha(1);
				enemySprite.setScale(SCALE_AWAL);
				enemyY = (int) (320 - enemySprite.getHeightScaled());
	            enemySprite.setPosition(1000, enemyY - randomPosY);
			}
		}
	}
	
	/**
	 * Tile 6 means it was hit mid-jump; tiles 3 to 5 mean a counter during the attack, shown with
	 * tile 8, and any other hit shows tile 7.
	 */
	public void onHit(final int enemyIndex, Boolean isEnd){
		this.enemyIndex = enemyIndex;
		
        if(enemySprite.getCurrentTileIndex() == 6){
        	LevelData.jumpCount++;
        }
        if(enemySprite.getCurrentTileIndex() == 3 || enemySprite.getCurrentTileIndex() == 4 || enemySprite.getCurrentTileIndex() == 5){
        	enemySprite.stopAnimation(8);
        	LevelData.counterCount++;
        }else{
        	enemySprite.stopAnimation(7);
        }
        // Clearing the modifiers stops any pending walk or jump from reaching the listener. The
        // fade then shrinks the scale by 0.3 over 1 s, and its end runs the SET_POS or END branch.
        enemySprite.clearShapeModifiers();
        enemySprite.addShapeModifier(new ParallelShapeModifier(this,
        		new ScaleModifier(1f, enemySprite.getScaleX(), enemySprite.getScaleX()-0.3f),
        		new AlphaModifier(1f, 1.0f, 0.0f)));
        if(!isEnd){
        	state = SET_POS;
        }else{
        	state = END;
        }
	}
	
	private void runOnUpdateThread(Runnable r){
		
	}
	@Override
	public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		// At level end the enemy sinks 300 px while fading; onModifierFinished then does nothing
		// because levelFinish is set.
		if(game.levelFinish){
        	enemySprite.addShapeModifier(new ParallelShapeModifier(this, 
        			new AlphaModifier(0.9f, 1f, 0f), 
        			new MoveYModifier(1f, enemySprite.getY(), enemySprite.getY() + 300)));
        }else{
			// Shows the hit overlay and shakes the background through four 0.05 s moves between x
			// 0 and 10, while the overlay fades over 1 s.
			game.getCurrentScene().getTopLayer().addEntity(hitSprite);

			//Do the bg shake
			bgSprite.addShapeModifier(
					new SequenceShapeModifier(
							new MoveModifier(0.05f, 0, 10, 0, 0),
							new MoveModifier(0.05f, 10, 0, 0, 0),
							new MoveModifier(0.05f, 0, 10, 0, 0),
							new MoveModifier(0.05f, 10, 0, 0, 0)
					)
			);
			hitSprite.addShapeModifier(new AlphaModifier(1, 1f, 0f));

			if(state == ATTACK){
			
				playerHitSnd.play();
				// Life only drops while invulnerableCount is 0, is kept at 0 or more, and picks
				// the health bar frame.
				if(game.invulnerableCount == 0){
					game.life --;
				}
				if(game.life<0){
					game.life = 0;
				}
				if(game.life>=0){
					healthBar.stopAnimation(game.life);
				}
				// The attacker falls and fades, and the listener then recycles it through SET_POS.
				enemySprite.addShapeModifier(new ParallelShapeModifier(this, 
						new AlphaModifier(0.9f, 1f, 0f), 
						new MoveYModifier(1f, enemySprite.getY(), enemySprite.getY() + 300)));
				this.changeIndex((int) (enemySprite.getY() + enemySprite.getHeightScaled()));
				state = SET_POS;
			
				// The overlay is removed through the game's update thread rather than here.
				game.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						game.getCurrentScene().getTopLayer().removeEntity(hitSprite);
					}
				});

			}
		}
	}
	
	/**
	 * Sets the z index, then re-sorts the whole top layer so the new draw order takes effect right
	 * away.
	 */
	private void changeIndex(final int zIndex){
        Scene _scene = game.getCurrentScene();
        enemySprite.setZIndex(zIndex);
        _scene.getTopLayer().sortEntities();
	}
	
	/**
	 * {@link #mVibrator} - the vibrator instance, set by
	 * {@link #enableVibrator(Context)}
	 */
	public Vibrator mVibrator;
	
	/**
	 * Method to Enable the Vibrator
	 * @param pContext
	 * @return boolean if vibrator enabled
	 */
	public boolean enableVibrator( final Context pContext )
    {
            this.mVibrator = (Vibrator) pContext.getSystemService(Context.VIBRATOR_SERVICE);   

            // Returns false when the system gives no vibrator service.
            return ( this.mVibrator != null );

    }
    /**
     * This Method turns the Vibrator on for the given milliseconds
     * @param pMilliseconds
     */
    public void vibrate( final long pMilliseconds )
    {
            // enableVibrator must have succeeded first; otherwise this throws.
            if( this.mVibrator == null )
            {
                    throw new IllegalStateException( "You Need to enable vibration before you ca use it" );
            }
           
            this.mVibrator.vibrate( pMilliseconds );
    }
}
