/*
 * Shows knowledge entries for one week, chosen from a horizontal strip of weeks 1 to 40. The
 * starting week comes from the "week" intent extra. Selecting a strip item highlights it and posts
 * a request for that week, and refresh parses a successful reply into title/content/ico maps that
 * feed the list adapter. Replies for a week that is no longer selected are dropped, so quick
 * scrolling cannot leave an older answer in the list.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.adapter.WeekListAdapter;
import com.calriria.happymom.adapter.WeekTabAdapter;
import com.calriria.happymom.appbean.WeekListAppbean;
import com.calriria.happymom.application.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityWeek extends Activity implements View.OnClickListener{

	private Button butBack;
	private Gallery gallery;
	private ListView listView;
	private Intent intent;
	
	private List<String> weeks;
	private WeekTabAdapter gallery_adapter;
	private ProgressDialog pDialog ;
	private WeekListAdapter list_adapter;
	/**
	 * Reused for every reply: refresh clears and refills it, and this same instance is handed to
	 * the adapter.
	 */
	private List<Map<String, String>> list ;
	private String week;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week_knowledge);
		
		intent = getIntent();
		week = intent.getStringExtra("week");
		
		initView();
	}

	private void initView() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("数据加载...");
		butBack = (Button)findViewById(R.id.back);
		butBack.setOnClickListener(this);
		
		gallery = (Gallery)findViewById(R.id.week_tab_gallery);
		weeks = new ArrayList<String>();
		// Labels run from 1 to 40, so strip position p stands for week p + 1.
		for(int i = 1 ; i < 41 ; i++){
			weeks.add(String.valueOf(i));
		}
		gallery_adapter = new WeekTabAdapter(getLayoutInflater());
		gallery.setAdapter(gallery_adapter);
		gallery_adapter.setData(weeks);
		
		
		listView = (ListView)findViewById(R.id.week_listview);
		list_adapter = new WeekListAdapter(getLayoutInflater());
		listView.setAdapter(list_adapter);
		list = new ArrayList<Map<String,String>>();
		
		// Only the part before the first '+' is used, so an extra of "12+3" selects week 12; a
		// missing extra falls back to week 1.
		String week_num = week == null ? "1" : week.split("\\+")[0]; // 首页数据未到时从第1周开始
		int num = Integer.parseInt(week_num);

		// Moves the strip to the starting week; nothing is requested here, because data loads only
		// through the selection listener attached below.
		gallery.setSelection(num-1);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position,
					long id) {
				pDialog.show();
				// Position is zero-based, so it is turned back into the week label before the
				// request and before the reply check in onSuccess.
				getWeekKnowledge(String.valueOf(position+1));
				gallery_adapter.setCurItemBg(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void refresh(String content_json){
		// The list is emptied before the status check, but the adapter only receives it again when
		// the status is "200".
		list.clear();
		
		WeekListAppbean weekListAppbean = JSON.parseObject(content_json, WeekListAppbean.class);
		if(weekListAppbean.status.equals("200")){
			for(int i = 0 ; i < weekListAppbean.data.knowledge.size() ; i++){
				String title = weekListAppbean.data.knowledge.get(i).getTitle() ;
				// Each icon path from the reply is prefixed with MyApplication.baseUrl before it
				// is stored under "ico".
				String ico = MyApplication.baseUrl+weekListAppbean.data.knowledge.get(i).getIco() ;
				String content = weekListAppbean.data.knowledge.get(i).getContent() ;
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("title", title);
				map.put("content", content);
				map.put("ico", ico);
				
				list.add(map);
			}
			list_adapter.setData(list);
		}
	}
	
	/**
	 * 获取数据
	 */
	private void getWeekKnowledge(String week){
		pDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("gestationalAge", week);
		client.post(MyApplication.weekKnowledgeUrl, params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				pDialog.dismiss();
				Toast.makeText(ActivityWeek.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
			}
			@Override
			@Deprecated
			public void onSuccess(String content) {
				pDialog.dismiss();
				// Compares the requested week with the one selected now; on a mismatch the reply
				// is discarded, although the dialog is still closed.
				if (week.equals(String.valueOf(gallery.getSelectedItemPosition() + 1))) // 只显示当前所选一周的回复
					refresh(content);
				System.out.println(content);
			}
		});
	}
	
	
}
