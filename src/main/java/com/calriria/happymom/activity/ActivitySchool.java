/*
 * Shows a paged list of school messages for the current user, fetched as JSON over HTTP and drawn
 * through MessageListAdapter. getMessage requests the page held in the page field, and refresh
 * parses the reply and appends one string map per message to the shared list before passing it to
 * the adapter. Pulling down resets page to 1 and clears the list before fetching again, while
 * pulling up increments page so the next reply is appended. Tapping a row marks it read locally
 * and opens ActivitySchoolContent with that message's id.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calriria.happymom.R;
import com.calriria.happymom.adapter.MessageListAdapter;
import com.calriria.happymom.appbean.MessageListAppbean;
import com.calriria.happymom.application.MyApplication;
import com.calriria.happymom.custom.PullToRefreshView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySchool extends Activity implements View.OnClickListener {
	private Button butBack;
	private String week;
	/**
	 * Page number sent in the request URL; it starts at 1, pull-down resets it and pull-up
	 * increments it.
	 */
	private int page = 1;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Accumulated rows, each a map with title, date, from, status and id keys; the adapter is
	 * handed this list after every change.
	 */
	private List<Map<String, String>> list;
	private MessageListAdapter adapter;
	private ListView listview;
	private ProgressDialog pDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school);
		week=getIntent().getStringExtra("week");
		initView();
	}
	private void initView(){
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("加载中...");
		butBack=(Button) findViewById(R.id.back);
		butBack.setOnClickListener(this);
		listview=(ListView) findViewById(R.id.school_listview);
		adapter=new MessageListAdapter(this);
		listview.setAdapter(adapter);
		list = new ArrayList<Map<String,String>>();
		// The first fetch runs only after list is created, because refresh appends into it.
		getMessage();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Mark the tapped item as read before opening it
				List<Map<String, String>> list_temp = new ArrayList<Map<String,String>>();
				// Builds a new list in which only the tapped row is replaced by a copy with status
				// "true"; every other row keeps its original map.
				for(int i=0;i<list.size();i++){
					Map<String, String> map =  new HashMap<String, String>();
					if(i==position){
						map.put("title", list.get(i).get("title"));
						map.put("date",list.get(i).get("date"));
						map.put("from", list.get(i).get("from"));
						map.put("status", "true");
						map.put("id", list.get(i).get("id"));
						list_temp.add(map);
					}else{
						list_temp.add(list.get(i));
					}
				}
				// The field now points at the new list, so later appends from refresh go into it.
				list=list_temp;
				adapter.setData(list);
				Intent intent = new Intent();
				// The value "list" selects the fetch-by-id path in ActivitySchoolContent.
				intent.putExtra("from", "list");	
				intent.putExtra("id", list.get(position).get("id"));
				intent.setClass(ActivitySchool.this,ActivitySchoolContent.class);
				startActivity(intent);
			}
		});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(new HeaderRefreshListener());
		mPullToRefreshView.setOnFooterRefreshListener(new FooterRefreshListener());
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
		try {
			MessageListAppbean appbean = JSON.parseObject(content_json,MessageListAppbean.class);
			// Only code "1" adds rows; any other code leaves the list unchanged with no message,
			// and only a JSONException shows the toast.
			if(appbean.code.equals("1")){
				for(int i=0;i<appbean.context.size();i++){
					String title = appbean.context.get(i).title;
					String date = appbean.context.get(i).createDate;
					String from = appbean.context.get(i).sendUserId.userName;
					// The read status comes from the first receive entry only; the loop below just
					// prints every entry's value.
					String status = appbean.context.get(i).receive.get(0).isRead;
					System.out.println("是否已读:"+appbean.context.get(i).receive.size());
					for(int j=0;j<appbean.context.get(i).receive.size();j++){
						System.out.println(appbean.context.get(i).receive.get(j).isRead);
					}
					String id = appbean.context.get(i)._id;
					Map<String, String> map = new HashMap<String, String>();
					map.put("title", title);
					map.put("date", formatTime(date));
					map.put("from", from);
					map.put("status", status);
					map.put("id", id);
					// Rows are appended, so a pulled-up page adds to what is already shown.
					list.add(map);
				}
				adapter.setData(list);
			}
		} catch (JSONException e) {
			Toast.makeText(this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
		}
	}
	private void getMessage(){
		pDialog.show();
		pDialog.setContentView(R.layout.progressbar);
		AsyncHttpClient client = new AsyncHttpClient();
		// Page size is fixed at 20 and the page number goes just before it, e.g. page 3 gives
		// .../2/3/20/school.
		client.get(MyApplication.chatUrl + "/api/inform/list/user/"+MyApplication.id+"/"+MyApplication.projectName+"/2/"+String.valueOf(page)+"/20/school",new AsyncHttpResponseHandler(){
			@Deprecated
			@Override
			public void onFailure(Throwable error) {
				pDialog.dismiss();
				Toast.makeText(ActivitySchool.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
			}
			@Deprecated
			@Override
			public void onSuccess(String content) {
				// The dialog is closed before parsing, so it goes away on both success and
				// failure.
				pDialog.dismiss();
				refresh(content);
			}
		});
	}
	private String formatTime(String date){
		// Expects milliseconds since the epoch as a decimal string, e.g. "60000" is one minute
		// past the epoch, formatted in the device's default time zone.
		Long time=Long.parseLong(date);
        Date d=new Date(time);
        final SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(d);
	}
	class HeaderRefreshListener implements PullToRefreshView.OnHeaderRefreshListener
	{
		@Override
		public void onHeaderRefresh(PullToRefreshView view)
		{
			// The reload runs one second after the pull, and page and list are reset first so the
			// reply replaces the rows rather than extending them. onHeaderRefreshComplete is
			// called once the request is sent, before its reply is handled.
			mPullToRefreshView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					page=1;
					list.clear();
					getMessage();	
					mPullToRefreshView.onHeaderRefreshComplete("最近更新:");
				}
			}, 1000);
		}
	}

	class FooterRefreshListener implements PullToRefreshView.OnFooterRefreshListener
	{
		@Override
		public void onFooterRefresh(PullToRefreshView view)
		{
			mPullToRefreshView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// Requests the next page, whose rows refresh appends after the existing ones.
					page++;
					getMessage();
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}
	}

}
