/*
 * Tools menu: fills a grid with six entries, each a map of icon and name handed to
 * ToolsGridAdapter, and starts the matching tool screen when a cell is tapped. The grid position
 * is the only link between a cell and its screen, so names, imgs and the switch cases must stay in
 * the same order. Back simply finishes without setting a result.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.calriria.happymom.R;
import com.calriria.happymom.adapter.ToolsGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityTools extends Activity implements View.OnClickListener {
	private GridView gridView;
	private ToolsGridAdapter adapter;
	private Button butBack;
	private List<Map<String, Object>> list;
	/**
	 * names and imgs are paired by index; the loop runs over names.length, so imgs needs at least
	 * as many entries.
	 */
	private String[] names = { "BMI计算器", "身高计算器", "测胎儿体重", "血型遗传规律", "基本体温曲线",
			"身高体重标准" };
	private Integer[] imgs = { R.drawable.tools_grid_but1,
			R.drawable.tools_grid_but2, R.drawable.tools_grid_but3,
			R.drawable.tools_grid_but4, R.drawable.tools_grid_but5,
			R.drawable.tools_grid_but6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools);
		initView();
	}

	private void initView() {
		butBack = (Button) findViewById(R.id.back);
		butBack.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.tools_gridview);
		// The adapter is attached while still empty; its rows are supplied afterwards through
		// setData.
		adapter = new ToolsGridAdapter(getLayoutInflater());
		gridView.setAdapter(adapter);

		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			// "img" and "name" are the keys each cell's map provides to the adapter.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", imgs[i]);
			map.put("name", names[i]);
			list.add(map);
		}
		adapter.setData(list);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 opens ActivityToolsBMI, 1 ActivityToolsHeight, 2 ActivityToolsWeight,
				// 3 ActivityToolsBlood, 4 ActivityToolsTemperature and 5 ActivityToolsForms,
				// matching the order of names.
				switch (position) {
				case 0:
					Intent intent0 = new Intent();
					intent0.setClass(ActivityTools.this, ActivityToolsBMI.class);
					startActivity(intent0);
					break;
				case 1:
					Intent intent1 = new Intent();
					intent1.setClass(ActivityTools.this, ActivityToolsHeight.class);
					startActivity(intent1);
					break;
				case 2:
					Intent intent2 = new Intent();
					intent2.setClass(ActivityTools.this, ActivityToolsWeight.class);
					startActivity(intent2);
					break;
				case 3:
					Intent intent3 = new Intent();
					intent3.setClass(ActivityTools.this, ActivityToolsBlood.class);
					startActivity(intent3);
					break;
				case 4:
					Intent intent4 = new Intent();
					intent4.setClass(ActivityTools.this, ActivityToolsTemperature.class);
					startActivity(intent4);
					break;
				case 5:
					Intent intent5 = new Intent();
					intent5.setClass(ActivityTools.this, ActivityToolsForms.class);
					startActivity(intent5);
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
