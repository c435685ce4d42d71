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

//医院列表，行的键：hospital_pic、hospital_name、hospital_lev、hospital_phone、hospital_meter
public class SelectHospitalAdapter extends BaseAdapter{

	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	
	public SelectHospitalAdapter(LayoutInflater inflater){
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
		Holdler holdler;
		if(convertView == null){
			holdler = new Holdler();
			convertView = inflater.inflate(R.layout.select1_listview_item, null);
			holdler.img = (ImageView)convertView.findViewById(R.id.hospital_img);
			holdler.name = (TextView)convertView.findViewById(R.id.hospital_name);
			holdler.lev = (TextView)convertView.findViewById(R.id.hospital_lev);
			holdler.phone = (TextView)convertView.findViewById(R.id.hospital_phone);
			holdler.meter = (TextView)convertView.findViewById(R.id.hospital_meter);
			convertView.setTag(holdler);
		}else{
			holdler = (Holdler)convertView.getTag();
		}
		Map<String, String> map = list.get(position);
		ImageLoader.getInstance().displayImage(map.get("hospital_pic"), holdler.img,
				MyApplication.options);
		holdler.name.setText(map.get("hospital_name"));
		holdler.lev.setText(map.get("hospital_lev"));
		holdler.phone.setText(map.get("hospital_phone"));
		holdler.meter.setText(map.get("hospital_meter"));
		return convertView;
	}
	
	class Holdler{
		ImageView img;
		TextView name;
		TextView lev;
		TextView phone;
		TextView meter;
	}

}
