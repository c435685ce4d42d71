/*
 * Adult height estimator: takes the mother's and father's heights in centimetres, computes a boy's
 * and a girl's estimate with resultHeight, and prints both in whole centimetres. The calculate
 * button hides the soft keyboard first and shows a prompt instead if either field is empty.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calriria.happymom.R;

public class ActivityToolsHeight extends Activity implements View.OnClickListener {
	private EditText et_mom, et_dad;
	private Button butBack, butResult;
	private TextView text_title, text_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_height);
		initView();
	}

	private void initView() {
		butBack = (Button) findViewById(R.id.back);
		butResult = (Button) findViewById(R.id.height_commit);
		butBack.setOnClickListener(this);
		butResult.setOnClickListener(this);
		text_title = (TextView) findViewById(R.id.title);
		text_title.setText("身高计算器");
		et_mom = (EditText) findViewById(R.id.height_wife);
		et_dad = (EditText) findViewById(R.id.height_husband);
		text_result = (TextView) findViewById(R.id.height_result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.height_commit:
			changeStatus();	
			String height1 = et_mom.getText().toString().trim();
			String height2 = et_dad.getText().toString().trim();
			if (TextUtils.isEmpty(height1) || TextUtils.isEmpty(height2)) {
				Toast.makeText(ActivityToolsHeight.this, "请填写完整",
						Toast.LENGTH_LONG).show();
			} else {
				int boy_height = resultHeight(Integer.parseInt(height1),
						Integer.parseInt(height2), 0);
				int girl_height = resultHeight(Integer.parseInt(height1),
						Integer.parseInt(height2), 1);
				text_result.setText("男孩以后的可能身高：" + String.valueOf(boy_height)
						+ "cm\n" + "女孩以后的可能身高：" + String.valueOf(girl_height)
						+ "cm");
			}
			break;
		}
	}

	// sex: 0 = boy, 1 = girl
	private int resultHeight(int mom_height, int dad_height, int sex) {
		// Any sex value other than 0 or 1 falls through the switch and returns 0.
		int height = 0;
		switch (sex) {
		case 0:
			// (mom_height + dad_height) / 2 is integer division before the scaling, and the cast
			// then truncates; e.g. 160 and 175 give 335 / 2 = 167, times 1.08 = 180.36, so 180.
			height = (int) ((mom_height + dad_height) / 2 * 1.08);
			break;
		case 1:
			// The father's height is scaled as a double first, so fractions are kept until the
			// cast; e.g. 160 and 175 give (160 + 161.525) / 2 = 160.76, so 160.
			height = (int) ((mom_height + (dad_height * 0.923)) / 2);
			break;
		}
		return height;
	}

	/**
	 * Hides the soft keyboard for this window only when the input method reports it is active.
	 */
	private void changeStatus() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
