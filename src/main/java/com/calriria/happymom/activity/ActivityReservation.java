/*
 * Lists the user's reservations. A POST with token and userId returns JSON, and items under status
 * "200" become date1/date2/content/replay/replay_status maps. These are appended to the list and
 * pushed to ReservationAdapter. The send button opens ActivitySendReservation, and a result code
 * of 20 puts a locally built row at the top without asking the server again. Pulling the header
 * clears and reloads the list, and pulling the footer only says there is no more data.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.adapter.ReservationAdapter;
import com.calriria.happymom.appbean.ReservationListAppbean;
import com.calriria.happymom.application.MyApplication;
import com.calriria.happymom.custom.PullToRefreshView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityReservation extends Activity implements
		View.OnClickListener {
	private Button butBack;
	private Button butSend;

	private ListView listview;
	private ReservationAdapter adapter;
	private List<Map<String, String>> list;

	private PullToRefreshView mPullToRefreshView;

	private ProgressDialog pDialog;
        private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);

		initView();
	}

	private void initView() {
		// getReservationList() shows this dialog, and both of its callbacks dismiss it.
		pDialog = new ProgressDialog(ActivityReservation.this,
				R.style.myprogressbar);
		pDialog.setCanceledOnTouchOutside(false);
                dialog = new ProgressDialog(ActivityReservation.this);
                dialog.setMessage("预约中...");

		butBack = (Button) findViewById(R.id.back);
		butSend = (Button) findViewById(R.id.go_reservation);
		butBack.setOnClickListener(this);
		butSend.setOnClickListener(this);

		listview = (ListView) findViewById(R.id.reservation_listview);
		adapter = new ReservationAdapter(getLayoutInflater());
		listview.setAdapter(adapter);

		list = new ArrayList<Map<String, String>>();

		getReservationList();

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView
				.setOnHeaderRefreshListener(new HeaderRefreshListener());
		mPullToRefreshView
				.setOnFooterRefreshListener(new FooterRefreshListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.go_reservation:
			Intent intent = new Intent();
			intent.setClass(ActivityReservation.this,
					ActivitySendReservation.class);
			// Request code 100 is never checked. onActivityResult reacts only to result code 20.
			startActivityForResult(intent, 100);
			break;

		default:
			break;
		}
	}

	private void refresh(String content_json) {
		ReservationListAppbean appbean = JSON.parseObject(content_json,
				ReservationListAppbean.class);

		// Only status "200" adds rows. Other statuses leave the list untouched without telling the
		// user.
		if (appbean.status.equals("200")) {
			for (int i = 0; i < appbean.data.size(); i++) {
				String date1 = appbean.data.get(i).getPubDate();
				String date2 = appbean.data.get(i).getSuDate();
				String content = appbean.data.get(i).getSuContent();
				String replay = appbean.data.get(i).getSuRelpyContent();
				String is_replay = appbean.data.get(i).getSubIsreply();

				Map<String, String> map = new HashMap<String, String>();
				map.put("date1", date1);
				map.put("date2", date2);
				map.put("content", content);
				map.put("replay", replay);
				map.put("replay_status", is_replay);

				// Appends to the existing rows. The header refresh clears the list before
				// reloading, so entries are not repeated.
				list.add(map);
			}

			adapter.setData(list);
		}
	}

	private void getReservationList() {
		pDialog.show();
		// As in the other screens, the custom layout goes in after show(), so ProgressDialog's
		// default view does not replace it.
		pDialog.setContentView(R.layout.progressbar);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Both values are sent as form parameters in the POST body to reservationListUrl.
		params.put("token", MyApplication.token);
		params.put("userId", MyApplication.id);
		client.post(
				MyApplication.reservationListUrl,
				params, new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(Throwable arg0, String arg1) {
						pDialog.dismiss();
						Toast.makeText(ActivityReservation.this,
								"请检查网络后重试！", Toast.LENGTH_LONG).show();
					}

					@Override
					@Deprecated
					public void onSuccess(String arg0) {
						pDialog.dismiss();
						refresh(arg0);
					}
				});
	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd in the default time zone. For example, 0 gives
	 * 1970-01-01 in UTC but 1969-12-31 in zones west of UTC.
	 */
	private static String getTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = new Date(time);
		return format.format(d1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 20 carries "time" and "content" extras. date1 is today's date, formatted as the
		// server's rows would be.
		if (resultCode == 20) {
			String date1 = getTime(System.currentTimeMillis());
			String date2 = data.getStringExtra("time");
			String content = data.getStringExtra("content");
			String replay = "";
			String is_replay = "0";

			// Put the new reservation at the top of the list
			List<Map<String, String>> list_temp = new ArrayList<Map<String,String>>();
			Map<String, String> map_temp = new HashMap<String, String>();
			map_temp.put("date1", date1);
			map_temp.put("date2", date2);
			map_temp.put("content", content);
			map_temp.put("replay", replay);
			map_temp.put("replay_status", is_replay);
			
			list_temp.add(map_temp);
			// Copies the existing maps after the new one, so the new reservation is at index 0 and
			// the old rows keep their order.
			for (int i = 0; i < list.size(); i++) {
				list_temp.add(list.get(i));
			}
			// Replaces the field, so a later header refresh clears this new list rather than the
			// old one.
			list = list_temp;

			adapter.setData(list);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class HeaderRefreshListener implements
			PullToRefreshView.OnHeaderRefreshListener {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			mPullToRefreshView.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Clears the rows before the new request, so the appended reply replaces what
					// was shown. The header is marked complete right away, not when the reply
					// arrives.
					list.clear();
					getReservationList();
					mPullToRefreshView.onHeaderRefreshComplete("最近更新:");
				}
			}, 1000);
		}
	}

	class FooterRefreshListener implements
			PullToRefreshView.OnFooterRefreshListener {

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			mPullToRefreshView.postDelayed(new Runnable() {

				@Override
				public void run() {
					// After one second, shows a "no more data" toast and closes the footer. No
					// request is made and the list is unchanged.
					Toast.makeText(ActivityReservation.this, "没有数据了",
							Toast.LENGTH_SHORT).show();
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}
	}
}
