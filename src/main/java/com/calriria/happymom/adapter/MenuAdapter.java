/*
 * Shows a list of menu labels and highlights the row whose index equals current, which starts at 0
 * and is changed through setBackground. Each row's height is set to nine percent of the screen
 * height on every bind. setData and setBackground both refresh the list.
 */
package com.calriria.happymom.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.happymom.R;
import com.calriria.happymom.application.MyApplication;

import java.util.List;

public class MenuAdapter extends BaseAdapter{

	private List<String> texts;
	private LayoutInflater inflater;
	/**
	 * Index of the highlighted row; an index outside the list leaves every row unhighlighted.
	 */
	private int current = 0;
	
	public MenuAdapter(LayoutInflater inflater){
		this.inflater = inflater;
	}
	
	public void setData(List<String> texts){
		this.texts = texts;
		this.notifyDataSetChanged();
	}
	
	public void setBackground(int current){
		this.current = current;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return texts == null ? 0 : texts.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.menu_item, null);
			holder.text = (TextView)convertView.findViewById(R.id.menu_item_text);
			holder.lin = (LinearLayout)convertView.findViewById(R.id.menu_item_lin);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		// Integer arithmetic multiplies first, so a screen height of 1920 gives 1920 * 9 / 100 =
		// 172 pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				MyApplication.screenHeight * 9 / 100);
		holder.lin.setLayoutParams(lp);
		
		holder.text.setText(texts.get(position));
		
		// Both branches set the background and the text colour, because a recycled row may carry
		// the other state.
		if(position == this.current){
			holder.lin.setBackgroundResource(R.drawable.menu_item_true);
			holder.text.setTextColor(Color.WHITE);
		}else{
			holder.lin.setBackgroundResource(R.drawable.menu_item_false);
			holder.text.setTextColor(0xff787878);
		}
		return convertView;
	}
	
	class Holder{
		LinearLayout lin;
		TextView text;
	}

}
