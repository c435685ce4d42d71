/*
 * Fills grid cells from string maps, each cell an image loaded from the "img" URL with the "name"
 * text. Every bind sets the cell frame to a height of one third of the screen width, so cell
 * height follows the device and not the image. setData replaces the list and refreshes the grid.
 */
package com.calriria.happymom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriria.happymom.R;
import com.calriria.happymom.application.MyApplication;

import java.util.List;
import java.util.Map;

public class EatSortAdapter extends BaseAdapter{

	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	
	public EatSortAdapter(LayoutInflater inflater){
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
		// Views are inflated once and then reused through the Holder in the tag.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.eat_gridview_item, null);
			holder.frame = (FrameLayout)convertView.findViewById(R.id.eat_gridview_item_frame);
			holder.img = (ImageView)convertView.findViewById(R.id.eat_gridview_item_img);
			holder.name = (TextView)convertView.findViewById(R.id.eat_gridview_item_name);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		// The multiplication runs before the division, so a screen width of 1000 gives 1000 * 1 /
		// 3 = 333 pixels, while the width fills the parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				MyApplication.screenWidth * 1/3);
		holder.frame.setLayoutParams(params);
		
		ImageLoader.getInstance().displayImage(list.get(position).get("img"), holder.img,
				MyApplication.options);
		holder.name.setText(list.get(position).get("name"));
		return convertView;
	}
	
	class Holder{
		FrameLayout frame;
		ImageView img;
		TextView name;
	}

}
