/*
 * Drives one walking sprite through a looping state machine that advances whenever a modifier
 * finishes. init builds a sprite that mirrors around its Y axis, parks it off-screen and starts a
 * short delay. Each completion callback reads state, queues the next modifier with this as
 * listener and sets the next state: IDLE, a walk left or right, more walks or a jump, a fall and
 * fade, then a reset back to IDLE. onHit and onDeath redirect the cycle to SET_POS or END.
 * changeIndex ties draw order to the sprite's bottom edge.
 */
package com.lanverio.enblade.level;

import com.lanverio.enblade.Game;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.util.modifier.IModifier;

public class Victim implements IShapeModifier.IShapeModifierListener{
	public VictimData victimData;
	public AnimatedSprite victimSprite;
	public Game game;
	public float SCALE_AWAL=0.5f;
	public float SCALE_AKHIR=1.0f;
	private float DURATION_SCALE_1=0.5f;
	private float DURATION_SCALE_2=0.5f;
	public static String MOVE_RIGHT="moveRight";
	public static String MOVE_LEFT="moveLeft";
	public String IDLE="idle";
	public static String JUMP="jump";
	public static String SET_POS="setPos";
	public static String END="end";
	/**
	 * Holds one of the string fields above and is compared by identity with ==, so it must only be
	 * assigned from those fields.
	 */
	public String state;
	public static int Zindex=1000;
	private int leftLimit;
	private int rightLimit;
	/**
	 * Static, so every Victim shares one entry offset; each init or SET_POS reset rerolls it for
	 * all of them.
	 */
	public static int randomPosY;
	public int victimY;
	
	public void init(Game game, VictimData victimData, TiledTextureRegion mVictim, Scene scene){
		this.victimData=victimData;
		this.game=game;
		
		victimSprite=new AnimatedSprite(0f, 0f, mVictim){
			@Override
			protected void drawVertices(final GL10 pGL, final Camera pCamera) {
				super.drawVertices(pGL, pCamera);
				// Culling is switched off in applyRotation so the mirrored quad, whose back face
				// now points at the camera, still draws; it is switched back on here.
				GLHelper.enableCulling(pGL);
			}

			@Override
			protected void applyRotation(final GL10 pGL) {
					// rotate around the Y axis so 180 degrees mirrors the sprite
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

			
				
		};
		
		
		victimSprite.setScale(SCALE_AWAL);
		
		Random rand = new Random();
		// Gives 50..109, subtracted from victimY when the victim enters, so it walks that far
		// above the bottom row.
		randomPosY=rand.nextInt(60)+50;
		
		// Walk cycle of frames 0,1,2,1, each shown for walkAnimationSpeed ms, looped 1000 times.
		victimSprite.animate(new long[]{victimData.walkAnimationSpeed,victimData.walkAnimationSpeed,victimData.walkAnimationSpeed,victimData.walkAnimationSpeed}, new int[]{0,1,2,1}, 1000);
		
		victimY = (int) (320 - victimSprite.getHeightScaled());
		
		// Past the 480 right bound used for entry, so the sprite stays out of view until the delay
		// ends.
		victimSprite.setPosition(1000, victimY);
		state=IDLE;
		// When this delay finishes, the callback runs in state IDLE and starts the first walk.
		victimSprite.addShapeModifier(new DelayModifier(0.1f, this));
		
		// Scaling keeps the sprite centred in its unscaled box; e.g. width 100 at scale 0.5 gives
		// leftLimit -25 and rightLimit 480-25-50 = 405, which put the visible edges at 0 and 480.
		leftLimit=(int) (((victimSprite.getWidth()-victimSprite.getWidthScaled())/2)*-1);
		rightLimit=(int) (480-((victimSprite.getWidth()-victimSprite.getWidthScaled())/2)-victimSprite.getWidthScaled());
	}

	@Override
	public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
		// Once levelFinish is set, no modifier is queued, so the cycle stops.
		if(!game.levelFinish){
			if(state==IDLE){
				Random rand = new Random();
				int random = rand.nextInt(2); //0 for right, 1 for left
				int randomPosX=rand.nextInt(200);
				if(random==0){
					// Enters off the left edge and walks right to a target below rightLimit; e.g.
					// x=-150, target 200, speed 50 gives 7 s.
					int target = (int)(Math.random() * (rightLimit));
					victimSprite.setRotation(0.0f);
					victimSprite.setPosition(0-randomPosX-victimSprite.getWidthScaled(), victimY-randomPosY);
					
					// The bottom edge's y becomes the z index, so victims lower on screen draw in
					// front.
					changeIndex((int) (victimSprite.getY()+victimSprite.getHeightScaled()));
					float time =(((-1*victimSprite.getX())+target) / victimData.walkSpeedModifier);
					victimSprite.addShapeModifier(new MoveXModifier(time, victimSprite.getX(), target, this));
					state=MOVE_RIGHT;
				}else if(random==1){
					// Enters past x=480, mirrored by the 180 rotation, and walks left to a target
					// between leftLimit and rightLimit+leftLimit.
					int target = (int)(Math.random() * (rightLimit)) + leftLimit;
					victimSprite.setRotation(180.0f);
					victimSprite.setPosition(480+randomPosX, victimY-randomPosY);
					
					changeIndex((int) (victimSprite.getY()+victimSprite.getHeightScaled()));
					float time = ((victimSprite.getX()-target) / victimData.walkSpeedModifier);
					victimSprite.addShapeModifier(new MoveXModifier(time, victimSprite.getX(), target, this));
					state=MOVE_LEFT;
				}
			}else if(state==MOVE_RIGHT||state==MOVE_LEFT){
				Random rand = new Random();
				int random = rand.nextInt(2); //0 for move, 1for jump
				if(random==0){
					int target;
					if(state==MOVE_RIGHT){
						// Turns around toward a target between leftLimit and the current x;
						// duration is distance over walkSpeedModifier.
						target = (int)(Math.random() * victimSprite.getX()) + leftLimit;
						victimSprite.setRotation(180.0f);
						float time =((victimSprite.getX()-target) / victimData.walkSpeedModifier);
						victimSprite.addShapeModifier(new MoveXModifier(time, victimSprite.getX(), target, this));
						state=MOVE_LEFT;	
					}else{
						// Target lies between the current x and rightLimit.
						target = (int)(Math.random() * ((rightLimit)-(victimSprite.getX())) + victimSprite.getX());
						victimSprite.setRotation(0.0f);
						float time =((target-victimSprite.getX()) / victimData.walkSpeedModifier);
						victimSprite.addShapeModifier(new MoveXModifier(time, victimSprite.getX(), target, this));
						state=MOVE_RIGHT;
					}
				}else if(random==1){
					// The sprite grows from SCALE_AWAL to SCALE_AKHIR over jumpSpeedModifier
					// seconds while rising 100 px and falling back; only the parallel wrapper has
					// this listener, so one callback fires.
					victimSprite.addShapeModifier(new ParallelShapeModifier(this, 
							new ScaleModifier(victimData.jumpSpeedModifier, SCALE_AWAL, SCALE_AKHIR),
							new SequenceShapeModifier(
									new MoveYModifier((victimData.jumpSpeedModifier/2.0f), victimSprite.getY(), victimSprite.getY()-100),
									new MoveYModifier((victimData.jumpSpeedModifier/2.0f), victimSprite.getY()-100, victimSprite.getY())
									)));
					victimSprite.stopAnimation(3);
					
					// bring the jumping victim in front of the other walking sprites, skill icons excluded
					int highestIdx=0;
					Scene scene=game.getCurrentScene();
					for(int i=0;i<scene.getTopLayer().getEntityCount();i++){
						// Only sprites on walk tiles 0..2 count, so jump, hit and death poses are
						// skipped; highestIdx ends one above the largest such z index.
						if(scene.getTopLayer().getEntity(i).getZIndex()>=highestIdx && scene.getTopLayer().getEntity(i) instanceof AnimatedSprite){
							AnimatedSprite child=(AnimatedSprite) scene.getTopLayer().getEntity(i);
							if(child!=game.skillDoubleScore && child!=game.skillInvulnerability
									&& child!=game.skillRecharge && child!=game.skillThousandSlash
									&& child.getCurrentTileIndex()>=0 && child.getCurrentTileIndex()<=2){
								highestIdx=scene.getTopLayer().getEntity(i).getZIndex()+1;
							}
						}
					}
					changeIndex(highestIdx);
					
					state=JUMP;
				}	
			}else if(state==JUMP){
				// After landing, the sprite drops 300 px while fading out over 1 s.
				victimSprite.addShapeModifier(new ParallelShapeModifier(this, 
						new AlphaModifier(1.0f, 1.0f, 0.0f),
						new MoveYModifier(1.0f, victimSprite.getY(), victimSprite.getY()+300)));
				
				changeIndex((int) (victimSprite.getY()+victimSprite.getHeightScaled()));
				
				state=SET_POS;
			}else if(state==SET_POS){
				// If the sprite reference is null, Game.victimTemp is used instead.
				if(victimSprite==null){
					victimSprite=Game.victimTemp;
				}

				Random rand = new Random();
				randomPosY=rand.nextInt(60)+50;
				
				// Repeats the setup from init, restoring full alpha, then queues the delay that
				// leads back to IDLE.
				victimSprite.setScale(SCALE_AWAL);
				victimSprite.setAlpha(1.0f);
				
				victimSprite.animate(new long[]{victimData.walkAnimationSpeed,victimData.walkAnimationSpeed,victimData.walkAnimationSpeed,victimData.walkAnimationSpeed}, new int[]{0,1,2,1}, 1000);
				
				victimY = (int) (320 - victimSprite.getHeightScaled());
				
				victimSprite.setPosition(1000, victimY);
				
				victimSprite.addShapeModifier(new DelayModifier(0.1f, this));
				state=IDLE;
			}else if(state==END){
				// Parks the sprite off-screen and queues nothing, so this victim's cycle ends
				// here.
				victimSprite.setScale(SCALE_AWAL);
				victimSprite.setPosition(1000, 1000);
			}
		}
	}
	
	/**
	 * Shows tile 5, and the 0.5 s fade queued below returns control to the callback in SET_POS
	 * (respawn) or END (park), chosen by isEnd.
	 */
	public void onHit(Boolean isEnd){
		victimSprite.stopAnimation(5);
		victimSprite.addShapeModifier(new ParallelShapeModifier(this, 
			new AlphaModifier(1.0f, 1.0f, 0.0f),
			new MoveYModifier(1.0f, victimSprite.getY(), victimSprite.getY()-500)));
		victimSprite.clearShapeModifiers();
		
		changeIndex((int) (victimSprite.getY()+victimSprite.getHeightScaled()));
		
		victimSprite.addShapeModifier(new AlphaModifier(0.5f, 1.0f, 0.0f, this));
		
		if(!isEnd){
			state=SET_POS;
		}else{
			state=END;
		}	
	}
	
	/**
	 * Shows tile 4, shrinks the sprite by 0.3 and fades it to half alpha over 1 s, then continues
	 * through SET_POS or END like onHit.
	 */
	public void onDeath(Boolean isEnd){
		victimSprite.stopAnimation(4);
		
		victimSprite.clearShapeModifiers();
		victimSprite.addShapeModifier(new ParallelShapeModifier(this, 
				new ScaleModifier(1.0f, victimSprite.getScaleX(), victimSprite.getScaleX()-0.3f),
				new AlphaModifier(1.0f, 1.0f, 0.5f)));
		
		changeIndex((int) (victimSprite.getY()+victimSprite.getHeightScaled()));
		
		state=END;
		
		if(!isEnd){
			state=SET_POS;
		}else{
			state=END;
		}
	}
	
	/**
	 * A new z index only changes draw order once the top layer is re-sorted.
	 */
	private void changeIndex(int index){
		victimSprite.setZIndex(index);
		game.getCurrentScene().getTopLayer().sortEntities();
	}
}
