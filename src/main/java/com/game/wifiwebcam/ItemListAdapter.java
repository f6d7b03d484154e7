/*
 * ArrayAdapter over a fixed string array. It inflates the given row layout and shows each string
 * in that row's android.R.id.text1 TextView, in black at a pixel text size set at construction.
 */
package com.game.wifiwebcam;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ItemListAdapter extends ArrayAdapter<String> {
	private int layoutResourceId;
	private Context context;
	private String[] items;
	private int textSize;

	public ItemListAdapter(Context context, int layoutResourceId, String[] data,int textSize) {
		super(context, layoutResourceId, data);
		this.items = data;
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.textSize = textSize;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// Size and colour are applied only when a row is first inflated. A recycled convertView
		// keeps them, so for every position only its text is reset.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(layoutResourceId, parent,false);
			TextView text = view.findViewById(android.R.id.text1);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			text.setTextColor(Color.BLACK);

		}
		TextView text = view.findViewById(android.R.id.text1);
		text.setText(items[position]);

		return view;
	}

}
