/*
 * Supplies a list view with one text cell per string in the list, showing each string followed by
 * 周 and highlighting the cell whose position equals the selected index. setData replaces the list
 * and setCurItemBg moves the highlight. Both call notifyDataSetChanged, so getView runs again for
 * the visible cells. Recycled rows reuse a Holder stored as the view's tag instead of looking up
 * the TextView again.
 */
package com.calriria.happymom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calriria.happymom.R;

import java.util.List;

public class WeekTabAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> weeks;
	/**
	 * Selected position; it starts at 0, so the first cell is highlighted until setCurItemBg is
	 * called.
	 */
	private int select;
	
	public WeekTabAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}
	
	public void setData(List<String> data) {
		weeks = data;
		notifyDataSetChanged();
	}
	
	public void setCurItemBg(int select) {
		this.select = select;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so calling setData is not required before the adapter
		// is attached.
		return weeks == null ? 0 : weeks.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the week string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.week_tab_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.week_tab_item_text);
			convertView.setTag(holder);
		}
		else {
			holder = (Holder) convertView.getTag();
		}
		
		// Both branches set color and background, because a recycled view may still show the
		// previous row's highlight.
		if(position == select) {
			holder.text.setTextColor(0xfffa5f87);
			holder.text.setBackgroundResource(R.drawable.week_tab_item_bg);
		}
		else {
			holder.text.setTextColor(0xff3e3e3e);
			holder.text.setBackgroundResource(R.color.transparent);
		}
		
		holder.text.setText(weeks.get(position) + "周");
		return convertView;
	}

	class Holder {
		TextView text;
	}
}
