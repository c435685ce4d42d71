/*
 * Static height and weight standards screen: it inflates its layout, sets its title and finishes
 * when back is tapped.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calriria.happymom.R;

public class ActivityToolsForms extends Activity {
	private Button butBack;
	private TextView text_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_forms);
		butBack=(Button) findViewById(R.id.back);
		butBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		text_title=(TextView) findViewById(R.id.title);
		text_title.setText("身高体重标准");
	}
	
}
