/*
 * A base Activity that forwards each lifecycle callback and each activity result to the matching
 * static PaymentJoy method. Each forward runs after the superclass call, so activities that extend
 * this class get the payment wiring automatically.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentBaseActivity extends Activity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results returned to this activity reach the payment layer only through this line, so
		// subclasses that override this method must call super.
		PaymentJoy.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		PaymentJoy.onCreate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PaymentJoy.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PaymentJoy.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PaymentJoy.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PaymentJoy.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PaymentJoy.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		PaymentJoy.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PaymentJoy.onStop();
	}

}
