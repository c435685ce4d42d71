/*
 * Serves a prepared list of views to a gallery, one view per page. getView ignores convertView and
 * returns the list's own instance each time, so every page stays the same object across scrolling.
 */
package com.calriria.happymom.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 孕妇档案的五个页面，每页就是list中的View
 */
public class InfoGalleryAdapter extends BaseAdapter{

	private List<View> list;
	
	public void setData(List<View> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		return list.get(position);
	}

}
