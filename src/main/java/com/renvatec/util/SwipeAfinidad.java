/*
 * A ScrollView that watches its own touches for horizontal swipes and reports each one longer than
 * a third of the screen width to every registered AfinidadListener. A press stores the start x and
 * the release computes the signed distance, positive for a left-to-right swipe. Down and up events
 * are consumed by returning true, so the view's own scroll handling never receives them; other
 * actions fall through.
 */
package com.renvatec.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.LinkedList;

public class SwipeAfinidad extends ScrollView implements View.OnTouchListener {

	private float x1;
	private float x2;
	
	private int MIN_DISTANCE;
	/**
	 * Called in registration order; adding a listener twice calls it twice, and remove drops only
	 * its first occurrence.
	 */
	LinkedList<AfinidadListener> listeners = new LinkedList<AfinidadListener>();

	 @SuppressWarnings("deprecation")
	 public SwipeAfinidad(Activity activity){
         super(activity.getApplicationContext());
         
         setOnTouchListener(this);
         Display display = activity.getWindowManager().getDefaultDisplay(); 
         int width = display.getWidth();
         
         // Threshold in pixels, e.g. a 1080-pixel-wide display gives 360. Only this constructor
         // sets it; the two layout constructors leave it at 0, so any non-zero horizontal movement
         // notifies listeners.
         MIN_DISTANCE = width / 3;
	 }
         
	 public SwipeAfinidad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
	 }
	 
	 

	 public SwipeAfinidad(Context context, AttributeSet attrs) {
			super(context, attrs);
			setOnTouchListener(this);
		 }
	 
	 public void addSwipeListener(AfinidadListener listener){
		 listeners.add(listener);		
	 }			 
	 public void removeSwipeListener(AfinidadListener listener){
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
				// With a 360 threshold, down at 100 and up at 500 gives +400 and notifies; up at
				// 300 gives +200 and is ignored.
				float deltaX = x2 - x1;
				if (Math.abs(deltaX) > MIN_DISTANCE) {
					for (AfinidadListener listener : listeners) {
	                    listener.onSwipeAfinidad((int) (x2 - x1));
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
