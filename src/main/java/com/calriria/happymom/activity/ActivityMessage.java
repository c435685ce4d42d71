/*
 * Shows the user's notification list and keeps it in step with the server. onCreate builds the
 * views and sends one GET request. refresh() turns the JSON reply into title/date/from/status/id
 * maps, appends them to the shared list and hands that list to MessageListAdapter. Tapping a row
 * marks it read locally and opens ActivityMessageContent with that message's id. Pulling the
 * header clears the list and repeats the same request, while pulling the footer only closes its
 * indicator.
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

public class ActivityMessage extends Activity implements View.OnClickListener{
	private Button butBack;
	
	private ProgressDialog pDialog;
	
	private ListView listview;
	private MessageListAdapter adapter;
	/**
	 * Rows behind the adapter. refresh() appends to it, a header pull clears it, and a row click
	 * swaps in a new list, so every change is followed by setData with the current reference.
	 */
	private List<Map<String, String>> list;
	
	/**
	 * Sent as the path segment right before "/20/" in the request URL.
	 */
	private int page = 1;
	private String total;
	
	private PullToRefreshView mPullToRefreshView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		initView();
	}
	
	private void initView() {
		// getMessage() shows this dialog, and either HTTP callback dismisses it. A touch outside
		// the dialog does not close it.
		pDialog = new ProgressDialog(ActivityMessage.this,R.style.myprogressbar);
		pDialog.setCanceledOnTouchOutside(false);
		
		butBack = (Button)findViewById(R.id.back);
		butBack.setOnClickListener(this);
		
		listview = (ListView)findViewById(R.id.message_listview);
		adapter = new MessageListAdapter(ActivityMessage.this);
		listview.setAdapter(adapter);
		// The list must exist before getMessage() is called, because the asynchronous reply
		// appends to it.
		list = new ArrayList<Map<String,String>>();
		
		getMessage();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Mark the clicked message as read
				List<Map<String, String>> list_temp = new ArrayList<Map<String,String>>();
				// Builds a new list in which only the clicked entry is a fresh map with status
				// "true". Every other entry is the same map object as before, and the old clicked
				// map is left unchanged.
				for (int i = 0; i < list.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					if (i == position) {
						map.put("title", list.get(i).get("title"));
						map.put("date", list.get(i).get("date"));
						map.put("from", list.get(i).get("from"));
						map.put("status", "true");
						map.put("id", list.get(i).get("id"));
						list_temp.add(map);
					} else {
						list_temp.add(list.get(i));
					}
				}
				list = list_temp;
				adapter.setData(list);
				
				Intent intent = new Intent();
				// The "list" value makes ActivityMessageContent fetch the body by id instead of
				// reading a "content" extra.
				intent.putExtra("from", "list");
				intent.putExtra("id", list.get(position).get("id"));
				intent.setClass(ActivityMessage.this, ActivityMessageContent.class);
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
			this.finish();
			break;

		default:
			break;
		}
	}
	
	private void refresh(String content_json) {
		try {
			MessageListAppbean appbean = JSON.parseObject(content_json, MessageListAppbean.class);
			
			// Only code "1" adds rows. Any other code leaves the list and adapter as they were,
			// with no message to the user.
			if (appbean.code.equals("1")) {
				for (int i = 0; i < appbean.context.size(); i++) {
					String title = appbean.context.get(i).title;
					String date = appbean.context.get(i).createDate;
					String from = appbean.context.get(i).sendUserId.userName;
					// Read status is taken from the first receive entry only, so each item needs
					// at least one receive entry. The loop below only prints every entry.
					String status = appbean.context.get(i).receive.get(0).isRead;
					System.out.println("是否已读:" + appbean.context.get(i).receive.size());
					for (int j = 0; j < appbean.context.get(i).receive.size(); j++) {
						System.out.println(appbean.context.get(i).receive.get(j).isRead);
					}
					String id = appbean.context.get(i)._id;

					Map<String, String> map = new HashMap<String, String>();
					map.put("title", title);
					// createDate is expected to be epoch milliseconds in string form. formatTime()
					// turns it into a readable timestamp.
					map.put("date", formatTime(date));
					map.put("from", from);
					map.put("status", status);
					map.put("id", id);
					
					// Appends to the existing rows. The header refresh clears the list first, so a
					// reload does not duplicate entries.
					list.add(map);
				}
				
				adapter.setData(list);
			}
		} catch (JSONException e) {
			Toast.makeText(this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
		}
	}

	private void getMessage() {
		// The custom layout is set after show(), because ProgressDialog installs its own content
		// view when it is first shown.
		pDialog.show();
		pDialog.setContentView(R.layout.progressbar);
		
		AsyncHttpClient client = new AsyncHttpClient();
		// With page 1 the path ends in "/2/1/20/tongzhi", after chatUrl, the user id and the
		// project name.
		String requestUrl = MyApplication.chatUrl + "/api/inform/list/user/" + MyApplication.id + "/" + MyApplication.projectName +
				"/2/" + String.valueOf(page) + "/20/tongzhi";
		client.get(requestUrl, new AsyncHttpResponseHandler( ) {
			@Override
			@Deprecated
			public void onFailure(Throwable arg0) {
				pDialog.dismiss();
				Toast.makeText(ActivityMessage.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
			}

			@Override
			@Deprecated
			public void onSuccess(String arg0) {
				pDialog.dismiss();
				System.out.println("消息列表:"+arg0);
				refresh(arg0);
			}
		});
	}

	private String formatTime(String date) {
		// A non-numeric or null string throws here, and refresh() catches only JSONException. For
		// example, "86400000" becomes one day after the epoch, shown in the device's time zone.
		Long time=Long.parseLong(date);
		Date d = new Date(time);
	    SimpleDateFormat dateFormat = new SimpleDateFormat(
	    		"yyyy-MM-dd HH:mm:ss");
		
	    return dateFormat.format(d);
	}
	
	class HeaderRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            // After one second, clears the rows and resends the request. The header is marked
            // complete as soon as the request is sent, not when the reply arrives.
            mPullToRefreshView.postDelayed(new Runnable() {

                @Override
                public void run() {
                	list.clear();
                	getMessage();
                    mPullToRefreshView.onHeaderRefreshComplete("最近更新:");
                }
            }, 1000);
        }
    }

	class FooterRefreshListener implements PullToRefreshView.OnFooterRefreshListener {

        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            // Closes the footer indicator after one second and leaves the list unchanged.
            mPullToRefreshView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            }, 1000);
        }
    }
}
