/*
 * Displays the user's profile from Intent extras and lets the user change the avatar. Tapping the
 * avatar opens the gallery picker with request code 1. onActivityResult resolves the picked image
 * to a file path, and uploadImg posts it as a multipart field. On success, initUpdateInfo fetches
 * the user info again, so the new avatar URL is stored in MyApplication.userHeadImg and shown
 * again. The edit button opens ActivityInfoComplete.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriria.happymom.R;
import com.calriria.happymom.appbean.InfoPage1Appbean;
import com.calriria.happymom.application.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;

public class ActivityInfo extends Activity implements View.OnClickListener {
	// 控件
	private Button butBack, butGoEdit;
	private ImageView imgTx;
	private TextView text_name, text_code, text_birthday, text_mz, text_phone, text_address;

	/**
	 * Copied from Intent extras in onCreate; any of them may be null when the caller did not put
	 * it.
	 */
	private String img, name, code, birthday, mz, phone, address;
	/**
	 * Stays visible across both the upload and the follow-up info request; only the failure
	 * callbacks or the info response dismiss it.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_info);

		Intent intent = getIntent();
		img = intent.getStringExtra("img");
		name = intent.getStringExtra("name");
		code = intent.getStringExtra("code");
		birthday = intent.getStringExtra("birthday");
		mz = intent.getStringExtra("mz");
		phone = intent.getStringExtra("phone");
		address = intent.getStringExtra("address");

		initView();
	}

	private void initView() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在上传...");
		butBack = (Button) findViewById(R.id.back);
		butGoEdit = (Button) findViewById(R.id.info_self_edit);
		butBack.setOnClickListener(this);
		butGoEdit.setOnClickListener(this);

		imgTx = (ImageView) findViewById(R.id.info_self_img);
		// The avatar comes from the app-wide MyApplication.userHeadImg, which initUpdateInfo
		// replaces after an upload.
		ImageLoader.getInstance().displayImage(MyApplication.userHeadImg,
				imgTx, MyApplication.options);
		imgTx.setOnClickListener(this);

		text_name = (TextView) findViewById(R.id.info_self_name);
		text_code = (TextView) findViewById(R.id.info_self_code);
		text_birthday = (TextView) findViewById(R.id.info_self_birthday);
		text_mz = (TextView) findViewById(R.id.info_self_mz);
		text_phone = (TextView) findViewById(R.id.info_self_phone);
		text_address = (TextView) findViewById(R.id.info_self_address);

		// Each field falls back to the "not filled in yet" placeholder when its extra is null or
		// empty.
		if (name != null && !name.equals(""))
			text_name.setText(name);
		else
			text_name.setText("该用户还未填写");
		if (code != null && !code.equals(""))
			text_code.setText(code);
		else
			text_code.setText("该用户还未填写");
		if (birthday != null && !birthday.equals(""))
			text_birthday.setText(birthday);
		else
			text_birthday.setText("该用户还未填写");
		if (mz != null && !mz.equals(""))
			text_mz.setText(mz);
		else
			text_mz.setText("该用户还未填写");
		if (phone != null && !phone.equals(""))
			text_phone.setText(phone);
		else
			text_phone.setText("该用户还未填写");
		if (address != null && !address.equals(""))
			text_address.setText(address);
		else
			text_address.setText("该用户还未填写");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.info_self_img:
			Intent intent_select_photo = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 1 is what onActivityResult checks to recognise this pick.
			startActivityForResult(intent_select_photo, 1);
			break;
		case R.id.info_self_edit:
			Intent intent = new Intent();
			intent.setClass(this, ActivityInfoComplete.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads with the token and user id; the MIME type is built from the text after the last dot
	 * in the file name, so "photo.jpg" gives "image/jpg" and a name with no dot uses the whole
	 * name.
	 */
	private void uploadImg(File file) {
		pDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("id", MyApplication.id);
		try {
			String[] nameParts = file.getName().split("\\.");
			params.put("avatar", file, "image/" + nameParts[nameParts.length - 1]);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			pDialog.dismiss();
			Toast.makeText(ActivityInfo.this, "头像上传失败!",
					Toast.LENGTH_LONG).show();
			return;
		}
		client.post(MyApplication.updateUserInfoUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					@Deprecated
					public void onFailure(Throwable error, String content) {
						pDialog.dismiss();
						Toast.makeText(ActivityInfo.this, "头像上传失败!",
								Toast.LENGTH_LONG).show();
					}

					@Override
					@Deprecated
					public void onSuccess(String content) {
						// Success does not dismiss the dialog; the chained info request dismisses
						// it when it finishes.
						initUpdateInfo();
					}

				});
	}

	/**
	 * Fetches the user's info again to learn the avatar URL the server now holds.
	 */
	private void initUpdateInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("id", MyApplication.id);
		client.post(MyApplication.userInfoUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					@Deprecated
					public void onFailure(Throwable error, String content) {
						pDialog.dismiss();
						Toast.makeText(ActivityInfo.this, "请检查网络后重试!",
								Toast.LENGTH_LONG).show();
					}

					@Override
					@Deprecated
					public void onSuccess(String content_json) {
						pDialog.dismiss();
						InfoPage1Appbean appbean = JSON.parseObject(
								content_json, InfoPage1Appbean.class);
						if (appbean.status.equals("200") && appbean.data != null) {
							// A relative avatar path is prefixed with MyApplication.baseUrl; a
							// null or absolute value ("://" present) is stored as is.
							if (appbean.data.avatar != null && !appbean.data.avatar.contains("://"))
								MyApplication.userHeadImg = MyApplication.baseUrl
										+ appbean.data.avatar;
							else
								MyApplication.userHeadImg = appbean.data.avatar;
							ImageLoader.getInstance().displayImage(
									MyApplication.userHeadImg, imgTx,
									MyApplication.options);
						}
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores other request codes and cancelled picks.
		if (requestCode == 1 && resultCode == RESULT_OK
				&& data != null) {
			Uri selectedImage = data.getData();
			// Reads the MediaStore DATA column to turn the content Uri into a file-system path.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			String picturePath = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
				}
				// Closed whether or not a row was found.
				cursor.close();
			}
			System.out.println(picturePath);
			// A null path means there was no cursor or no row, so nothing is uploaded.
			if (picturePath != null) {
				File file = new File(picturePath);
				uploadImg(file);
			} else {
				Toast.makeText(ActivityInfo.this, "头像上传失败!",
						Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
