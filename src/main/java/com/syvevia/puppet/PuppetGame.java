/*
 * Draws a cartoon face of two eyes with eyeballs and brows plus a mouth, animated by touch, random
 * gaze changes, blinking and microphone level. create loads one texture atlas and makes this class
 * its own input processor. touchDown gives a pointer to the brows (upper half) or the eyeballs
 * (lower half), and render follows that pointer each frame until it lifts. Each frame update
 * advances gaze, blink and mouth easing from the frame time; the left eye is then drawn freely and
 * the right eye inside a scissor rectangle computed in resize. AudioPeak sets the mouth target
 * that update eases toward.
 */
package com.syvevia.puppet;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.util.Random;

public class PuppetGame implements ApplicationListener, InputProcessor {

	OrthographicCamera cam;
	SpriteBatch batch;
	Texture texture;
	
	TextureRegion reg_eyeball;
	TextureRegion reg_eyeback;
	TextureRegion reg_eye;
	TextureRegion reg_eyebrow;
	TextureRegion reg_mouth;
	
	Vector3 camvec=new Vector3();
	Vector3 touchvec=new Vector3();
	Vector3 dragvec=new Vector3();
	Vector3 tempvec=new Vector3();
	Vector3 lookvec=new Vector3();
	/**
	 * eyebrow_y shifts both brows vertically; eyebrow_x is passed as the rotation in degrees,
	 * mirrored for the right brow.
	 */
	float eyebrow_y=0f;
	float eyebrow_x=0f;
	
	/**
	 * -1 means no finger is assigned; otherwise the value is the libGDX pointer index captured in
	 * touchDown.
	 */
	int pointer_brow=-1;
	int pointer_eyes=-1;
	
	Vector3 touch_brow=new Vector3();
	Vector3 touch_eyes=new Vector3();
	
	Rectangle scissors = new Rectangle();
	Rectangle clipBounds = new Rectangle();
	
	float twinkle_time=1f;
	float twinkle_mod=1f;
	float timer=0;
	boolean do_twinkle=false;
	
	//Controlled look direction
	float change_look_timer=0f;
	
	float amplitude_cr=0f;
	float amplitude_to=0f;
	
	public boolean use_mic=true;
	
	Random rnd=new Random();
	
	@Override
	public void create() {
		
		// Calling resize here creates cam and the scissor rectangle before the first render or
		// touch uses them.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		texture = new Texture(Gdx.files.internal("gfx.png"),true);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		reg_eye=new TextureRegion(texture, 0, 384, 128, 128);
		reg_eyeball=new TextureRegion(texture, 384, 384, 128, 128);
		
		reg_eyeback=new TextureRegion(texture, 128, 384, 64, 64);
		reg_eyebrow=new TextureRegion(texture, 256, 384, 64, 64);
		
		reg_mouth=new TextureRegion(texture, 128, 0, 128, 128);
		
		batch = new SpriteBatch();
		Gdx.input.setInputProcessor(this);
		
		// The first random gaze change comes after 1 to 3 seconds.
		change_look_timer=1f + rnd.nextFloat()*2f;
	}

	@Override
	public void dispose() {
		batch.dispose();
		texture.dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void render() {
		if(pointer_brow>=0&&Gdx.input.isTouched(pointer_brow)) {
			//Drag eyebrow
			dragvec.set(Gdx.input.getX(pointer_brow), Gdx.input.getY(pointer_brow), 0.25f);
			cam.unproject(dragvec);
			// tmp3 holds the last position minus the current one, the finger's movement since the
			// previous frame in reverse.
			Vector3.tmp3.set(touch_brow);
			Vector3.tmp3.sub(dragvec);
			touch_brow.set(dragvec);
			
			eyebrow_x+=Vector3.tmp3.x;
			// Subtracting the reversed delta makes the brows follow the finger vertically.
			eyebrow_y-=Vector3.tmp3.y;
			
			// Brow rotation is held within plus or minus 45 degrees and the vertical offset within
			// plus or minus 32 units.
			if(eyebrow_x>45) eyebrow_x=45;
			if(eyebrow_x<-45) eyebrow_x=-45;
			
			if(eyebrow_y<-32) eyebrow_y=-32;
			if(eyebrow_y>32) eyebrow_y=32;
		} else pointer_brow=-1;
		if(pointer_eyes>=0&&Gdx.input.isTouched(pointer_eyes)) {
			//Drag eyeball
			dragvec.set(Gdx.input.getX(pointer_eyes), Gdx.input.getY(pointer_eyes), 0.25f);
			cam.unproject(dragvec);
			// tempvec is the drag start minus the current finger position; it is normalised and
			// multiplied by -32 below, so the eyeball moves toward the finger.
			tempvec.set(touch_eyes);
			tempvec.sub(dragvec);
		} else { 
			// Drift towards the random look direction
			pointer_eyes=-1;
			// tempvec still holds last frame's offset of -32 times a unit direction; normalising
			// and negating recovers that direction, which is then blended 5% toward lookvec, so
			// the gaze drifts over several frames.
			tempvec.nor();
			tempvec.mul(-1);
			tempvec.lerp(lookvec, 0.05f);
		}
		// Normalisation includes z, so a look direction with a large z, such as (0,0,1), gives a
		// short x/y offset and pulls the eyeballs toward the centre.
		tempvec.nor();
		tempvec.mul(-32f);
	    
	    // Eye centres sit at x = -64 and x = +64.
	    float displace=64f;
	    
	    //Update controlled stuff
	    update(Gdx.graphics.getDeltaTime(), 0f, 0f);
	    
		//Draw stuff
		float size=1.0f;
		
		//Blink!
		if(twinkle_time<=0f) {
			twinkle_time=1f+rnd.nextFloat();
		} else {
		
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		batch.setProjectionMatrix(cam.combined);
		batch.begin();
		
		size=1.0f;
		// The mouth's vertical scale is amplitude_cr, which AudioPeak keeps at 0.1 or more, so the
		// mouth never fully closes.
		if(use_mic) batch.draw(reg_mouth, -64f, -128f, 64f, 64f, 128f, 128f, size, size*amplitude_cr, 0f);
		
		// Eye height is timer times twinkle_mod: it grows in after start and shrinks to zero
		// during a blink.
		batch.draw(reg_eye, -64f-displace, -64f, 64f, 64f, 128f, 128f, 1f, size*timer*twinkle_mod, 0f);
		size=0.35f;
		batch.draw(reg_eyeball, -64f-displace+tempvec.x, -64f+tempvec.y, 64f, 64f, 128f, 128f, size, size, 0f);
		
		size=1.0f;
		batch.draw(reg_eyebrow, -32f-displace, 32f+eyebrow_y, 32f, 32f, 64f, 64f, 3.5f*size, size, eyebrow_x);
		
		// Flushing first sends the left-side sprites before the scissor is set, so only the
		// right-side draws are clipped.
		batch.flush();
		ScissorStack.pushScissors(scissors);
		
		size=1f;
		batch.draw(reg_eye, -64f+displace, -64f, 64f, 64f, 128f, 128f, 1f, size*timer*twinkle_mod, 0f);
		size=0.35f;
		batch.draw(reg_eyeball, -64f+displace+tempvec.x, -64f+tempvec.y, 64f, 64f, 128f, 128f, size, size, 0f);

		size=1.0f;
		batch.draw(reg_eyebrow, -32f+displace, 32f+eyebrow_y, 32f, 32f, 64f, 64f, 3.5f*size, size, -eyebrow_x);
		
		batch.end();
		ScissorStack.popScissors();
		
		}
	}

	@Override
	public void resize(int width, int height) {
		// Keeps a fixed width of 256 world units; for a 1080x1920 portrait screen, fact is about
		// 1.78 and the view height about 455.
		float fact=(float)height/(float)width;
		cam = new OrthographicCamera(256f, 256f*fact);
	    
	    float h2=256f*fact;
	    // The camera is centred on the origin, so x from 0 to 128 is the right half of the view;
	    // with no extra transform, calculateScissors turns this into pixel coordinates.
	    clipBounds = new Rectangle(0f, -h2, 128f, 2f*h2);
	    ScissorStack.calculateScissors(cam, 0, 0, width, height, new Matrix4(), clipBounds, scissors);
	}

	@Override
	public void resume() {
	}
	
	public void update( float seconds, float x, float y ) {
		// Eases 20% of the way per frame; going from 0.1 toward a target of 1, the next frame
		// gives 0.28.
		amplitude_cr=amplitude_cr*0.8f+amplitude_to*0.2f;
		
		change_look_timer-=seconds;
		if(change_look_timer<=0f) {
			change_look_timer+=1f + rnd.nextFloat()*2f;
			
			// check runs from 0 when the brows are lowest to 1 when they are highest; with
			// eyebrow_y 0 it is 0.5.
			float check=(eyebrow_y+32f)/64f;
			//Choose new look
			lookvec.set(rnd.nextFloat()*2f-1f, rnd.nextFloat()*2f-1f, 0.25f);
			
			// Limiting how far negative lookvec.y may go limits how high the eyeballs can look,
			// and the lower the brows sit, the stricter the limit.
			if(lookvec.y<-check) lookvec.y=-check;
		}

		// At 15 per second, timer reaches full eye height in about 1/15 second.
		timer+=seconds*15f;
		if(timer>=1f) timer=1f;
		
		twinkle_time-=seconds;
		// Blinks alternate with open spells: eyes shut for 0.25 s, then stay open for 2 to 9 s.
		if(twinkle_time<=0f) {
			if(do_twinkle) {
				do_twinkle=false;
				twinkle_time=2f+rnd.nextFloat()*7f;
			} else {
				do_twinkle=true;
				twinkle_time=0.25f;
			}
		}
		
		if(do_twinkle) {
			// twinkle_mod moves at 15 per second, so closing or opening takes about 0.07 s.
			twinkle_mod-=seconds*15f;
			if(twinkle_mod<0f) twinkle_mod=0f;
		} else {
			twinkle_mod+=seconds*15f;
			if(twinkle_mod>1f) twinkle_mod=1f;
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int arg0) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		touchvec.set(x, y, 0.0f);
		cam.unproject(touchvec);
		
		// The camera is centred on the origin, so y above 0 is the upper half of the view, which
		// drives the brows; the lower half drives the eyeballs.
		if(touchvec.y>0f) {
			pointer_brow=pointer;
			touch_brow.set(touchvec);
		} else {
			pointer_eyes=pointer;
			touch_eyes.set(touchvec);
		}
		
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if(pointer==pointer_brow) {
			pointer_brow=-1;
		}
		if(pointer==pointer_eyes) {
			// Looking along z makes the eyeballs settle back toward the centre after release.
			lookvec.set(0, 0, 1f);
			pointer_eyes=-1;
		}
		return false;
	}
	
	/**
	 * Holds the target between 0.1 and 1; an input of 2.0 becomes 1 and 0.05 becomes 0.1.
	 */
	public void AudioPeak(double amplitude) {
		amplitude_to=(float)amplitude;
		if(amplitude_to>1f) amplitude_to=1f;
		if(amplitude_to<0.1f) amplitude_to=0.1f;
	}
}
