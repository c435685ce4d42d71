/*
 * Binds article entries, each a string map, to rows with an image loaded from the "img" URL, a
 * "title" and a "summary". setData swaps in a new list and refreshes the view, and getCount stays
 * zero while no list is set.
 */
package com.calriria.happymom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriria.happymom.R;
import com.calriria.happymom.application.MyApplication;

import java.util.List;
import java.util.Map;

public class SchoolListAdapter extends BaseAdapter{

	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	
	public SchoolListAdapter(LayoutInflater inflater){
		this.inflater = inflater;
	}
	
	public void setData(List<Map<String, String>> list){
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
		Holder holder;
		// Only new rows are inflated; recycled rows get their child views from the Holder in the
		// tag.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.school_listview_item, null);
			holder.img = (ImageView)convertView.findViewById(R.id.school_listview_item_img);
			holder.title = (TextView)convertView.findViewById(R.id.school_listview_item_title);
			holder.summary = (TextView)convertView.findViewById(R.id.school_listview_item_summary);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		// Every field is set again on each call, so recycled rows drop their earlier content. The
		// image is loaded asynchronously by the shared ImageLoader with the application's display
		// options.
		ImageLoader.getInstance().displayImage(list.get(position).get("img"), holder.img,
				MyApplication.options);
		holder.title.setText(list.get(position).get("title"));
		holder.summary.setText(list.get(position).get("summary"));
		return convertView;
	}
	
	class Holder{
		ImageView img;
		TextView title;
		TextView summary;
	}

}
