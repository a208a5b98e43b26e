/*
 * Activity with no behaviour of its own: it only forwards the persistent-state onCreate to
 * BaseActivity and handles no events.
 */
package com.garrero.cys.cysapp.ui.welcome;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.garrero.cys.cysapp.app.BaseActivity;

public class GuideActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	public void eventHandlingListener() {

	}

}
