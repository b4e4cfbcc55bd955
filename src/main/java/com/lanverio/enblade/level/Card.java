/*
 * Models one card as four sprites sharing a position: a back, a front, and top and bottom halves
 * that appear only when the card is slashed. flip swaps faces by scaling one to zero width and the
 * other up, and the listener-bearing sequence it builds calls onModifierFinished, which toggles
 * isFlipped and ends isFlipping. slash acts only on a flipped card, hiding the front and sending
 * the halves apart while they fade. The scale setters apply to whichever face is showing, and
 * reset returns everything to the unflipped back at the stored position.
 */
package com.lanverio.enblade.level;

import com.lanverio.enblade.Reflex;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseBounceOut;

public class Card implements IShapeModifier.IShapeModifierListener {
/* initialize variable */
	public static int TYPE_ENEMY = 1;
	public static int TYPE_CIVILIAN = 2;
	public static int TYPE_DIAMOND = 3;
	public static int TYPE_HEALTH = 4;
	public static int TYPE_BOMB = 5;
	
	private Reflex reflex;
	private Sprite cardBack;
	private Sprite cardFront;
	private Sprite cardTop;
	private Sprite cardBottom;
	private Boolean isFlipped;
	private Boolean isFlipping;
	private Boolean isSlashed;
	private Boolean isVisible;
	/**
	 * Logical position kept apart from the sprites' own positions, which slash moves; reset
	 * re-applies it.
	 */
	private int x = 0, y = 0;
	/**
	 * Scale the showing face should have; flip and slash read it.
	 */
	private float scaleX = 1, scaleY = 1;
	
	public int type = 0;
	
/* Constructor */
	public Card(int type,Reflex reflex,TextureRegion cardBackTexReg,
			TextureRegion cardFrontTexReg, TextureRegion cardTopTexReg,
			TextureRegion cardBottomTexReg) {
		this.type = type;
		this.reflex = reflex;
		cardBack = new Sprite(0,0,cardBackTexReg);
		cardFront = new Sprite(0,0,cardFrontTexReg);
		cardTop = new Sprite(0,0,cardTopTexReg);
		cardBottom = new Sprite(0,0,cardBottomTexReg);
		// The front stays hidden at X scale 0 until a flip, and the halves until slash() gives them
		// the face scale.
		cardFront.setScaleX(0); cardTop.setScaleX(0); cardBottom.setScaleX(0);
		isFlipped = false; isFlipping = false; isSlashed = false; isVisible = false;
	}
	
/* getter setter */
	
	public Sprite getCardFront() {
		return cardFront;
	}
	
	public Sprite getCardBack() {
		return cardBack;
	}

	public int getY() {
		return this.y;
	}

	public void setY(int y) {
		this.y = y;
		cardBack.setPosition(cardBack.getX(), this.y);
		// The front takes the back's X so both faces stay aligned.
		cardFront.setPosition(cardBack.getX(), this.y);
		cardTop.setPosition(cardTop.getX(), this.y);
		cardBottom.setPosition(cardBottom.getX(), this.y);
	}

	public int getX() {
		return this.x;
	}

	public void setX(int x) {
		this.x = x;
		cardBack.setPosition(this.x, cardBack.getY());
		cardFront.setPosition(this.x, cardBack.getY());
		cardTop.setPosition(this.x, cardBack.getY());
		cardBottom.setPosition(this.x, cardBack.getY());
	}

	public float getScaleY() {
		return this.scaleY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
		// Only the face showing is rescaled, so the hidden one keeps its X scale 0; an unflipped
		// card set to scaleX 0.8 changes just the back.
		if (this.isFlipped) {
			cardFront.setScaleY(this.scaleY);
			cardTop.setScaleY(this.scaleY);
			cardBottom.setScaleY(this.scaleY);
		} else {
			cardBack.setScaleY(this.scaleY);
		}
	}

	public float getScaleX() {
		return this.scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
		if (this.isFlipped) {
			cardFront.setScaleX(this.scaleX);
			cardTop.setScaleX(this.scaleX);
			cardBottom.setScaleX(this.scaleX);
		} else {
			cardBack.setScaleX(this.scaleX);
		}
	}

	public Boolean getIsFlipped() {
		return this.isFlipped;
	}

	public Boolean getIsSlashed() {
		return this.isSlashed;
	}

	public Boolean getIsFlipping() {
		return this.isFlipping;
	}

	public Boolean getIsVisible() {
		return this.isVisible;
	}

/* Methods */
	public void addToScene(Scene scene){
		// The halves go in first and the front last, after the back, which sets their order within
		// the layer.
		scene.getTopLayer().addEntity(cardTop);
		scene.getTopLayer().addEntity(cardBottom);
		scene.getTopLayer().addEntity(cardBack);
		scene.getTopLayer().addEntity(cardFront);
		this.isVisible = true;
	}
	
	public void removeFromScene(Scene scene){
		scene.getTopLayer().removeEntity(cardTop);
		scene.getTopLayer().removeEntity(cardBottom);
		scene.getTopLayer().removeEntity(cardBack);
		scene.getTopLayer().removeEntity(cardFront);
		this.isVisible = false;
	}
	
	public void flip(float duration) {
		this.isFlipping = true;
		// Clearing all four ends any flip or slash in progress before new modifiers start.
		cardBack.clearShapeModifiers();
		cardFront.clearShapeModifiers();
		cardTop.clearShapeModifiers();
		cardBottom.clearShapeModifiers();
		if (!this.isFlipped) {
			// With duration 0.5 the back bounces up from 0 over 1 s and shrinks from 1 to 1.5 s,
			// then the front grows from 1.5 to 2 s; only the front sequence calls back, so the
			// toggle lands at 2 s.
			cardBack.addShapeModifier(new SequenceShapeModifier(
					new ScaleModifier(1, 0, scaleX, EaseBounceOut.getInstance()),
					new ScaleModifier(duration, scaleX, 0, this.scaleY, this.scaleY)));
			cardFront.addShapeModifier(new SequenceShapeModifier(this,
					new DelayModifier(duration+1),
					new ScaleModifier(duration, 0, scaleX, this.scaleY, this.scaleY)));
		} else {
			// Reverse order: the front shrinks, the back grows after it and then scales to 0 over
			// 1 s; the toggle comes after all three steps, 2 times duration plus 1 s.
			cardFront.addShapeModifier(new ScaleModifier(duration, scaleX, 0, this.scaleY, this.scaleY));
			cardBack.addShapeModifier(new SequenceShapeModifier(this,
					new DelayModifier(duration),
					new ScaleModifier(duration, 0, scaleX, this.scaleY, this.scaleY),
					new ScaleModifier(1, scaleX, 0)));
		}
	}
	
	public void slash() {
		// Only a flipped card, front showing, can be slashed; otherwise nothing changes.
		if (this.isFlipped) {
			this.isSlashed = true;
			this.isFlipping = true;
			// No listener is attached below, so isFlipping stays true until reset or a later flip
			// finishes.
			this.isFlipped = false;
			cardFront.setAlpha(0);
			cardTop.clearShapeModifiers();
			cardBottom.clearShapeModifiers();
			// The halves take the face scale in place of the X scale 0 they were hidden at.
			cardTop.setScaleX(this.scaleX);
			cardTop.setScaleY(this.scaleY);
			cardBottom.setScaleX(this.scaleX);
			cardBottom.setScaleY(this.scaleY);
			// The top half drifts 200 px up and left while fading over 1 s; the bottom half goes
			// 200 px down and right.
			cardTop.addShapeModifier(new ParallelShapeModifier(new AlphaModifier(1, 1, 0),
					new MoveModifier(1, cardTop.getX(), cardTop.getX() -200, cardTop.getY(), cardTop.getY() -200)));
			cardBottom.addShapeModifier(new ParallelShapeModifier(new AlphaModifier(1, 1, 0),
					new MoveModifier(1, cardBottom.getX(), cardBottom.getX() +200, cardBottom.getY(), cardBottom.getY() +200)));
		}
	}
	
	// toggles the flipped state once a flip animation finishes
	@Override
	public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
		// Only the sequences built with this listener in flip arrive here, and both branches end
		// the flip.
		if (!this.isFlipped) {
			this.isFlipping = false;
			this.isFlipped = true;
		} else {
			this.isFlipping = false;
			this.isFlipped = false;
		}
	}
	
	public void reset() {
		cardBack.clearShapeModifiers();
		cardFront.clearShapeModifiers();
		cardTop.clearShapeModifiers();
		cardBottom.clearShapeModifiers();
		// A flip may have left the back at scale 0, so it gets the stored scaleX back.
		cardBack.setScaleX(this.scaleX);
		cardFront.setScaleX(0);
		cardTop.setScaleX(0);
		cardBottom.setScaleX(0);
		// Re-placing at the stored position pulls the halves back from where slash moved them.
		setX(this.x);
		setY(this.y);
		cardFront.setAlpha(1);
		cardTop.setAlpha(1);
		cardBottom.setAlpha(1);
		this.isFlipped = false;
		this.isFlipping = false;
		this.isSlashed = false;
		// isVisible is cleared although no sprite is taken out of the scene here.
		this.isVisible = false;
	}
}
