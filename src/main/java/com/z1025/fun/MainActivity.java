package com.z1025.fun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.z1025.until.Ring;

/**
 * The launcher: opens the player on the Fashion list, the one MusicView registers.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MusicView.class);
		intent.putExtra("type", Ring.Fashion.name());
		startActivity(intent);
		finish();
	}
}
