/*
 * Lists the user's notes, 20 per page, fetched from a server endpoint, and lets the user open or
 * delete one. initView wires the adapter, starts the first fetch and sets the click handlers.
 * getNoteList posts the token and page, and refresh appends each returned note to list as a string
 * map before handing the whole list to the adapter. Deleting a note and the refresh_note broadcast
 * both clear list and fetch again, so list mirrors one server page. The receiver is registered in
 * onResume and unregistered in onDestroy.
 */
package com.calriria.happymom.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.adapter.NoteListAdapter;
import com.calriria.happymom.appbean.NoteListAppbean;
import com.calriria.happymom.application.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentNote extends Fragment {
	private View view;
	private ProgressDialog pDialog;
	private ProgressDialog delDialog;
	private ListView listview;
	private NoteListAdapter adapter;
	/**
	 * Each entry holds the keys date, content, isShare and id. Item positions in the ListView
	 * index straight into this list.
	 */
	private List<Map<String, String>> list;
	/**
	 * This value is sent as pageNo. Nothing in this class changes it, so every fetch asks for the
	 * same page.
	 */
	private int page = 1;
	private NoteBroadcast broadcast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_note, null);
		initView(inflater);
		return view;
	}

	private void initView(LayoutInflater inflater) {
		pDialog = new ProgressDialog(getActivity(), R.style.myprogressbar);
		pDialog.setCanceledOnTouchOutside(false);
		delDialog = new ProgressDialog(getActivity());
		delDialog.setCanceledOnTouchOutside(false);
		delDialog.setMessage("删除中...");
		listview = (ListView) view.findViewById(R.id.note_listview);
		adapter = new NoteListAdapter(inflater);
		listview.setAdapter(adapter);
		// The list must exist before getNoteList runs, because refresh adds to it when the reply
		// arrives.
		list = new ArrayList<Map<String, String>>();
		getNoteList();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.putExtra("date", list.get(position).get("date"));
				intent.putExtra("content", list.get(position).get("content"));
				// The share flag travels under the extra name status, not isShare.
				intent.putExtra("status", list.get(position).get("isShare"));
				intent.putExtra("id", list.get(position).get("id"));
				intent.setClass(getActivity(), ActivityNoteContent.class);
				getActivity().startActivity(intent);
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v,
					int position, long arg3) {
				// The delete action is attached to the button built with setNegativeButton. The
				// other button has no listener and only closes the dialog.
				AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.setMessage("你确定删除这条日记？")
						.setNegativeButton("确定", new MyDialogOnclick(position))
						.setPositiveButton("取消", null).create();
				dialog.show();
				// Returning true consumes the long press, so a normal item click does not also
				// fire.
				return true;
			}
		});
	}

	/**
	 * Remembers the row position from the long press and looks up that row's id only when the user
	 * confirms. The position must still match list at that moment.
	 */
	public class MyDialogOnclick implements DialogInterface.OnClickListener {
		private int position;

		public MyDialogOnclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			delNote(list.get(position).get("id"));
		}
	}

	private void refresh(String result) {
		NoteListAppbean appbean = JSON.parseObject(result,NoteListAppbean.class);
		// Notes are appended, not replaced. Callers clear list first when they want a fresh page,
		// e.g. a reply with 3 notes after a clear leaves exactly 3 rows.
		if (appbean.status.equals("200")) {
			for (int i = 0; i < appbean.data.size(); i++) {
				String date = appbean.data.get(i).getPubDate();
				String share = appbean.data.get(i).getShare();
				String content = appbean.data.get(i).getPubContent();
				String id = appbean.data.get(i).getId();
				Map<String, String> map = new HashMap<String, String>();
				map.put("date", date);
				map.put("content", content);
				map.put("isShare", share);
				map.put("id", id);
				list.add(map);
			}
			adapter.setData(list);
		}
	}

	private void getNoteList() {
		pDialog.show();
		// The custom layout is set after show, so it replaces the content the dialog creates when
		// first shown.
		pDialog.setContentView(R.layout.progressbar);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize", "20");
		client.post(MyApplication.noteListUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(int statusCode, Throwable error,
							String content) {
						if (getActivity() == null) return; // 用户已离开本页
						pDialog.dismiss();
						Toast.makeText(getActivity(), "请检查网络后重试！",
								Toast.LENGTH_LONG).show();
					}

					@Override
					@Deprecated
					public void onSuccess(String content) {
						if (getActivity() == null) return; // 用户已离开本页
						pDialog.dismiss();
						refresh(content);
					}
				});
	}

	private void delNote(String delId) {
		delDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("id", delId);
		client.post(MyApplication.delNoteUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(int statusCode, Throwable error,
							String content) {
						if (getActivity() == null) return; // 用户已离开本页
						delDialog.dismiss();
						Toast.makeText(getActivity(), "请检查网络后重试！",
								Toast.LENGTH_LONG).show();
					}

					@Override
					@Deprecated
					public void onSuccess(String content) {
						if (getActivity() == null) return; // 用户已离开本页
						delDialog.dismiss();
						// Only the status field of the delete reply is read.
						JSONObject job = JSON.parseObject(content);
						String status = job.getString("status");
						System.out.println(status);
						if (status.equals("200")) {
							// Clearing before the new fetch keeps refresh's append from doubling
							// every remaining note.
							list.clear();
							getNoteList();
							Toast.makeText(getActivity(), "日记删除成功！",
									Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getActivity(), "删除日记失败！",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	
	/**
	 * Handles the refresh_note action by reloading the list from the server.
	 */
	public class NoteBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// For an ordered broadcast this stops delivery to lower-priority receivers. The
			// filter's priority of 1000 places this receiver early in that order.
			abortBroadcast();
			list.clear();
			getNoteList();
			listview.setAdapter(adapter);
			// getNoteList is asynchronous, so this hands the adapter the just-cleared list. The
			// rows stay empty until refresh fills the list again from the reply.
			adapter.setData(list);
		}
		
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(broadcast);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		if (broadcast != null) // one receiver at a time: onDestroy unregisters only the last
			getActivity().unregisterReceiver(broadcast);
		broadcast= new NoteBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(1000);
		// Senders must use exactly this action string for the receiver to fire.
		intentFilter.addAction("com.calriria.happymom.refresh_note");
		getActivity().registerReceiver(broadcast,
				intentFilter);
		super.onResume();
	}
	
}
