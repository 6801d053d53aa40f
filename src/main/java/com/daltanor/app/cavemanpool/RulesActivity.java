/*
 * Inflates the help layout and finishes itself from button1's click listener, which returns to the
 * activity that started it.
 */
package com.daltanor.app.cavemanpool;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the rules of every game type, opened from the in-game directions. OK closes it.
 */
public class RulesActivity extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
