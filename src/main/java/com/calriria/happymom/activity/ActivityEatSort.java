/*
 * Shows one level of the food category tree as a grid. getEatSort posts the parent id and token to
 * the sort endpoint, and refresh turns each returned category into a map of img, name, id and num
 * for the adapter. Tapping a tile with sub-categories opens another ActivityEatSort for that
 * category. A tile whose num is "0" opens ActivityEatList for its goods instead, and each level is
 * a new screen on the back stack. The search box opens ActivityEatSearch with the trimmed keyword.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.adapter.EatSortAdapter;
import com.calriria.happymom.appbean.EatSortAppbean;
import com.calriria.happymom.application.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityEatSort extends Activity implements View.OnClickListener {

	private Button						butBack;
	private Button						butSearch;
	private EditText					editText;
	private Intent						intent;
	private TextView					title;
	private GridView					gridview;
	private EatSortAdapter				adapter;
	/**
	 * Rows in grid order; the item click listener reads name, id and num from it by position.
	 */
	private List<Map<String, String>>	list;
	private ProgressDialog				pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eat_sort);
		intent = getIntent();
		String title_name = intent.getStringExtra("title");
		String id = intent.getStringExtra("id");
		initView(title_name, id);
	}

	private void initView(String title_name, String id) {
		pDialog = new ProgressDialog(this,R.style.myprogressbar);
		pDialog.setCanceledOnTouchOutside(false);
		editText = (EditText) findViewById(R.id.eat_search_et);
		title = (TextView) findViewById(R.id.eat_title);
		title.setText(title_name);

		butBack = (Button) findViewById(R.id.back);
		butSearch = (Button) findViewById(R.id.eat_search_but);
		butBack.setOnClickListener(this);
		butSearch.setOnClickListener(this);

		gridview = (GridView) findViewById(R.id.eat_gridview);
		adapter = new EatSortAdapter(getLayoutInflater());
		gridview.setAdapter(adapter);

		list = new ArrayList<Map<String, String>>();
		// The grid starts empty and fills when the response arrives; list stays empty if the
		// request or parse fails.
		getEatSort(id);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// num is compared as a string, so only an exact "0" selects the goods list. Any other
			// value, such as "3", opens a deeper sort page.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// Categories with sub-categories open another sort page, leaf categories open the goods list
				if (!list.get(position).get("num").equals("0")) {
					Intent intent = new Intent();
					intent.putExtra("title", list.get(position).get("name"));
					intent.putExtra("id", list.get(position).get("id"));
					// The same activity class is started again with the child's id and name, so
					// back returns to the parent level.
					intent.setClass(ActivityEatSort.this, ActivityEatSort.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("title", list.get(position).get("name"));
					intent.putExtra("id", list.get(position).get("id"));
					intent.setClass(ActivityEatSort.this, ActivityEatList.class);
					startActivity(intent);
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
			case R.id.eat_search_but:
				String keyWord = editText.getText().toString().trim();
				// Whitespace-only input trims to empty and is refused with a toast.
				if (keyWord == null || keyWord.equals(""))
					Toast.makeText(this, "输入的内容不能为空!", Toast.LENGTH_LONG).show();
				else {
					Intent intent = new Intent();
					intent.putExtra("keyWord", keyWord);
					intent.setClass(this, ActivityEatSearch.class);
					startActivity(intent);
				}
		}
	}

	/**
	 * Unparseable JSON leaves the bean null and, like a non-200 status, ends in the generic
	 * unknown-error toast rather than the network one.
	 */
	private void refresh(String content_json) {
		EatSortAppbean eatSortAppbean = null;
		try {
			eatSortAppbean = JSON.parseObject(content_json, EatSortAppbean.class);
		} catch (JSONException e) {
		}
		if (eatSortAppbean != null && eatSortAppbean.status.equals("200")) {
			for (int i = 0; i < eatSortAppbean.data.size(); i++) {
				String name = eatSortAppbean.data.get(i).getGoodsTypeName();
				String img;
				// Image addresses containing a scheme separator pass through unchanged, and
				// relative ones get baseUrl in front. For example, "t/1.png" becomes baseUrl +
				// "t/1.png".
				if (eatSortAppbean.data.get(i).getWebAdd().contains("://"))
					img = eatSortAppbean.data.get(i).getWebAdd();
				else
					img = MyApplication.baseUrl + eatSortAppbean.data.get(i).getWebAdd();
				String id = eatSortAppbean.data.get(i).getId();
				String num = eatSortAppbean.data.get(i).getNextTypeNum();
				Map<String, String> map = new HashMap<String, String>();
				map.put("img", img);
				map.put("name", name);
				map.put("id", id);
				map.put("num", num);
				list.add(map);
			}
			adapter.setData(list);
		} else
			Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
	}

	private void getEatSort(String id) {
		pDialog.show();
		// Set after show() so the custom layout replaces the dialog's default progress content.
		pDialog.setContentView(R.layout.progressbar);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("id", id);
		client.post(MyApplication.eatSortUrl, params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				pDialog.dismiss();
				Toast.makeText(ActivityEatSort.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
			}

			@Override
			@Deprecated
			public void onSuccess(String content) {
				pDialog.dismiss();
				System.out.println(content);
				refresh(content);
			}
		});
	}
}
