/*
 * Basal body temperature curve screen: it loads its layout, sets its title and closes on the back
 * button, with no input or calculation of its own.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calriria.happymom.R;

public class ActivityToolsTemperature extends Activity implements View.OnClickListener {
	private Button butBack;
	private TextView text_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_temperature);
		initView();
	}

	private void initView() {
		butBack = (Button) findViewById(R.id.back);
		butBack.setOnClickListener(this);
		text_title = (TextView) findViewById(R.id.title);
		text_title.setText("基本体温曲线");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
