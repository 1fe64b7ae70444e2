package com.renvatec.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom and drag while zoomed. Without zoom, a horizontal move longer than
 * the swipe threshold is reported to the OnSwipeListener.
 */
public class TouchImageView extends ImageView {

	/**
	 * direccion is true for the next image (finger moved to the left) and false for the previous
	 * one.
	 */
	public interface OnSwipeListener {
		void onSwipe(boolean direccion);
	}

	private static final float ZOOM_MAXIMO = 4f;

	private Matrix matrix = new Matrix();
	// Zoom over the fitted image; 1 means not zoomed.
	private float escala = 1f;
	private ScaleGestureDetector scaleDetector;

	private int umbralSwipe = 0;
	private OnSwipeListener onSwipeListener;

	private float xInicio, xAnterior, yAnterior;
	// True once a second finger touched during the current gesture, so it cannot count as a swipe.
	private boolean multitoque;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float nueva = Math.max(1f, Math.min(ZOOM_MAXIMO, escala * factor));
				factor = nueva / escala;
				escala = nueva;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				ajustarLimites();
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	/**
	 * Minimum horizontal distance in pixels for a swipe.
	 */
	public void setUmbralSwipe(int px) {
		this.umbralSwipe = px;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.onSwipeListener = listener;
	}

	/**
	 * Drops any zoom and fits the current image centered in the view.
	 */
	public void resetZoom() {
		escala = 1f;
		matrix.reset();
		Drawable d = getDrawable();
		int ancho = getWidth() - getPaddingLeft() - getPaddingRight();
		int alto = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && ancho > 0
				&& alto > 0) {
			RectF origen = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF destino = new RectF(0, 0, ancho, alto);
			matrix.setRectToRect(origen, destino, Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The view may get its size after resetZoom (it starts hidden), so fit again here.
		resetZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			xInicio = event.getX();
			xAnterior = event.getX();
			yAnterior = event.getY();
			multitoque = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			multitoque = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Drag only while zoomed and with one finger.
			if (escala > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - xAnterior, event.getY() - yAnterior);
				ajustarLimites();
				setImageMatrix(matrix);
			}
			xAnterior = event.getX();
			yAnterior = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float deltaX = event.getX() - xInicio;
			if (escala <= 1f && !multitoque && Math.abs(deltaX) > umbralSwipe
					&& onSwipeListener != null) {
				// Finger moved to the left (negative delta) means next image.
				onSwipeListener.onSwipe(deltaX < 0);
			}
			break;
		}
		return true;
	}

	/**
	 * Keeps the zoomed image covering the view: no empty border on a side where the image is
	 * bigger than the view, and centered on an axis where it is smaller.
	 */
	private void ajustarLimites() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		float ancho = getWidth();
		float alto = getHeight();
		float dx = 0, dy = 0;
		if (r.width() <= ancho) {
			dx = (ancho - r.width()) / 2 - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < ancho) {
			dx = ancho - r.right;
		}
		if (r.height() <= alto) {
			dy = (alto - r.height()) / 2 - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < alto) {
			dy = alto - r.bottom;
		}
		matrix.postTranslate(dx, dy);
	}
}
