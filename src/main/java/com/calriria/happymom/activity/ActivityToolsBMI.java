/*
 * BMI calculator: reads height in centimetres and weight as whole numbers and computes weight
 * divided by the square of height in metres. It shows the result rounded to one decimal and
 * highlights one of six status rows for the band the value falls in. onCreate collects the rows
 * into a list in order, and calculate returns an index into that list, so row order and band order
 * must match. Pressing the calculate button hides the soft keyboard before the input is checked.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calriria.happymom.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityToolsBMI extends Activity implements View.OnClickListener {
	private Button butBack, butResult;
	private TextView text_title, text_result;
	private EditText et_height, et_weight;
	private LinearLayout lin1, lin2, lin3, lin4, lin5, lin6;
	/**
	 * Rows in band order, index 0 for the lowest BMI band through 5 for the highest; the index
	 * returned by calculate selects one.
	 */
	private List<LinearLayout> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_bmi);
		butBack = (Button) findViewById(R.id.back);
		butResult = (Button) findViewById(R.id.bmi_commit);
		butBack.setOnClickListener(this);
		butResult.setOnClickListener(this);
		text_title = (TextView) findViewById(R.id.title);
		text_title.setText("BMI计算器");
		text_result = (TextView) findViewById(R.id.bmi_result);
		et_height = (EditText) findViewById(R.id.bmi_height);
		et_weight = (EditText) findViewById(R.id.bmi_weight);
		lin1 = (LinearLayout) findViewById(R.id.bmi_status1);
		lin2 = (LinearLayout) findViewById(R.id.bmi_status2);
		lin3 = (LinearLayout) findViewById(R.id.bmi_status3);
		lin4 = (LinearLayout) findViewById(R.id.bmi_status4);
		lin5 = (LinearLayout) findViewById(R.id.bmi_status5);
		lin6 = (LinearLayout) findViewById(R.id.bmi_status6);
		list = new ArrayList<LinearLayout>();
		list.add(lin1);
		list.add(lin2);
		list.add(lin3);
		list.add(lin4);
		list.add(lin5);
		list.add(lin6);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bmi_commit:
			changeStatus();
			String height = et_height.getText().toString().trim();
			String weight = et_weight.getText().toString().trim();
			// Empty fields or a zero height show a prompt instead; the zero check keeps calculate
			// from dividing by zero, and short-circuiting means height is parsed only once it is
			// known to be non-empty.
			if (TextUtils.isEmpty(height) || TextUtils.isEmpty(weight) || Integer.parseInt(height) == 0) {
				Toast.makeText(ActivityToolsBMI.this, "请填写完整", Toast.LENGTH_LONG)
						.show();
			} else {
				int status = calculate(Integer.parseInt(height),
						Integer.parseInt(weight));
				// Highlight the row matching the computed BMI category
				for (int i = 0; i < list.size(); i++) {
					// Every other row is reset to transparent, so a highlight from an earlier
					// calculation never lingers.
					if (i == status) {
						list.get(i).setBackgroundResource(R.color.red_lin);
					} else {
						list.get(i).setBackgroundResource(
								android.R.color.transparent);
					}
				}
			}
			break;
		}
	}

	private int calculate(int height, int weight) {
		// Converts centimetres to metres with float division, so the fraction is kept, e.g. 160
		// becomes 1.6.
		float real_height = (float) height / 100;
		float result = weight / (real_height * real_height);
		// Locale.US fixes '.' as the decimal separator so the formatted string parses back with
		// Float.parseFloat, and the band tests use the rounded value that is displayed. Example:
		// 160 cm and 60 kg give 60 / 2.56 = 23.4375, formatted as 23.4.
		DecimalFormat dFormat = new DecimalFormat("##.#", new DecimalFormatSymbols(Locale.US));
		result = Float.parseFloat(dFormat.format(result));
		text_result.setText("BMI:" + result);
		int status = 0;
		// Bands: up to 18.5 gives 0, up to 23.9 gives 1, up to 27.9 gives 2, up to 29.9 gives 3,
		// up to 39.9 gives 4 and above that 5; the 23.4 from the example lands in 1.
		if (result <= 18.5) {
			status = 0;
		} else if (result > 18.5 && result <= 23.9) {
			status = 1;
		} else if (result > 23.9 && result <= 27.9) {
			status = 2;
		} else if (result > 27.9 && result <= 29.9) {
			status = 3;
		} else if (result > 29.9 && result <= 39.9) {
			status = 4;
		} else if (result > 39.9) {
			status = 5;
		}
		return status;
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
