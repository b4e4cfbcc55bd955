/*
 * Drives one enemy of the survival mode as a state machine kept in state. Each shape modifier this
 * object starts reports back to onModifierFinished, and the attack animation reports to
 * onAnimationEnd. Both pick the next step from state: the enemy walks in from a screen edge, may
 * turn around or jump while growing to full size, and attacks after landing. It respawns off
 * screen after hurting the player or after onHit. init must run before anything else, since every
 * other method uses the sprite and the Survival object it stores.
 */
package com.lanverio.enblade.level;

import com.lanverio.enblade.Survival;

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

public class EnemySurvival implements IShapeModifier.IShapeModifierListener, AnimatedSprite.IAnimationListener{

	
	/**
	 * state is compared with == throughout, so it must only ever be set to one of these constant
	 * objects, never to an equal string built elsewhere.
	 */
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
	public static int Zindex = 2000;

	
	public int posX = 120;
	public int posY;
	public AnimatedSprite enemySprite;
	public String state;
	public String stateAdd;
	public int attackDelay = 0;
	public int enemyY;
	public int enemyIndex;
	
	private Survival survival;
	private int leftLimit;
	private int rightLimit;
	private static int randomPosX;
	/**
	 * Static, so shared by every enemy: the lift used in an IDLE step is whatever the most recent
	 * init or respawn of any enemy drew.
	 */
	private static int randomPosY;
	
	/**
	 * Enemies walk at half size, and the jump scales them from SCALE_AWAL up to SCALE_AKHIR.
	 */
	private float SCALE_AWAL = .5f;
	private float SCALE_AKHIR = 1f;
	private float DURATION_SCALE_1 = .5f;
	
	private Sound playerHitSnd;
	
	private AnimatedSprite bgSprite;
	
	private Sprite hitSprite;

	private AnimatedSprite healthBar;
	
	
	public void init(Survival survival, TiledTextureRegion backTextureRegion, Scene scene, Sprite hitSprite,AnimatedSprite bgSprite){
		
		this.survival = survival;
		this.hitSprite = hitSprite;
		this.bgSprite = bgSprite;
		
		playerHitSnd = survival.playerHitSound;
		healthBar = survival.healthSprite;
		
		// Rotation is applied about the vertical axis, so 180 degrees mirrors the sprite to face
		// left. Culling is disabled so the flipped side still draws, and re-enabled once its
		// vertices are drawn.
		enemySprite = new AnimatedSprite(0, 0, backTextureRegion){
			@Override
			protected void applyRotation(GL10 pGL) {

				GLHelper.disableCulling(pGL);

				final float rotation = this.mRotation;

				if (rotation != 0) {
					final float rotationCenterX = this.mRotationCenterX;
					final float rotationCenterY = this.mRotationCenterY;
					pGL.glTranslatef(rotationCenterX, rotationCenterY, 0);
					pGL.glRotatef(rotation, 0, 1, 0);
					pGL.glTranslatef(-rotationCenterX, -rotationCenterY, 0);
				}
			}
			@Override
			protected void drawVertices(GL10 pGL, Camera pCamera) {
				
				super.drawVertices(pGL, pCamera);
				
				GLHelper.enableCulling(pGL);
				
			}
		};
		
		enemySprite.setScale(SCALE_AWAL);
		
		randomPosY = 50 + new Random().nextInt(60);//Expecting int between 50-109
		// Loops walk frames 0,1,2,1. Elsewhere frames 3 to 5 are the attack, 6 the jump pose, 7
		// the hit pose and 8 the counter pose.
		enemySprite.animate(new long[] { Survival.enemydata.walkAnimationSpeed, Survival.enemydata.walkAnimationSpeed,
				Survival.enemydata.walkAnimationSpeed, Survival.enemydata.walkAnimationSpeed }, 
				new int[] {0,1,2,1}, 1000);

		// Rests the sprite's bottom on the 320-pixel screen height. For example, a scaled height
		// of 100 gives 220, and the IDLE step then lifts it by randomPosY (50 to 109) to a y of
		// 111 to 170.
		enemyY = (int) (320 - enemySprite.getHeightScaled());
		enemySprite.setPosition(1000,enemyY);
		state = IDLE;
		
		// The delay carries this as listener, so its end enters onModifierFinished in IDLE, which
		// starts the first walk from x 1000, off the 480-wide screen.
		enemySprite.addShapeModifier(new DelayModifier(.1f, this));
		
		changeIndex((int)(enemySprite.getY() + enemySprite.getHeightScaled()));
		
		// (getWidth - getWidthScaled)/2 is the gap between the unscaled and scaled edges. For a
		// 100-wide sprite at scale 0.5 that gap is 25, giving leftLimit -25 and rightLimit
		// 480-(25+50)=405, which keep the visible half-size sprite within 0..480.
		leftLimit = (int) ((enemySprite.getWidth() - enemySprite.getWidthScaled()) / 2 * -1f);
		rightLimit = (int) (480 - (((enemySprite.getWidth() - enemySprite.getWidthScaled()) / 2) + enemySprite.getWidthScaled()));
	}
	
	public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {

		if(state == IDLE){
			Random rand = new Random();
			int random = rand.nextInt(2);//Expecting int between 0-1
			randomPosX = rand.nextInt(200);
			changeIndex((int)(enemySprite.getY() + enemySprite.getHeightScaled()));
			if(random == 0){
				int targetRight = (int)(Math.random() * rightLimit);
				enemySprite.setRotation(0f);
				enemySprite.setPosition(0 - randomPosX - enemySprite.getWidthScaled(), enemyY - randomPosY);
				changeIndex((int)(enemySprite.getY() + enemySprite.getHeightScaled()));
				// The distance over walkSpeedModifier gives the duration. For example, a start x
				// of -150, a target of 200 and a speed of 100 give 3.5 s.
				float time = ((-1 * enemySprite.getX()) + targetRight) / Survival.enemydata.walkSpeedModifier;
				enemySprite.addShapeModifier(new MoveXModifier(time, enemySprite.getX(), targetRight, this));								
				state = MOVE_RIGHT;
			}else if(random == 1){
				// Entering from the right, the target lies in [leftLimit, leftLimit+rightLimit).
				int targetLeft = (int)(Math.random() * rightLimit) + leftLimit;
				enemySprite.setRotation(180f);
				enemySprite.setPosition(480 + randomPosX,enemyY - randomPosY);
				changeIndex((int)(enemySprite.getY() + enemySprite.getHeightScaled()));
				float time = (enemySprite.getX() - targetLeft) / Survival.enemydata.walkSpeedModifier;
				enemySprite.addShapeModifier(new MoveXModifier(time, enemySprite.getX(), targetLeft, this));								
				state = MOVE_LEFT;
			}
		}else if(state == MOVE_LEFT || state == MOVE_RIGHT){
			
			int random = new Random().nextInt(2);//Expecting int between 0-1
			if(random == 0){
				if(state == MOVE_RIGHT) {
					//Turn around and walk to a point on the left
					int targetLeft = (int)(Math.random() * enemySprite.getX()) + leftLimit;
					enemySprite.setRotation(180f);
					float time = (enemySprite.getX() - targetLeft) / Survival.enemydata.walkSpeedModifier;
					enemySprite.addShapeModifier(new MoveXModifier(time, enemySprite.getX(), targetLeft, this));								
					state = MOVE_LEFT;
				}else if(state == MOVE_LEFT) {
					//Turn around and walk to a point on the right
					int targetRight = (int) (Math.random() * (rightLimit - enemySprite.getX()) + enemySprite.getX());
					enemySprite.setRotation(0f);
					float time = (targetRight - enemySprite.getX()) / Survival.enemydata.walkSpeedModifier;
					enemySprite.addShapeModifier(new MoveXModifier(time, enemySprite.getX(), targetRight, this));								
					state = MOVE_RIGHT;
				}
			}else if(random == 1){
				// The sprite rises 100 px and falls back, each half taking jumpSpeedModifier/2,
				// while scaling to full size. The listener sits on the parallel modifier, so the
				// JUMP step runs once both parts end.
				enemySprite.addShapeModifier(new ParallelShapeModifier(this, 
						new ScaleModifier(Survival.enemydata.jumpSpeedModifier, SCALE_AWAL, SCALE_AKHIR),
						new SequenceShapeModifier(
							new MoveYModifier(Survival.enemydata.jumpSpeedModifier / 2, enemySprite.getY(), enemySprite.getY() - 100f),
							new MoveYModifier(Survival.enemydata.jumpSpeedModifier / 2, enemySprite.getY() - 100f, enemySprite.getY())
							)));								
				enemySprite.stopAnimation(6);
				// Bring the jumping enemy in front of the walking enemies
				int highestIdx = enemySprite.getZIndex();
				Scene s = survival.getCurrentScene();
				s.sortLayers();
				for(int i = 0; i < s.getTopLayer().getEntityCount(); i++) {
					if(s.getTopLayer().getEntity(i).getZIndex() >= highestIdx && s.getTopLayer().getEntity(i) instanceof AnimatedSprite) {
						AnimatedSprite a = (AnimatedSprite) s.getTopLayer().getEntity(i);
						if(a != survival.skillDoubleScore && 
								a != survival.skillInvulnerability && 
								a != survival.skillRecharge &&
								a != survival.skillThousandSlash) {
							if(a.getCurrentTileIndex() < 0 || a.getCurrentTileIndex() > 2)
								continue;
							else
								highestIdx = s.getTopLayer().getEntity(i).getZIndex() + 1;
						}
					}
				}
				changeIndex(highestIdx);
				state = JUMP;
				return;
			}	
		}else if(state == JUMP){
			// This delay has no listener. The next step comes only from the attack animation
			// ending.
			enemySprite.addShapeModifier(new DelayModifier(0.5f));
			// Plays frames 3 to 5 once, then calls onAnimationEnd.
			enemySprite.animate(new long[] {Survival.enemydata.attackAnimationSpeed, Survival.enemydata.attackAnimationSpeed, 
					Survival.enemydata.attackAnimationSpeed},
					3,5,0,this);
			state = ATTACK;
		}else if(state == SET_POS){
			// Passes the index stored by the last onHit.
			survival.recoverEnemy(enemyIndex);
			randomPosY = 50 + new Random().nextInt(60);//Expecting int between 50-109
			enemySprite.animate(new long[] { Survival.enemydata.walkAnimationSpeed, Survival.enemydata.walkAnimationSpeed,
					Survival.enemydata.walkAnimationSpeed, Survival.enemydata.walkAnimationSpeed }, 
					new int[] {0,1,2,1}, 1000);
			enemySprite.setAlpha(1);
			enemySprite.setScale(SCALE_AWAL);
			enemyY = (int) (320 - enemySprite.getHeightScaled());
			enemySprite.setPosition(1000,enemyY - randomPosY);
			// Restarts the walk cycle through IDLE, as init does.
			enemySprite.addShapeModifier(new DelayModifier(.1f, this));
			state = IDLE;
		}else if(state == END){
			survival.recoverEnemy(enemyIndex);
			randomPosY = 50 + new Random().nextInt(60);//Expecting int between 50-109
			enemySprite.setAlpha(1);
			enemySprite.setScale(SCALE_AWAL);
			enemyY = (int) (320 - enemySprite.getHeightScaled());
			enemySprite.setPosition(1000,enemyY - randomPosY);
		}
	}

    /**
     * Bottom y is used as z index, so enemies lower on screen draw in front. The top layer is
     * re-sorted at once to apply it.
     */
    private void changeIndex(int index) {
    	Scene s = survival.getCurrentScene();
    	enemySprite.setZIndex(index);
    	s.getTopLayer().sortEntities();
    }

	public EnemySurvival() {
		
	}
	
	public void onHit(int index){
		enemyIndex = index;
		// Tile 6 is the jump pose, so this counts hits landed mid-jump.
		if(enemySprite.getCurrentTileIndex() == 6) LevelData.jumpCount++;
		// Tiles 3 to 5 are the attack frames, so a hit during the attack counts as a counter.
		if(enemySprite.getCurrentTileIndex() == 3 || 
		   enemySprite.getCurrentTileIndex() == 4 || 
		   enemySprite.getCurrentTileIndex() == 5){
			
			enemySprite.stopAnimation(8);//counter
			LevelData.counterCount++;
			
		}else{
			enemySprite.stopAnimation(7);
		}
		// Clearing drops any pending walk or jump modifier, so its callback cannot move the state
		// on past SET_POS.
		enemySprite.clearShapeModifiers();
		// The sprite shrinks by 0.3 (0.5 to 0.2 at walking size; 1 to 0.7 after a jump) and fades
		// to half over 1 s. Its end then takes the SET_POS respawn branch.
		enemySprite.addShapeModifier(new ParallelShapeModifier(this,
														 new ScaleModifier(1f, enemySprite.getScaleX(), enemySprite.getScaleX() - 0.3f),
														 new AlphaModifier(1f, 1f, 0.5f)));
		state = SET_POS;
	}

	private void runOnUpdateThread(Runnable pRunnable) {
		
	}

	@Override
	public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		
				
		if(survival.levelFinish){
			
				// After the level is finished, the enemy only drops 300 px and fades, and state is
				// left as it was.
				enemySprite.addShapeModifier(new ParallelShapeModifier(this, 
						 									new AlphaModifier(0.9f, 1f, 0f),
						 									new MoveYModifier(1f, enemySprite.getY(), enemySprite.getY() + 300f)));
			
		}else{
		
			survival.getCurrentScene().getTopLayer().addEntity(hitSprite);
			// Shakes the background 10 px right and back twice, taking 0.2 s in all.
			bgSprite.addShapeModifier(
		   			new SequenceShapeModifier(
		   					new MoveModifier(0.05f, 0, 10, 0, 0),
		   					new MoveModifier(0.05f, 10, 0, 0, 0),
		   					new MoveModifier(0.05f, 0, 10, 0, 0),
		   					new MoveModifier(0.05f, 10, 0, 0, 0)	   					
		   					));
			hitSprite.addShapeModifier(
	   				new AlphaModifier(1f, 1f, 0f));
			if(state == ATTACK) {
				playerHitSnd.play();
				// Life is lost only while invulnerableCount is zero, and it is clamped at 0
				// because the health bar's tile index equals the lives left.
				if(survival.invulnerableCount == 0)
					survival.life--;
				if(survival.life < 0) survival.life = 0;
				healthBar.stopAnimation(survival.life);
				
				enemySprite.addShapeModifier(new ParallelShapeModifier(this, 
						 new AlphaModifier(0.9f, 1f, 0f),
						 new MoveYModifier(1f, enemySprite.getY(), enemySprite.getY() + 300f)));
				changeIndex((int)(enemySprite.getY() + enemySprite.getHeightScaled()));
				state = SET_POS;
				// The removal is queued to the update thread rather than changing the layer from
				// inside this callback.
				survival.runOnUpdateThread(new Runnable() {						
					@Override
					public void run() {
						survival.getCurrentScene().getTopLayer().removeEntity(hitSprite);
					}
				});
			}
		}

	}

}
