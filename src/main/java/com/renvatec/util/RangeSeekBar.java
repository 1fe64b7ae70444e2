package com.renvatec.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Barra con dos marcadores para elegir un rango entre un mínimo y un máximo, p. ej. edades de 18 a
 * 80. Al arrastrar se mueve el marcador más cercano y se avisa al listener.
 */
public class RangeSeekBar<T extends Number> extends View {

	/**
	 * Recibe los valores elegidos cada vez que se mueve un marcador.
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private static final int NINGUNO = 0;
	private static final int MINIMO = 1;
	private static final int MAXIMO = 2;

	private final T absoluteMin;
	private final double min, max;

	// Posiciones de los marcadores entre 0 y 1.
	private double normalizadoMin = 0d;
	private double normalizadoMax = 1d;

	private int marcadorPulsado = NINGUNO;
	private OnRangeSeekBarChangeListener<T> listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radio;
	private final float grosorLinea;

	public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		this.min = absoluteMin.doubleValue();
		this.max = absoluteMax.doubleValue();
		float densidad = context.getResources().getDisplayMetrics().density;
		radio = 12 * densidad;
		grosorLinea = 4 * densidad;
		setFocusable(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * Coloca los marcadores en los valores dados, p. ej. los guardados; un valor fuera del rango
	 * queda en el extremo. No avisa al listener.
	 */
	public void setSelectedValues(T minValue, T maxValue) {
		normalizadoMin = Math.min(1d, Math.max(0d, (minValue.doubleValue() - min) / (max - min)));
		normalizadoMax = Math.min(1d, Math.max(0d, (maxValue.doubleValue() - min) / (max - min)));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int ancho = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			ancho = MeasureSpec.getSize(widthMeasureSpec);
		}
		int alto = (int) (radio * 4);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			alto = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			alto = Math.min(alto, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(ancho, alto);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centroY = getHeight() / 2f;
		float xMin = aPantalla(normalizadoMin);
		float xMax = aPantalla(normalizadoMax);

		// Línea completa en gris y el rango elegido en color.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(radio, centroY - grosorLinea / 2, getWidth() - radio, centroY
				+ grosorLinea / 2, paint);
		paint.setColor(Color.rgb(51, 181, 229));
		canvas.drawRect(xMin, centroY - grosorLinea / 2, xMax, centroY + grosorLinea / 2, paint);

		dibujarMarcador(canvas, xMin, centroY, marcadorPulsado == MINIMO);
		dibujarMarcador(canvas, xMax, centroY, marcadorPulsado == MAXIMO);
	}

	private void dibujarMarcador(Canvas canvas, float x, float y, boolean pulsado) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pulsado ? Color.rgb(0, 153, 204) : Color.WHITE);
		canvas.drawCircle(x, y, radio, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(grosorLinea / 2);
		paint.setColor(Color.rgb(51, 181, 229));
		canvas.drawCircle(x, y, radio, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Se mueve el marcador más cercano; si están juntos, el que deja sitio hacia el dedo.
			float distMin = Math.abs(event.getX() - aPantalla(normalizadoMin));
			float distMax = Math.abs(event.getX() - aPantalla(normalizadoMax));
			if (distMin < distMax
					|| (distMin == distMax && event.getX() < aPantalla(normalizadoMin))) {
				marcadorPulsado = MINIMO;
			} else {
				marcadorPulsado = MAXIMO;
			}
			// Evita que un ScrollView padre se quede con el gesto.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			mover(event.getX());
			break;
		case MotionEvent.ACTION_MOVE:
			if (marcadorPulsado != NINGUNO)
				mover(event.getX());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (marcadorPulsado != NINGUNO && event.getAction() == MotionEvent.ACTION_UP)
				mover(event.getX());
			marcadorPulsado = NINGUNO;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(false);
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Coloca el marcador pulsado en x sin cruzar el otro, y avisa al listener.
	 */
	private void mover(float x) {
		double valor = aNormalizado(x);
		if (marcadorPulsado == MINIMO) {
			normalizadoMin = Math.min(valor, normalizadoMax);
		} else if (marcadorPulsado == MAXIMO) {
			normalizadoMax = Math.max(valor, normalizadoMin);
		}
		invalidate();
		if (listener != null) {
			listener.onRangeSeekBarValuesChanged(this, aValor(normalizadoMin),
					aValor(normalizadoMax));
		}
	}

	private float aPantalla(double normalizado) {
		return (float) (radio + normalizado * (getWidth() - 2 * radio));
	}

	private double aNormalizado(float x) {
		float ancho = getWidth() - 2 * radio;
		if (ancho <= 0)
			return 0d;
		return Math.min(1d, Math.max(0d, (x - radio) / ancho));
	}

	/**
	 * Convierte una posición entre 0 y 1 al tipo de número de la barra.
	 */
	@SuppressWarnings("unchecked")
	private T aValor(double normalizado) {
		double v = min + normalizado * (max - min);
		Number n;
		if (absoluteMin instanceof Integer) {
			n = Integer.valueOf((int) Math.round(v));
		} else if (absoluteMin instanceof Long) {
			n = Long.valueOf(Math.round(v));
		} else if (absoluteMin instanceof Short) {
			n = Short.valueOf((short) Math.round(v));
		} else if (absoluteMin instanceof Byte) {
			n = Byte.valueOf((byte) Math.round(v));
		} else if (absoluteMin instanceof Float) {
			n = Float.valueOf((float) v);
		} else {
			n = Double.valueOf(v);
		}
		return (T) n;
	}
}
