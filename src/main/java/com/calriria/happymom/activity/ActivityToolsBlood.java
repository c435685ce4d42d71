/*
 * Blood-type inheritance lookup: two spinners share one adapter over the four types A, B, O and
 * AB. The calculate button maps the pair of selected positions to the types a child could have and
 * shows them in the result text. The table is symmetric, so swapping the two selections gives the
 * same answer.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.calriria.happymom.R;

public class ActivityToolsBlood extends Activity implements View.OnClickListener {
	/**
	 * This order defines the positions resultBlood switches on: 0 is A, 1 is B, 2 is O and 3 is
	 * AB.
	 */
	private final String[] blood_type = { "A", "B", "O", "AB" };
	private Button butBack;
	private Button butResult;
	private Spinner spinner1;
	private Spinner spinner2;
	private ArrayAdapter<String> adapter;
	private TextView text_title;
	private TextView text_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_blood);
		initView();
	}

	private void initView() {
		butBack = (Button) findViewById(R.id.back);
		butResult = (Button) findViewById(R.id.blood_commit);
		butBack.setOnClickListener(this);
		butResult.setOnClickListener(this);
		text_title = (TextView) findViewById(R.id.title);
		text_title.setText("血型遗传规律");
		text_result = (TextView) findViewById(R.id.blood_result);
		spinner1 = (Spinner) findViewById(R.id.blood_spinner1);
		spinner2 = (Spinner) findViewById(R.id.blood_spinner2);
		// One adapter backs both spinners; the closed spinner uses the platform item layout and
		// the drop-down uses spinner_item.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, blood_type);
		adapter.setDropDownViewResource(R.layout.spinner_item);
		spinner1.setAdapter(adapter);
		spinner2.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.blood_commit:
			int position1 = spinner1.getSelectedItemPosition();
			int position2 = spinner2.getSelectedItemPosition();
			String result = resultBlood(position1, position2);
			text_result.setText("宝宝的血型可能为:" + result);
			break;
		}
	}

	/**
	 * Works as a nested switch over the two positions, and any position outside 0 to 3 leaves the
	 * result empty. Example: position1 2 (O) with position2 3 (AB) returns "A、B".
	 */
	private String resultBlood(int position1, int position2) {
		String result = "";
		if (position1 == 0) {
			switch (position2) {
			case 0:
				result = "A、O";
				break;
			case 1:
				result = "A、B、O、AB";
				break;
			case 2:
				result = "A、O";
				break;
			case 3:
				result = "A、B、AB";
				break;
			}
		} else if (position1 == 1) {
			switch (position2) {
			case 0:
				result = "A、B、O、AB";
				break;
			case 1:
				result = "B、O";
				break;
			case 2:
				result = "B、O";
				break;
			case 3:
				result = "A、B、AB";
				break;
			}
		} else if (position1 == 2) {
			switch (position2) {
			case 0:
				result = "A、O";
				break;
			case 1:
				result = "B、O";
				break;
			case 2:
				result = "O";
				break;
			case 3:
				result = "A、B";
				break;
			}
		} else if (position1 == 3) {
			switch (position2) {
			case 0:
				result = "A、B、AB";
				break;
			case 1:
				result = "A、B、AB";
				break;
			case 2:
				result = "A、B";
				break;
			case 3:
				result = "A、B、AB";
				break;
			}
		}
		return result;
	}
}
