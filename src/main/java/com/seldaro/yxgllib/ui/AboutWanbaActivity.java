/*
 * Shows the about page: the version line comes from the build's VERSION_NAME and VERSION_CODE
 * through the about_version format string, and the back icon closes the screen.
 */
package com.seldaro.yxgllib.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldaro.lscs.BuildConfig;
import com.seldaro.yxgllib.R;

/** About: the app's name and its version. */
public class AboutWanbaActivity extends NewBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before appVersion and ivBack can be found.
		setContentView(R.layout.about_layout);
		((TextView) findViewById(R.id.appVersion)).setText(
				getString(R.string.about_version, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
