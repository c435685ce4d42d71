/*
 * Fills a tool grid from maps whose "img" holds a drawable resource id and whose "name" holds a
 * label, reusing the food grid cell layout. Each bind sets the cell height to a third of the
 * screen width. It also restyles the frame with a background, one pixel of padding on each side
 * and 16sp text.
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

import com.calriria.happymom.R;
import com.calriria.happymom.application.MyApplication;

import java.util.List;
import java.util.Map;

public class ToolsGridAdapter extends BaseAdapter{

	/**
	 * Values are Object because one map mixes an Integer resource id and a String; getView casts
	 * them, so any other type throws ClassCastException.
	 */
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	
	public ToolsGridAdapter(LayoutInflater inflater){
		this.inflater = inflater;
	}
	
	public void setData(List<Map<String, Object>> list){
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
		
		// With a screen width of 900, the cell height is 900 * 1 / 3 = 300 pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, MyApplication.screenWidth * 1/3);
		holder.frame.setLayoutParams(lp);
		
		holder.img.setImageResource((Integer)list.get(position).get("img"));
		holder.name.setText((String)list.get(position).get("name"));
		holder.name.setTextSize(16f);
		holder.frame.setBackgroundResource(R.drawable.tools_grid_item_bg);
		holder.frame.setPadding(1, 1, 1, 1);
		return convertView;
	}
	
	class Holder{
		FrameLayout frame;
		ImageView img;
		TextView name;
	}

}
