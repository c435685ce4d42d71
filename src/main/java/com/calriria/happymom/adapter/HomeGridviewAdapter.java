/*
 * Supplies the home shortcut grid, pairing each icon resource in images with the name at the same
 * index. setData has to receive both together. The item count follows names alone, so images needs
 * at least as many entries as names. Views are reused through a Holder stored as the tag, so a
 * reused view only has its icon and text replaced.
 */
package com.calriria.happymom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.happymom.R;

import java.util.List;

//首页的六个快捷入口：图标和名字
public class HomeGridviewAdapter extends BaseAdapter{

	private int[] images;
	private List<String> names;
	private LayoutInflater inflater;
	
	public HomeGridviewAdapter(LayoutInflater inflater){
		this.inflater = inflater;
	}
	
	public void setData(int[] images, List<String> names){
		this.images = images;
		this.names = names;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return names == null ? 0 : names.size();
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
			// The item is inflated with no parent, so the layout parameters on the item layout's
			// root are not applied here, unlike in HomeGalleryAdapter.
			convertView = inflater.inflate(R.layout.home_gridview_item, null);
			holder.img = (ImageView)convertView.findViewById(R.id.home_gridview_item_img);
			holder.name = (TextView)convertView.findViewById(R.id.home_gridview_item_name);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		holder.img.setImageResource(images[position]);
		holder.name.setText(names.get(position));
		return convertView;
	}
	
	class Holder{
		ImageView img;
		TextView name;
	}

}
