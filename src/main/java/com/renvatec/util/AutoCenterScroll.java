package com.renvatec.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.LinkedList;

/**
 * Horizontal strip of the adapter's items, each a third of the strip wide, that scrolls to keep
 * the chosen item in the middle. It only keeps the swipe listeners: the touch handling that
 * notifies them is set from outside (PrincipalActivity).
 */
public class AutoCenterScroll extends HorizontalScrollView {

	private LinkedList<AfinidadListener> listeners = new LinkedList<AfinidadListener>();
	private LinearLayout contenedor;
	private int centro = 0;

	public AutoCenterScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public void addSwipeListener(AfinidadListener listener) {
		listeners.add(listener);
	}

	public LinkedList<AfinidadListener> getListeners() {
		return listeners;
	}

	/**
	 * Replaces the content with one view per adapter item, in a horizontal LinearLayout.
	 */
	public void setAdapter(Context context, CustomListAdapter adapter) {
		removeAllViews();
		contenedor = new LinearLayout(context);
		contenedor.setOrientation(LinearLayout.HORIZONTAL);
		addView(contenedor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < adapter.getCount(); i++) {
			contenedor.addView(adapter.getView(i, null, contenedor));
		}
		ajustarAnchos(getWidth());
	}

	/**
	 * Scrolls so that the item at posicion is in the middle of the strip.
	 */
	public void setCenter(int posicion) {
		centro = posicion;
		// Posted so it runs after any pending layout, when the items have their final positions.
		post(new Runnable() {
			@Override
			public void run() {
				if (contenedor == null || centro < 0 || centro >= contenedor.getChildCount())
					return;
				View hijo = contenedor.getChildAt(centro);
				smoothScrollTo(hijo.getLeft() + hijo.getWidth() / 2 - getWidth() / 2, 0);
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Posted: changing the items' layout params is not done in the middle of a layout pass.
		post(new Runnable() {
			@Override
			public void run() {
				ajustarAnchos(getWidth());
				setCenter(centro);
			}
		});
	}

	/**
	 * Each item takes a third of the strip, so three are visible and the middle one is centered.
	 */
	private void ajustarAnchos(int ancho) {
		if (contenedor == null || ancho <= 0)
			return;
		for (int i = 0; i < contenedor.getChildCount(); i++) {
			View hijo = contenedor.getChildAt(i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ancho / 3,
					ViewGroup.LayoutParams.MATCH_PARENT);
			hijo.setLayoutParams(lp);
		}
	}
}
