/*
 * Runs one boss enemy as a state machine driven by its own callbacks: each shape modifier it
 * starts names this object as listener, so onModifierFinished picks the next move from state, and
 * the attack animation reports back through onAnimationEnd. init places a mirrored sprite outside
 * the play area and starts a short delay. After that the boss walks in from a random side, then
 * either turns toward a new x between the limits or jumps toward the viewer, attacks, and jumps
 * back to resume walking in the direction stored in state2. onHit and onDeath cut in by clearing
 * the running modifiers, and damage goes to the shared Game life and health bar.
 */
package com.lanverio.enblade.level;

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

public class Boss  implements IShapeModifier.IShapeModifierListener, AnimatedSprite.IAnimationListener{
	/**
	 * State values are compared with ==, so state and state2 must be assigned from these constants
	 * rather than from equal strings built elsewhere.
	 */
	public static String IDLE		= "idle";
	public static String MOVE_RIGHT	= "moveRight";
	public static String MOVE_LEFT	= "moveLeft";
	public static String NEXT_LEFT	= "nextLeft";
	public static String NEXT_RIGHT	= "nextRight";
	public static String JUMP		= "jump";
	public static String JUMP_2		= "jump2";
	public static String ATTACK		= "attack";
	public static String HIT		= "hit";
	public static String BACK		= "back";
	public static String END		= "end";
	public static String SET_POS	= "setPos";
	
	public static int Zindex = 2000;
	
	private BossData bossData;
	private Game game;
	private Sprite hitSprite;
	/**
	 * Set once in init as 320 minus the scaled height; walking height is derived from it.
	 */
	private int bossY;
	/**
	 * Random 50 to 109 chosen once in init; the boss walks at bossY minus this.
	 */
	private int randomPosY;
	private static int positionY;
	
	public AnimatedSprite bossSprite;
	public String state;
	public String state2;

	/**
	 * X range for walk targets in unscaled sprite coordinates, derived in init from the gap that
	 * center scaling leaves around the drawn sprite.
	 */
	private int leftLimit;
	private int rightLimit;
	
	private Sound playerHitSnd;
	
	/**
	 * Scale while walking and after jumping forward; every jump animates between these two.
	 */
	private float SCALE_AWAL = 0.5f;
	private float SCALE_AKHIR = 1f;
	private float DURATION_SCALE_1 = 0.5f;
	
	private AnimatedSprite bgSprite;
	private AnimatedSprite healthBar;
	
	public void init(Game game, BossData data, TiledTextureRegion mBoss, Scene scene, Sprite hitSprite, AnimatedSprite bgSprite){
		this.game = game;
		bossData =  data;
		this.hitSprite = hitSprite;
		this.bgSprite = bgSprite;
		this.playerHitSnd = game.playerHitSound;
		this.healthBar = game.healthSprite;
		
		bossSprite = new AnimatedSprite(0, 0, mBoss){
			// rotate around the Y axis so that 180 degrees mirrors the sprite
			@Override
			protected void applyRotation(final GL10 pGL) {
				// A 180 degree Y rotation shows the quad's back face, so culling is off while
				// drawing and turned back on in drawVertices afterwards.
				GLHelper.disableCulling(pGL);
				final float rotation = this.mRotation;
				if(rotation != 0) {
					final float rotationCenterX = this.mRotationCenterX;
					final float rotationCenterY = this.mRotationCenterY;
	
					// Translate to the rotation center, rotate about Y, translate back, so the
					// mirror pivots on the center rather than the origin.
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

        Random rand1 = new Random();
        this.randomPosY = rand1.nextInt(60) + 50;
		// Walk cycle of tiles 0, 1, 2, 1, each shown walkAnimationSpeed ms, repeated for 1000
		// loops.
		bossSprite.animate(new long[]{bossData.walkAnimationSpeed, bossData.walkAnimationSpeed, bossData.walkAnimationSpeed, bossData.walkAnimationSpeed}, new int[]{0, 1, 2, 1},1000);
		bossSprite.setScale(this.SCALE_AWAL);
		
		// For example a scaled height of 90 gives bossY 230.
		bossY = (int)(320-bossSprite.getHeightScaled());
		positionY = bossY - randomPosY;
		// X 1000 lies beyond the 480 used as the right edge, so the boss stays out of the play
		// area until the IDLE step repositions it.
		bossSprite.setPosition(1000, bossY);
		state = IDLE;
		// When this 0.1 s delay finishes, onModifierFinished runs with state IDLE and starts the
		// entry walk.
		bossSprite.addShapeModifier(new DelayModifier(0.1f,this));
		
		// Scaling about the center leaves (width - widthScaled)/2 on each side: width 200 at scale
		// 0.5 gives leftLimit -50 and rightLimit 480 - 50 - 100 = 330, so the drawn sprite spans 0
		// to 480.
		this.leftLimit = (int)(((bossSprite.getWidth() - bossSprite.getWidthScaled()) / 2) *-1);
		this.rightLimit = (int)(480 - ((bossSprite.getWidth() - bossSprite.getWidthScaled()) / 2) - bossSprite.getWidthScaled());
	}
	
	@Override
	public void onModifierFinished(IModifier<IShape> pModifier,final IShape pItem) {
		// Once the level is finished no new movement is scheduled, so the boss halts after its
		// current modifier.
		if(!game.levelFinish){
			if(state == IDLE){
				Random rand1 = new Random();
				// random1 picks the entry side; randomPosX adds 0 to 199 px of extra distance
				// outside the edge.
				int random1 = rand1.nextInt(2);
				int randomPosX = rand1.nextInt(200);
				// The sprite's bottom y serves as z-index, so a boss lower on screen sorts after
				// entities with smaller values.
				this.changeIndex((int)(bossSprite.getY()+bossSprite.getHeightScaled()));
				if(random1 ==0){
					int nextPos = (int)(Math.random() * rightLimit);
					bossSprite.setRotation(0);
					// Starts fully left of x 0, unmirrored, at walking height.
					bossSprite.setPosition(0-randomPosX-bossSprite.getWidthScaled(), bossY- randomPosY);
					changeIndex((int)(bossSprite.getY()+bossSprite.getHeightScaled()));
					// Duration is distance over walkSpeedModifier in pixels per second: from x
					// -150 to 200 at 50 gives 7 s.
					float durationMove = ((-1 * bossSprite.getX()) + nextPos)  / bossData.walkSpeedModifier;
					bossSprite.addShapeModifier(new MoveXModifier(durationMove, bossSprite.getX(), nextPos, this));
					state=MOVE_RIGHT;
					// state2 holds the direction of the walk that follows an attack; after walking
					// right it is left.
					state2=NEXT_LEFT;
				}else if(random1 ==1){
					int nextPos = (int)(Math.random() * rightLimit) + leftLimit;
					bossSprite.setRotation(180);
					bossSprite.setPosition(480 + randomPosX, bossY - randomPosY);
					changeIndex((int)(bossSprite.getY()+bossSprite.getHeightScaled()));
					float durationMove = (bossSprite.getX() - nextPos)  / bossData.walkSpeedModifier;
					bossSprite.addShapeModifier(new MoveXModifier(durationMove, bossSprite.getX(), nextPos, this));
					state=MOVE_LEFT;
					state2=NEXT_RIGHT;
				}
			}
			else if(state == MOVE_LEFT || state == MOVE_RIGHT){
				int random1 = new Random().nextInt(2);
				if(random1==0){
					if(state == MOVE_RIGHT){
						// Target between leftLimit and current x plus leftLimit, so the walk heads
						// left from here.
						int nextPos = (int)(Math.random() * bossSprite.getX()) + leftLimit;
						bossSprite.setRotation(180);
						float durationMove = (bossSprite.getX() - nextPos)  / bossData.walkSpeedModifier;
						bossSprite.addShapeModifier(new MoveXModifier(durationMove, bossSprite.getX(), nextPos, this));
						state=MOVE_LEFT;
						state2=NEXT_RIGHT;
					}else if(state == MOVE_LEFT){
						int nextPos = (int)(Math.random() * (rightLimit - bossSprite.getX())+bossSprite.getX());
						bossSprite.setRotation(0);
						float durationMove = (nextPos-bossSprite.getX())  / bossData.walkSpeedModifier;
						bossSprite.addShapeModifier(new MoveXModifier(durationMove, bossSprite.getX(), nextPos, this));
						state=MOVE_RIGHT;
						state2=NEXT_LEFT;
					}
				}else{
					// Jump forward: scale 0.5 to 1 over jumpSpeedModifier seconds while rising 100
					// px and dropping back in two halves (default 2 s: 1 s up, 1 s down); the
					// parallel wrapper calls back once both finish, reaching the JUMP branch.
					bossSprite.addShapeModifier(new ParallelShapeModifier(this,
						new ScaleModifier(bossData.jumpSpeedModifier, this.SCALE_AWAL, this.SCALE_AKHIR),
						new SequenceShapeModifier(
								new MoveYModifier(bossData.jumpSpeedModifier/2, bossSprite.getY(), bossSprite.getY()-100.0f),
								new MoveYModifier(bossData.jumpSpeedModifier/2, bossSprite.getY()-100.0f, bossSprite.getY())
						)
					));
					// Freeze on tile 6 for the length of the jump.
					bossSprite.stopAnimation(6);
					// Finds one more than the highest z among top-layer animated sprites on tiles
					// 0 to 2, skipping the four skill sprites, so the jumping boss sorts above
					// them; 0 when none qualify.
					int zIndexIsMax = 0;
					Scene scene = game.getCurrentScene();
					for(int i = 0; i < scene.getTopLayer().getEntityCount(); i++){
						if(scene.getTopLayer().getEntity(i).getZIndex() >= zIndexIsMax){
							if(scene.getTopLayer().getEntity(i) instanceof AnimatedSprite){
								AnimatedSprite objAnimated = (AnimatedSprite)scene.getTopLayer().getEntity(i);
								if(objAnimated != game.skillDoubleScore && objAnimated != game.skillInvulnerability
										&& objAnimated != game.skillRecharge && objAnimated != game.skillThousandSlash){
									if(objAnimated.getCurrentTileIndex() >= 0 && objAnimated.getCurrentTileIndex() <= 2){
										zIndexIsMax = scene.getTopLayer().getEntity(i).getZIndex()+1;
									}
								}
							}
						}
					}
					changeIndex(zIndexIsMax);
					state=JUMP;
				}
			}else if(state == JUMP){
				// This delay has no listener, so it never calls back here; the next step comes
				// from onAnimationEnd.
				bossSprite.addShapeModifier(new DelayModifier(0.5f));
				// Plays tiles 3 to 5 once (loop count 0), with frame times truncated to long, and
				// reports the end to onAnimationEnd.
				bossSprite.animate(new long[]{(long)bossData.attackAnimationSpeed, (long)bossData.attackAnimationSpeed, (long)bossData.attackAnimationSpeed}, 3, 5, 0, this);
				state=ATTACK;
			}else if(state == END){
				// Removal is deferred to the update thread instead of done inside this callback,
				// which runs while the scene is updating its entities.
				game.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						game.getCurrentScene().getTopLayer().removeEntity(bossSprite);
					}
				});
			}else if(state == SET_POS){
				// Restarts the walk cycle that stopAnimation froze during the jumps.
				bossSprite.animate(new long[]{bossData.walkAnimationSpeed, bossData.walkAnimationSpeed, bossData.walkAnimationSpeed, bossData.walkAnimationSpeed}, new int[]{0, 1, 2, 1},1000);
				if(state2 == NEXT_LEFT){
					// After a rightward walk, go left to a target between leftLimit and current x
					// plus leftLimit.
					int nextAction = (int) (Math.random() * bossSprite.getX()) + leftLimit;
					bossSprite.setRotation(180);
					float durationMove1 = (bossSprite.getX() - nextAction) / bossData.walkSpeedModifier;
					bossSprite.addShapeModifier(new MoveXModifier(durationMove1, bossSprite.getX(), nextAction, this));
					state=MOVE_LEFT;
					state2=NEXT_RIGHT;
				}else if(state2 == NEXT_RIGHT){
					// After a leftward walk, go right to a target between current x and
					// rightLimit.
					int nextAction = (int) (Math.random() * (rightLimit-bossSprite.getX()) + bossSprite.getX());
					bossSprite.setRotation(0);
					float durationMove1 = (nextAction-bossSprite.getX())  / bossData.walkSpeedModifier;
					bossSprite.addShapeModifier(new MoveXModifier(durationMove1, bossSprite.getX(), nextAction, this));
					state=MOVE_RIGHT;
					state2=NEXT_LEFT;
				}
				// Restores bottom-edge z-order in place of the raised index used during the jump.
				changeIndex((int)(bossSprite.getY()+bossSprite.getHeightScaled()));
			}
		}
	}
	
	@Override
	public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		// With the level finished the boss fades over 0.9 s while sinking 300 px; the finish
		// callback then does nothing because levelFinish is set.
		if(game.levelFinish){
			bossSprite.addShapeModifier(new ParallelShapeModifier(this,
				new AlphaModifier(0.9f, 1, 0),
				new MoveYModifier(1, bossSprite.getY(), bossSprite.getY()+300.0f))
			);
		}else{
			this.game.getCurrentScene().getTopLayer().addEntity(hitSprite);
			// Screen shake: four 0.05 s moves of the background between x 0 and 10 at y 0, 0.2 s
			// in total.
			this.bgSprite.addShapeModifier(new SequenceShapeModifier(
				new MoveModifier(0.05f, 0, 10, 0, 0),
				new MoveModifier(0.05f, 10, 0, 0, 0),
				new MoveModifier(0.05f, 0, 10, 0, 0),
				new MoveModifier(0.05f, 10, 0, 0, 0)
			));
			hitSprite.addShapeModifier(new AlphaModifier(1, 1, 0));
			if(state == ATTACK){				
				this.playerHitSnd.play();
				// Two life per attack unless invulnerableCount is nonzero; below zero it is
				// clamped, so life 1 becomes -1 and then 0.
				if(game.invulnerableCount == 0){
					game.life = game.life-2;
				}
				if(game.life < 0){
					game.life = 0;
				}
				if(game.life >= 0){
					// The health bar's tile index equals remaining life.
					this.healthBar.stopAnimation(game.life);
				}
				// Jump back: scale 1 to 0.5 on the same 100 px arc, ending at the current y; its
				// finish runs the SET_POS branch.
				bossSprite.addShapeModifier(new ParallelShapeModifier(this,
						new ScaleModifier(bossData.jumpSpeedModifier, this.SCALE_AKHIR, this.SCALE_AWAL),
						new SequenceShapeModifier(
								new MoveYModifier(bossData.jumpSpeedModifier/2, bossSprite.getY(), bossSprite.getY()-100.0f),
								new MoveYModifier(bossData.jumpSpeedModifier/2, bossSprite.getY()-100.0f, bossSprite.getY())
						)
				));
				bossSprite.stopAnimation(6);
				state=SET_POS;
				game.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						game.getCurrentScene().getTopLayer().removeEntity(hitSprite);
					}
				});
			}
		}
	}
	
	public void onHit(){
		// Tiles 3 to 5 are the attack frames from the JUMP branch; a hit during them shows tile 8,
		// otherwise tile 7.
		if(this.bossSprite.getCurrentTileIndex() >= 3 && this.bossSprite.getCurrentTileIndex() <= 5){
			this.bossSprite.stopAnimation(8);
		}else{
			this.bossSprite.stopAnimation(7);
		}
		// Clearing pending walks and jumps stops their callbacks, so only the recoil below
		// advances state.
		bossSprite.clearShapeModifiers();
		// The recoil lands at walking height bossY - randomPosY rather than where the hit
		// happened.
		bossSprite.addShapeModifier(new ParallelShapeModifier(this,
			new ScaleModifier(bossData.jumpSpeedModifier, this.SCALE_AKHIR, this.SCALE_AWAL),
			new SequenceShapeModifier(
					new MoveYModifier(bossData.jumpSpeedModifier/2, bossSprite.getY(), bossSprite.getY()-100.0f),
					new MoveYModifier(bossData.jumpSpeedModifier/2, bossSprite.getY()-100.0f, bossY - randomPosY)
			)
	));
		// Unlike the jump, every top-layer entity counts here: z becomes one more than the highest
		// index present.
		int zIndexIsMax = 0;
		Scene scene = game.getCurrentScene();
		for(int i = 0; i < scene.getTopLayer().getEntityCount(); i++){
			if(scene.getTopLayer().getEntity(i).getZIndex() >= zIndexIsMax){
				zIndexIsMax = scene.getTopLayer().getEntity(i).getZIndex()+1;
			}
		}
		changeIndex(zIndexIsMax);
		state=SET_POS;
	}
	
	public void onDeath(){
		if(this.bossSprite.getCurrentTileIndex() >= 3 && this.bossSprite.getCurrentTileIndex() <= 5){
			this.bossSprite.stopAnimation(8);
		}else{
			this.bossSprite.stopAnimation(7);
		}
		bossSprite.clearShapeModifiers();
		// Shrinks by 0.3 from the current scale and fades over 1 s; its finish sees state END and
		// removes the sprite.
		bossSprite.addShapeModifier(new ParallelShapeModifier(this,
			new ScaleModifier(1, this.bossSprite.getScaleX(), this.bossSprite.getScaleX() - 0.3f),
			new AlphaModifier(1, 1, 0)
		));
		game.getCurrentScene().getTopLayer().sortEntities();
		state=END;
	}
	

	/**
	 * Sets z and re-sorts the top layer so the new index takes effect in drawing order.
	 */
	private void changeIndex(int zIndex){
		Scene scene = game.getCurrentScene();
		bossSprite.setZIndex(zIndex);
		scene.getTopLayer().sortEntities();
	}
}
