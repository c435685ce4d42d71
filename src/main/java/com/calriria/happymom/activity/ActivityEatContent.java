/*
 * Shows one food item's detail page. onCreate reads the name and id extras, and initView sets the
 * title and shows a progress dialog. getEatContent then posts the id with the shared token to the
 * content endpoint. On success, loadWeb parses the reply and renders its goodsDetail HTML in the
 * WebView behind the shared script prefix. On any failure the dialog is dismissed and a
 * network-error toast is shown.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.appbean.EatContentAppbean;
import com.calriria.happymom.application.MyApplication;

public class ActivityEatContent extends Activity implements View.OnClickListener {

	private Button		butBack;
	private TextView	title;
	private Intent		intent;
	private WebView		webview;
	/**
	 * Shown from initView until the WebView reports 100% progress or the request or parse fails,
	 * and every one of those paths dismisses it.
	 */
	private ProgressDialog	pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		intent = getIntent();
		String name = intent.getStringExtra("name");
		String id = intent.getStringExtra("id");
		initView(name, id);
	}

	private void initView(String name, String id) {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("加载中...");
		pDialog.show();
		butBack = (Button) findViewById(R.id.back);
		butBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(name);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// The dialog is closed here rather than in onSuccess, so it stays up until the HTML has
		// actually finished rendering.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					pDialog.dismiss();
				}
			}
		});
		getEatContent(id);
	}

	/**
	 * A reply that is not valid JSON leaves the bean null, so it falls into the same error branch
	 * as a reply whose status is not "200".
	 */
	private void loadWeb(String content_json) {

		EatContentAppbean eatContentAppbean = null;
		try {
			eatContentAppbean = JSON.parseObject(content_json, EatContentAppbean.class);
		} catch (JSONException e) {
		}

		if (eatContentAppbean != null && eatContentAppbean.status.equals("200")) {
			String web_content = eatContentAppbean.data.goodsDetail;

			// Script shrinks images wider than 320px to 90% width and centres them
			webview.loadDataWithBaseURL(null, MyApplication.SCRIPT_HTML + web_content, "text/html", "utf-8", null);

		} else {
			pDialog.dismiss();
			Toast.makeText(this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
		}
	}

	private void getEatContent(String id) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("goodsId", id);
		client.post(MyApplication.eatContentUrl, params, new AsyncHttpResponseHandler() {

			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				pDialog.dismiss();
				Toast.makeText(ActivityEatContent.this, "请检查网络后重试！", Toast.LENGTH_LONG).show();
			}

			// Does not dismiss the dialog; that happens only when the loaded content reaches 100%
			// in the WebChromeClient above.
			@Override
			@Deprecated
			public void onSuccess(String content) {
				loadWeb(content);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
		}
	}
}
