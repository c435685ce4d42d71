/*
 * Turns a list of string maps into food rows, each with an image loaded asynchronously from the
 * "img" URL plus the "name" and "falsename" texts. setData swaps in the list and refreshes, and
 * getCount returns zero while no list has been set.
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

public class EatListAdapter extends BaseAdapter{

	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	
	public EatListAdapter(LayoutInflater inflater){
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
		// A view is inflated and its children looked up only once; recycled views reuse the Holder
		// stored in their tag.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.eat_list_item, null);
			holder.ico = (ImageView)convertView.findViewById(R.id.eat_list_item_img);
			holder.name = (TextView)convertView.findViewById(R.id.eat_list_item_name);
			holder.falsename = (TextView)convertView.findViewById(R.id.eat_list_item_falsename);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// All three fields are set on every bind, so a recycled row keeps nothing from its earlier
		// item.
		ImageLoader.getInstance().displayImage(list.get(position).get("img"), holder.ico,
				MyApplication.options);
		holder.name.setText(list.get(position).get("name"));
		holder.falsename.setText(list.get(position).get("falsename"));
		return convertView;
	}
	
	class Holder{
		ImageView ico;
		TextView name;
		TextView falsename;
	}

}
