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
		Holdler holdler;
		if(convertView == null){
			holdler = new Holdler();
			convertView = inflater.inflate(R.layout.home_gridview_item, null);
			holdler.img = (ImageView)convertView.findViewById(R.id.home_gridview_item_img);
			holdler.name = (TextView)convertView.findViewById(R.id.home_gridview_item_name);
			convertView.setTag(holdler);
		}else{
			holdler = (Holdler)convertView.getTag();
		}
		holdler.img.setImageResource(images[position]);
		holdler.name.setText(names.get(position));
		return convertView;
	}
	
	class Holdler{
		ImageView img;
		TextView name;
	}

}
