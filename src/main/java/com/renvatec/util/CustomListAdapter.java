package com.renvatec.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Adapter of texts shown with the given layout (a TextView, or a layout holding one). A click on
 * an item is reported with its position to every CustomClickListener.
 */
public class CustomListAdapter extends ArrayAdapter<String> {

	public interface CustomClickListener {
		void onCustomClickListener(int position);
	}

	private int layout;
	private LinkedList<CustomClickListener> listeners = new LinkedList<CustomClickListener>();

	public CustomListAdapter(Context context, int layout, ArrayList<String> items) {
		super(context, layout, items);
		this.layout = layout;
	}

	public void addCustomClickListener(CustomClickListener listener) {
		listeners.add(listener);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		TextView tv = buscarTexto(v);
		if (tv != null) {
			tv.setText(getItem(position));
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				for (CustomClickListener l : listeners) {
					l.onCustomClickListener(position);
				}
			}
		});
		return v;
	}

	/**
	 * The view itself when it is a TextView, otherwise the first TextView found inside it.
	 */
	private TextView buscarTexto(View v) {
		if (v instanceof TextView)
			return (TextView) v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView tv = buscarTexto(g.getChildAt(i));
				if (tv != null)
					return tv;
			}
		}
		return null;
	}
}
