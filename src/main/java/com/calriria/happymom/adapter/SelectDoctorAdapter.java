/*
 * Binds doctor rows for the selection list, where each map supplies the picture URL, name, level,
 * summary and sex. The picture is loaded in the background by the shared ImageLoader with
 * MyApplication.options, while the texts and the sex icon are set straight away. Rows are reused
 * through a Holder kept as the tag, and setData swaps in a new list and refreshes.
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

//医生列表，行的键：doctor_pic、doctor_name、doctor_lev、doctor_abstruct、doctor_sex（"女"为女医生）
public class SelectDoctorAdapter extends BaseAdapter{

	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	
	public SelectDoctorAdapter(LayoutInflater inflater){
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
			convertView = inflater.inflate(R.layout.select2_listview_item, null);
			holder.img = (ImageView)convertView.findViewById(R.id.doctor_img);
			holder.name = (TextView)convertView.findViewById(R.id.doctor_name);
			holder.lev = (TextView)convertView.findViewById(R.id.doctor_lev);
			holder.abstruct = (TextView)convertView.findViewById(R.id.doctor_abstruct);
			holder.sex = (ImageView)convertView.findViewById(R.id.doctor_sex);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// The row's map is fetched once and reused for all five lookups below. A key it lacks
		// yields null, which leaves that text empty.
		Map<String, String> map = list.get(position);
		ImageLoader.getInstance().displayImage(map.get("doctor_pic"), holder.img,
				MyApplication.options);
		holder.name.setText(map.get("doctor_name"));
		holder.lev.setText(map.get("doctor_lev"));
		holder.abstruct.setText(map.get("doctor_abstruct"));
		// Only the exact value "女" selects the female icon; anything else, including a missing
		// key, shows the male one.
		holder.sex.setImageResource("女".equals(map.get("doctor_sex")) ? R.drawable.female : R.drawable.male);
		return convertView;
	}
	
	class Holder{
		ImageView img;
		TextView name;
		TextView lev;
		TextView abstruct;
		ImageView sex;
	}

}
