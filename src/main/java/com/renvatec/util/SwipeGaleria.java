/*
 * An ImageView that detects horizontal swipes on itself and passes each one longer than a third of
 * the screen width to every registered GaleriaListener. A press stores the start x and the release
 * computes the signed distance, negative for a right-to-left swipe. Returning true for down and up
 * keeps those events from the view's own touch handling; other actions return false.
 */
package com.renvatec.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.LinkedList;

public class SwipeGaleria extends ImageView implements View.OnTouchListener {

	private float x1;
	private float x2;
	
	private int MIN_DISTANCE;
	/**
	 * Notified in registration order; a listener added twice is called twice, and remove drops
	 * only its first occurrence.
	 */
	LinkedList<GaleriaListener> listeners = new LinkedList<GaleriaListener>();

	 @SuppressWarnings("deprecation")
	 public SwipeGaleria(Activity activity){
         super(activity.getApplicationContext());
         
         setOnTouchListener(this);
         Display display = activity.getWindowManager().getDefaultDisplay(); 
         int width = display.getWidth();
         
         // Pixel threshold, e.g. a 720-pixel-wide display gives 240. The two layout constructors
         // never set it, so there it stays 0 and any non-zero horizontal movement counts as a
         // swipe.
         MIN_DISTANCE = width / 3;
	 }
         
	 public SwipeGaleria(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
	 }
	 
	 

	 public SwipeGaleria(Context context, AttributeSet attrs) {
			super(context, attrs);
			setOnTouchListener(this);
		 }
	 
	 public void addSwipeListener(GaleriaListener listener){
		 listeners.add(listener);		
	 }			 
	 public void removeSwipeListener(GaleriaListener listener){
		 listeners.remove(listener);		
	 }			 
	 	 
	 @Override
	 public boolean onTouch(View view, MotionEvent event){
		 switch(event.getAction()){		 
		 	case MotionEvent.ACTION_DOWN:
	            x1 = event.getX();
				return true;

			case MotionEvent.ACTION_UP:
				x2 = event.getX();
				// With a 240 threshold, down at 600 and up at 300 gives -300 and notifies; up at
				// 500 gives -100 and is ignored.
				float deltaX = x2 - x1;
				if (Math.abs(deltaX) > MIN_DISTANCE) {
					for (GaleriaListener listener : listeners) {
	                    listener.onSwipeGaleria((int) (x2 - x1));
	                }
				}
				return true;
		 }
		    
		 return false;
	 }
	 
	 @Override
	 public void onDraw (Canvas canvas)
	 {
	    super.onDraw(canvas);
	 }
}
