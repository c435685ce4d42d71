/*
 * Binds each hospital map to a row. The picture URL goes to the shared ImageLoader with
 * MyApplication.options for background loading, and the name, level, phone and distance strings go
 * straight into their text views. setData swaps the list and refreshes, and a null list yields no
 * rows. Each inflated row stores its five views in a Holder tag, so reuse only rebinds values.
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
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			// The row is inflated without a parent; the list attaches the returned view itself.
			convertView = inflater.inflate(R.layout.select1_listview_item, null);
			holder.img = (ImageView)convertView.findViewById(R.id.hospital_img);
			holder.name = (TextView)convertView.findViewById(R.id.hospital_name);
			holder.lev = (TextView)convertView.findViewById(R.id.hospital_lev);
			holder.phone = (TextView)convertView.findViewById(R.id.hospital_phone);
			holder.meter = (TextView)convertView.findViewById(R.id.hospital_meter);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// The map is looked up once per bind, and a key it lacks returns null, which TextView
		// shows as empty text.
		Map<String, String> map = list.get(position);
		ImageLoader.getInstance().displayImage(map.get("hospital_pic"), holder.img,
				MyApplication.options);
		holder.name.setText(map.get("hospital_name"));
		holder.lev.setText(map.get("hospital_lev"));
		holder.phone.setText(map.get("hospital_phone"));
		holder.meter.setText(map.get("hospital_meter"));
		return convertView;
	}
	
	class Holder{
		ImageView img;
		TextView name;
		TextView lev;
		TextView phone;
		TextView meter;
	}

}
