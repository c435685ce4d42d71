/*
 * Settings screen: builds a seven-row list from the paired icon and title arrays and maps a tap on
 * a row position to an action. The actions are opening the feedback, about or help screens,
 * sharing an invite text, checking for an update, or confirming a logout. The back button and the
 * logout confirmation both finish with a result code (10 and 20 respectively), so the calling
 * activity can tell them apart. The version check is the only network path: it shows a shared
 * progress dialog, posts to the configured URL and on success either reports that the app is
 * current or offers to open the returned link.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.application.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySet extends Activity implements View.OnClickListener {
	private Button butBack;
	private TextView text_title;
	private ListView listview;
	/**
	 * imgs and titles are paired by index to build the rows, and the positions handled in the
	 * click switch follow this same order; titles needs at least as many entries as imgs because
	 * the loop runs over imgs.length.
	 */
	private int[] imgs = { R.drawable.set_item_img1,
			R.drawable.set_item_img2,R.drawable.set_item_img3,
			R.drawable.set_item_img4,R.drawable.set_item_img5,
			R.drawable.set_item_img6,R.drawable.set_item_img7 };
	private String[] titles = { "个人设置", "检查版本", "意见反馈", "关于我们", "推荐好友",
			"好孕帮助", "用户注销" };
	/**
	 * Created once in initView and reused by every version check; it is shown before the request
	 * and dismissed in both the failure and the success callback.
	 */
	private ProgressDialog checkDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initView();
	}

	private void initView() {
		checkDialog = new ProgressDialog(ActivitySet.this);
		checkDialog.setMessage("检查中...");
		text_title = (TextView) findViewById(R.id.title);
		text_title.setText("设置");
		butBack = (Button) findViewById(R.id.back);
		butBack.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.set_listview);

		// Each map carries the keys "img" and "title", which the adapter binds to set_item_img and
		// set_item_title in that order.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < imgs.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", imgs[i]);
			map.put("title", titles[i]);
			list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(ActivitySet.this, list,
				R.layout.set_listview_item, new String[] { "img", "title" },
				new int[] { R.id.set_item_img, R.id.set_item_title });
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions mirror the titles array; position 0 has no case, so tapping the first
				// row does nothing here.
				switch (position) {
				case 1:
					checkVersion();
					break;
				case 2:
					Intent intent_feedback = new Intent();
					intent_feedback.setClass(ActivitySet.this, ActivityFeedback.class);
					startActivity(intent_feedback);
					break;
				case 3:
					Intent intent_about = new Intent();
					intent_about.setClass(ActivitySet.this, ActivityAbout.class);
					startActivity(intent_about);
					break;
				case 4:
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
					intent.putExtra(
							Intent.EXTRA_TEXT,
							"孕妈妈!我发现一款好软件，倾情推荐下载："+"http://203.0.113.10:9999/default.html?client=default(建议使用浏览器打开)");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The chooser lists apps that accept plain text and uses this activity's title
					// as its heading.
					startActivity(Intent.createChooser(intent, getTitle()));
					break;
				case 5:
					Intent intent_help = new Intent();
					intent_help.setClass(ActivitySet.this, ActivityHelp.class);
					startActivity(intent_help);
					break;
				case 6:
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySet.this);
					builder.setTitle("提示")
							.setMessage("确定注销帐号?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Result code 20 signals a logout to the caller
											Intent data = new Intent();
											setResult(20, data);
											finish();
										}
									}).setNegativeButton("取消", null)
							.create();
					builder.show();
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Intent intent = new Intent();
			// Result code 10 marks a plain back navigation, distinct from the 20 set on logout.
			setResult(10, intent);
			finish();
			break;
		}
	}

	private void checkVersion() {
		checkDialog.show();
		String url = MyApplication.checkVersionUrl;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The request carries the stored token, the current versionCode and a fixed apkName for
		// the server to compare against.
		params.put("token", MyApplication.token);
		params.put("version", MyApplication.versionCode);
		params.put("apkName", "klyb");
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable error) {
				// Dismissing first keeps the progress dialog from staying up after a network
				// error.
				checkDialog.dismiss();
				Toast.makeText(ActivitySet.this, "请检查网络!", Toast.LENGTH_LONG)
						.show();
			}

			@Override
			@Deprecated
			public void onSuccess(String content) {
				checkDialog.dismiss();
				JSONObject jsonObj=JSON.parseObject(content);
				// Only a "200" status is acted on; any other status just closes the dialog with no
				// message.
				if (jsonObj.get("status").toString().equals("200")) {
					// A null data field means there is no newer build; otherwise data is taken as
					// a URL and handed to whichever app handles ACTION_VIEW for it.
					if (jsonObj.get("data")==null) {
						Toast.makeText(ActivitySet.this, "当前已是最新版本", Toast.LENGTH_LONG).show();
					} else {
						// Declared final so the dialog's click listener can capture it.
						final String url = jsonObj.get("data").toString();
						AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySet.this);
						builder.setTitle("提示").setMessage("有新版本，现在升级?")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);
										Uri content_url = Uri.parse(url);
										intent.setData(content_url);
										startActivity(intent);
									}
								}).setNegativeButton("取消", null).create();
						builder.show();
					}
				}
			}
		});
	}
}
