/*
 * Draws two columns of two buttons, one upper and one lower on each side, and turns multi-touch
 * input into press and release callbacks. The first draw computes the bitmap sizes and hit
 * rectangles, so onTouchEvent ignores touches until a frame has been drawn. Presses set the four
 * pressed flags and record each finger's start point by pointer id. onDraw reads the flags to draw
 * pressed bitmaps with a spinning overlay. Listener indices are 0 left up, 1 left down, 2 right up
 * and 3 right down; left buttons report release as 2 and right buttons as 5.
 */
package com.velrotro.icontrol.view.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velrotro.icontrol.util.BitmapUtil;
import com.velrotro.icontrol.util.DensityUtil;
import com.velrotro.icontrol.view.listener.TouchStateListener;
import com.velrotro.icontrol2.R;

import java.util.HashMap;
import java.util.Map;

public class ICTRLDoubleTouchView extends MySurfaceView {

	private Resources resources;

	/**
	 * Bitmap sizes cached on the first draw; downWidth staying 0 is what triggers that setup in
	 * onDraw.
	 */
	private int upWidth;
	private int upHeight;
	private int downWidth;
	private int downHeight;
	private int bgWidth;
	private int bgHeight;

	/**
	 * Hit areas of the four buttons, built once in onDraw and null until then.
	 */
	private RectF leftUpRect;
	private RectF rightUpRect;
	private RectF leftDownRect;
	private RectF rightDownRect;

	/**
	 * One flag per button; while a button on one side is held, a new press in that half of the
	 * view is ignored.
	 */
	private boolean leftUpPressed = false;
	private boolean leftDownPressed = false;
	private boolean rightUpPressed = false;
	private boolean rightDownPressed = false;

	private String leftText;
	private String rightText;

	private int viewWidth;
	private int viewHeight;

	/**
	 * Start point of each finger that pressed a button, keyed by pointer id; used to detect a
	 * finger leaving its button and to locate second-finger releases.
	 */
	private Map<Integer, PointF> pointerPoints = new HashMap<Integer, PointF>();

	/**
	 * Extra lift in pixels of the upper buttons above the lower ones.
	 */
	private float offsetY = 0;
	
	/**
	 * Horizontal space in pixels between the columns; each column sits gap/2 from the view's
	 * centre line.
	 */
	private float gap = 0;
	
	private TouchStateListener listener = null;
	
	/**
	 * Set by stopThread; while it is true, onDraw only clears the canvas.
	 */
	private boolean paused = false;
	

	public ICTRLDoubleTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ICTRLDoubleTouchView(Context context) {
		super(context);
	}

	public ICTRLDoubleTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Rotation angle of each button's overlay; it grows by 90 on every frame that draws the button
	 * pressed.
	 */
	private int leftUpRotation = 0;
	private int rightUpRotation = 0;
	private int leftDownRotation = 0;
	private int rightDownRotation = 0;
	
	@Override
	protected void onDraw(Canvas canvas)
    {
        if (canvas == null)
        {
            return;
        }

        canvas.save();

        canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
        
        if(paused){
        	canvas.restore();
        	return;
        }
        
        // Runs on the first unpaused draw only, because downWidth is nonzero afterwards; the view
        // size and the resources field are captured here and not refreshed.
        if(downWidth == 0){
        	resources = this.getContext().getResources();
        	Bitmap upbmap = BitmapUtil.getResourceBitmap(resources,
                    R.drawable.double_ictrl_home_bt_up);
        	this.upWidth = upbmap.getWidth();
        	this.upHeight = upbmap.getHeight();
        	
        	Bitmap downbmap = BitmapUtil.getResourceBitmap(resources,
                    R.drawable.double_ictrl_home_bt_down);
        	this.downWidth = downbmap.getWidth();
        	this.downHeight = downbmap.getHeight();
        	
        	Bitmap bgbmap = BitmapUtil.getResourceBitmap(resources,
                    R.drawable.double_ictrl_home_bt_bg);
        	this.bgWidth = bgbmap.getWidth();
        	this.bgHeight = bgbmap.getHeight();
        	
        	viewWidth = this.getWidth();
        	viewHeight  = this.getHeight();
        	
        	// Lower buttons end 15dp above the background's bottom, and upper buttons sit directly
        	// above them, raised by offsetY. Example: width 1000, height 800, gap 100, buttons
        	// 200x100, background height 400, 15dp = 30px, offsetY 0 gives left up x 250-450, y
        	// 370-470 and left down x 250-450, y 470-570. The hit areas keep the gap and offsetY
        	// of this moment.
        	leftUpRect = new RectF(viewWidth/2-gap/2-upWidth, viewHeight/2 + bgHeight/2 - downHeight - DensityUtil.dip2px(this.getContext(), 15) - offsetY- upHeight, viewWidth/2-gap/2, viewHeight/2 + bgHeight/2- downHeight - DensityUtil.dip2px(this.getContext(), 15)- offsetY);
        	rightUpRect = new RectF(viewWidth/2+gap/2, viewHeight/2 + bgHeight/2- downHeight - DensityUtil.dip2px(this.getContext(), 15)- offsetY- upHeight, viewWidth/2+gap/2+upWidth, viewHeight/2 + bgHeight/2 - downHeight - DensityUtil.dip2px(this.getContext(), 15)- offsetY);
        	leftDownRect = new RectF(viewWidth/2-gap/2-downWidth, viewHeight/2 + bgHeight/2-downHeight - DensityUtil.dip2px(this.getContext(), 15), viewWidth/2-gap/2, viewHeight/2 + bgHeight/2- DensityUtil.dip2px(this.getContext(), 15));
        	rightDownRect = new RectF(viewWidth/2+gap/2, viewHeight/2 + bgHeight/2- downHeight - DensityUtil.dip2px(this.getContext(), 15), viewWidth/2+gap/2+downWidth, viewHeight/2 + bgHeight/2 - DensityUtil.dip2px(this.getContext(), 15));
        }
        
        // Each background is centred on its column's centre, viewWidth/2 minus or plus (gap/2 +
        // upWidth/2); with the numbers above, that is x 350 and 650.
        Bitmap bgbmap = BitmapUtil.getResourceBitmap(resources,
                R.drawable.double_ictrl_home_bt_bg);
        canvas.drawBitmap(bgbmap, (viewWidth / 2 - gap/2-this.upWidth/2 - (bgbmap.getWidth() / 2)),
                (viewHeight / 2 - (bgbmap.getHeight() / 2)), this.paint);
        
        canvas.drawBitmap(bgbmap, (viewWidth / 2 +gap/2+this.upWidth/2 - (bgbmap.getWidth() / 2)),
                (viewHeight / 2 - (bgbmap.getHeight() / 2)), this.paint);
      
        // The home icon is centred on each column, 35dp below the background's top edge.
        Bitmap homebmap = BitmapUtil.getResourceBitmap(resources, R.drawable.ictrl_double_home_bt);
        canvas.drawBitmap(homebmap, (viewWidth / 2 -gap/2-this.upWidth/2 - (homebmap.getWidth() / 2)),
                (viewHeight / 2 - (bgbmap.getHeight() / 2)+DensityUtil.dip2px(this.getContext(), 35)), this.paint);
        
        canvas.drawBitmap(homebmap, (viewWidth / 2 +gap/2+this.upWidth/2 - (homebmap.getWidth() / 2)),
                (viewHeight / 2 - (bgbmap.getHeight() / 2)+ DensityUtil.dip2px(this.getContext(), 35)), this.paint);
		
        
		paint.setColor(Color.WHITE);
		// 20sp in pixels, rounded: at a scaled density of 2.0 this gives 40.5, which the cast
		// turns into 40.
		paint.setTextSize((int) (20 * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		String text = null;
		// A null or empty label falls back to a string resource; each label is centred on its
		// column 60dp below the background's top.
		if(leftText == null || TextUtils.isEmpty(leftText)){
			text = this.getContext().getString(R.string.agan);
		}else{
			text = leftText;
		}
		canvas.drawText(text, (viewWidth / 2 -gap/2-this.upWidth/2- paint.measureText(text)/2),  (viewHeight / 2 - (bgbmap.getHeight() / 2)+ DensityUtil.dip2px(this.getContext(), 60)), this.paint);
	
		if(rightText == null || TextUtils.isEmpty(rightText)){
			text = this.getContext().getString(R.string.bgan);
		}else{
			text = rightText;
		}
		
		canvas.drawText(text, (viewWidth / 2 +gap/2+this.upWidth/2-  paint.measureText(text)/2),  (viewHeight / 2 - (bgbmap.getHeight() / 2)+ DensityUtil.dip2px(this.getContext(), 60)), this.paint);
	
		// A pressed button draws the pressed bitmap plus an overlay rotated by the stored angle,
		// then advances the angle, so successive frames show 0, 90, 180, 270 degrees and onward.
		if(this.leftUpPressed){
			Bitmap pressBmap = BitmapUtil.getResourceBitmap(resources,
			                R.drawable.double_ictrl_home_bt_up_down);
			canvas.drawBitmap(pressBmap, viewWidth/2-gap/2-pressBmap.getWidth(), viewHeight/2 + bgbmap.getHeight()/2 - downHeight - DensityUtil.dip2px(this.getContext(), 15)-offsetY- upHeight, this.paint);
			
			Bitmap animBmap = BitmapUtil.getResourceBitmap(resources,
		                R.drawable.ictrl_double_ictrl_home_bt_animation);
			Bitmap dstAnimBmap = BitmapUtil.rotateBitmap(animBmap, this.leftUpRotation);
			this.leftUpRotation = this.leftUpRotation+90;
			canvas.drawBitmap(dstAnimBmap, viewWidth/2-gap/2-dstAnimBmap.getWidth(), viewHeight/2 + bgbmap.getHeight()/2 - downHeight - DensityUtil.dip2px(this.getContext(), 15)-offsetY- upHeight, this.paint);
		}else{
			Bitmap upBmap = BitmapUtil.getResourceBitmap(resources,
	                R.drawable.double_ictrl_home_bt_up);
			
			canvas.drawBitmap(upBmap, viewWidth/2-gap/2-upBmap.getWidth(), viewHeight/2 + bgbmap.getHeight()/2 - downHeight - DensityUtil.dip2px(this.getContext(), 15)-offsetY- upHeight, this.paint);
	
		}
		
		if(this.rightUpPressed){
			Bitmap pressBmap = BitmapUtil.getResourceBitmap(resources,
			                R.drawable.double_ictrl_home_bt_up_down);
			canvas.drawBitmap(pressBmap, viewWidth/2+gap/2, viewHeight/2 + bgbmap.getHeight()/2 - downHeight - DensityUtil.dip2px(this.getContext(), 15)-offsetY- upHeight, this.paint);
			
			Bitmap animBmap = BitmapUtil.getResourceBitmap(resources,
		                R.drawable.ictrl_double_ictrl_home_bt_animation);
			////旋转
			Bitmap dstAnimBmap = BitmapUtil.rotateBitmap(animBmap, this.rightUpRotation);
			this.rightUpRotation = this.rightUpRotation+90;
			
			canvas.drawBitmap(dstAnimBmap, viewWidth/2+gap/2, viewHeight/2 + bgbmap.getHeight()/2 - downHeight - DensityUtil.dip2px(this.getContext(), 15)-offsetY- upHeight, this.paint);
		}else{
			Bitmap upBmap = BitmapUtil.getResourceBitmap(resources,
	                R.drawable.double_ictrl_home_bt_up);
			canvas.drawBitmap(upBmap, viewWidth/2+gap/2, viewHeight/2 + bgbmap.getHeight()/2 - downHeight - DensityUtil.dip2px(this.getContext(), 15)-offsetY- upHeight, this.paint);
	
		}
		
		// Lower buttons are drawn with their top at the lower hit rectangles' top edge.
		if(this.leftDownPressed){
			Bitmap pressBmap = BitmapUtil.getResourceBitmap(resources,
			                R.drawable.double_ictrl_home_bt_down_down);
			canvas.drawBitmap(pressBmap, viewWidth/2-gap/2-pressBmap.getWidth(), viewHeight/2 + bgbmap.getHeight()/2-downHeight - DensityUtil.dip2px(this.getContext(), 15), this.paint);
		
			Bitmap animBmap = BitmapUtil.getResourceBitmap(resources,
		                R.drawable.ictrl_double_ictrl_home_bt_animation);
			Bitmap dstAnimBmap = BitmapUtil.rotateBitmap(animBmap, this.leftDownRotation);
			this.leftDownRotation = this.leftDownRotation+90;
			
			canvas.drawBitmap(dstAnimBmap, viewWidth/2-gap/2-animBmap.getWidth(), viewHeight/2 + bgbmap.getHeight()/2-downHeight - DensityUtil.dip2px(this.getContext(), 15), this.paint);
		}else{
			Bitmap downBmap = BitmapUtil.getResourceBitmap(resources,
	                R.drawable.double_ictrl_home_bt_down);
			canvas.drawBitmap(downBmap, viewWidth/2-gap/2-downBmap.getWidth(), viewHeight/2 + bgbmap.getHeight()/2-downHeight - DensityUtil.dip2px(this.getContext(), 15), this.paint);
		}
		
		if(this.rightDownPressed){
			Bitmap pressBmap = BitmapUtil.getResourceBitmap(resources,
			                R.drawable.double_ictrl_home_bt_down_down);
			canvas.drawBitmap(pressBmap, viewWidth/2+gap/2, viewHeight/2 + bgbmap.getHeight()/2-downHeight - DensityUtil.dip2px(this.getContext(), 15), this.paint);
			
			Bitmap animBmap = BitmapUtil.getResourceBitmap(resources,
		                R.drawable.ictrl_double_ictrl_home_bt_animation);
			Bitmap dstAnimBmap = BitmapUtil.rotateBitmap(animBmap, this.rightDownRotation);
			this.rightDownRotation = this.rightDownRotation+90;
			
			canvas.drawBitmap(dstAnimBmap, viewWidth/2+gap/2, viewHeight/2 + bgbmap.getHeight()/2- downHeight - DensityUtil.dip2px(this.getContext(), 15), this.paint);
		}else{
			Bitmap downBmap = BitmapUtil.getResourceBitmap(resources,
	                R.drawable.double_ictrl_home_bt_down);
			canvas.drawBitmap(downBmap, viewWidth/2+gap/2, viewHeight/2 + bgbmap.getHeight()/2- downHeight - DensityUtil.dip2px(this.getContext(), 15), this.paint);
		}
		canvas.restore();
    }
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until the first draw builds the rectangles, every touch returns false; a declined down
		// event means the rest of that gesture is not delivered to this view.
		if(this.leftUpRect == null || this.leftDownRect ==null || this.rightUpRect == null ||this.rightDownRect == null) {
			
			return false;
		}
		
		boolean ret = false;
		// The masked action gives the action type alone; getActionIndex gives the pointer that
		// went down or up.
		int action = event.getActionMasked();
		int index = event.getActionIndex();
		int pointerId = event.getPointerId(index);
		
		// The position of the pointer that acted; a second finger's release below switches to its
		// recorded press position.
		float x = event.getX(index);
		float y = event.getY(index);
		
		// true: a finger was lifted; false: a finger was put down
		boolean release;
		
		switch(action) {
			case MotionEvent.ACTION_DOWN: {
				release = false;
			}
				break;
				
			case MotionEvent.ACTION_UP: {
				release = true;
			}
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN: {
			
				// The pointer count already includes the finger being added, so only a second
				// finger passes and any third is ignored.
				if(event.getPointerCount()>2){
					return ret;
				}
				x = event.getX(index);
				y = event.getY(index);
				release = false;
			}
				break;
			
			case MotionEvent.ACTION_POINTER_UP: {
				// The count still includes the lifting finger, so a lift while three or more
				// fingers are down is ignored.
				if(event.getPointerCount()>2){
					return ret;
				}
				
				// Testing the finger's press point lets the release match the button it pressed
				// even after the finger moved.
				if(pointerPoints.containsKey(pointerId)){
		    		PointF pos = pointerPoints.get(pointerId);
		    		x = pos.x;
		    		y = pos.y;
		    	}
				release = true;
			}
				
				break;
				
			// Releases a button once a finger moves out of it. The map is looked up by the pointer
			// id of each index, as presses were stored by pointer id.
			case MotionEvent.ACTION_MOVE : {
				for(int i=0; i<event.getPointerCount(); i++){
		    		if(pointerPoints.containsKey(event.getPointerId(i))){
			    		PointF pos = pointerPoints.get(event.getPointerId(i));
			    		// A button is released with the same codes as a lift only when the
			    		// finger's start point is inside it and its current point is not.
			    		if(this.leftUpRect.contains(pos.x, pos.y) && !this.leftUpRect.contains(event.getX(i), event.getY(i))){
			    			if(this.leftUpPressed){
			    				this.leftUpPressed = false;
			    				if(listener != null){
			                		listener.onStateChanged(0, 2);
			            		}   				
			    			}
			    			continue;
			    		}
			    		
			    		if(this.rightUpRect.contains(pos.x, pos.y) && !this.rightUpRect.contains(event.getX(i), event.getY(i))){
			    			if(this.rightUpPressed){
			    				this.rightUpPressed = false;
			    				if(listener != null){
			                		listener.onStateChanged(2, 5);
			            		} 		
			    			}
			    			continue;
			    		}
			    		
			    		if(this.leftDownRect.contains(pos.x, pos.y) && !this.leftDownRect.contains(event.getX(i), event.getY(i))){
			    			if(this.leftDownPressed){
			    				this.leftDownPressed = false;
			    				if(listener != null){
			                		listener.onStateChanged(1, 2);
			            		}      				
			    			}
			    			continue;
			    		}
			    		
			    		if(this.rightDownRect.contains(pos.x, pos.y) && !this.rightDownRect.contains(event.getX(i), event.getY(i))){
			    			if(this.rightDownPressed){
			    				this.rightDownPressed = false;
			    				if(listener != null){
			                		listener.onStateChanged(3, 5);
			            		} 	
			    			}
			    			continue;
			    		}
			    	}
		    	}
		    	
				// Move events return false after updating the flags.
				return ret;
			}
			
			// A cancelled gesture releases every button still pressed.
			case MotionEvent.ACTION_CANCEL: {
				pointerPoints.clear();
				// Reports at most one release per side, choosing the upper button when its flag is
				// set.
				if(listener != null && (this.leftUpPressed || this.leftDownPressed)){
					listener.onStateChanged(this.leftUpPressed ? 0 : 1, 2);
				}
				if(listener != null && (this.rightUpPressed || this.rightDownPressed)){
					listener.onStateChanged(this.rightUpPressed ? 2 : 3, 5);
				}
				this.leftUpPressed = this.leftDownPressed = this.rightUpPressed = this.rightDownPressed = false;
				ret = true;
				return ret;
			}
			
			// Other actions are consumed without changing any state.
			default: {
			
				// Returns true.
				ret = true;
				return ret;
			}
		}
		
		// The finger's record is dropped first; if no button is pressed, the event returns false.
		if(release){
			pointerPoints.remove(pointerId);
			if(!(this.leftUpPressed || this.leftDownPressed || this.rightUpPressed || this.rightDownPressed)){
				return ret;
			}
			
			// Only the first rectangle that contains the point is tested, and its button is
			// released only if its flag is set; a release outside all four changes nothing.
			if(this.leftUpRect.contains(x, y)){
				if(this.leftUpPressed){
					this.leftUpPressed = false;
					if(listener != null){
                		listener.onStateChanged(0, 2);
            		}
				}
			}else if(this.rightUpRect.contains(x, y)){
				if(this.rightUpPressed){
					this.rightUpPressed = false;
					if(listener != null){
                		listener.onStateChanged(2, 5);
            		}
				}
			}else if(this.leftDownRect.contains(x, y)){
				if(this.leftDownPressed){
					this.leftDownPressed = false;
					if(listener != null){
                		listener.onStateChanged(1, 2);
            		}
				}
			}else if(this.rightDownRect.contains(x, y) && this.rightDownPressed){
				this.rightDownPressed = false;
				if(listener != null){
            		listener.onStateChanged(3, 5);
        		}
			}
			
			// Any release that reaches here counts as handled, whether or not a button changed.
			ret = true;
			return ret;
		}
		
		// Exactly at the centre line, x passes both side checks.
		if((this.leftUpPressed || this.leftDownPressed) && x < this.viewWidth/2){
			return ret;
		}
		
		if((this.rightUpPressed || this.rightDownPressed) && x > this.viewWidth/2){
			return ret;
		}
		
		// Buttons are tested in the order left up, right up, left down, right down; the first hit
		// is pressed and reported with its press code, and the finger's point is recorded for the
		// later move and release checks.
		if(this.leftUpRect.contains(x, y)){
			this.leftUpPressed = true;
			if(listener != null){
        		listener.onStateChanged(0, 0);
    		}  
			ret = true;
			
			pointerPoints.put(pointerId, new PointF(x, y));	
			return ret;
		}
		
		if(this.rightUpRect.contains(x, y)){
			this.rightUpPressed = true;
			if(listener != null){
        		listener.onStateChanged(2, 3);
    		}
			ret = true;
			
			pointerPoints.put(pointerId, new PointF(x, y));	
			return ret;
		}
		
		if(this.leftDownRect.contains(x, y)){
			this.leftDownPressed = true;
			if(listener != null){
        		listener.onStateChanged(1, 1);
    		}
			ret = true;
			
			pointerPoints.put(pointerId, new PointF(x, y));	
			return ret;
		}
		
		if(this.rightDownRect.contains(x, y)){
			this.rightDownPressed = true;
			if(listener != null){
        		listener.onStateChanged(3, 4);
    		}
			ret = true;
			
			pointerPoints.put(pointerId, new PointF(x, y));	
			return ret;
		}
		
		// A touch outside all four buttons returns false; for a first finger this declines the
		// gesture.
		return ret;
	}
	
	@Override
	public void stopThread(){
		
		// paused is set before drawing so that any onDraw from here on only clears the canvas
		// before super.stopThread runs.
		this.paused = true;
		
		this.drawFrame();
		
		super.stopThread();
	}
	
	@Override
	public void startThread(){
		// paused is cleared before the base class restarts drawing.
		this.paused = false;
		super.startThread();
	}
	
	/**
	 * Drawing uses the new value on the next frame, but the hit rectangles keep the value from the
	 * first draw; the same holds for setGap.
	 */
	public void setOffsetY(float offsetY){
		this.offsetY = offsetY;
	}
	
	/**
	 * May be null, in which case every callback is skipped.
	 */
	public void setListener(TouchStateListener listener){
		this.listener = listener;
	}
	
	public void setLeftText(String leftText){
		this.leftText = leftText;
	}
	
	public void setRightText(String rightText){
		this.rightText = rightText;
	}
	
	public void setGap(float gap){
		this.gap = gap;
	}
}
