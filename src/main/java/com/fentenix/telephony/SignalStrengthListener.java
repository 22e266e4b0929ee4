/*
 * Bridges telephony callbacks to the receiver: each signal-strength update is mapped to a level
 * from -1 to 4 and written into the receiver's shared volatile field.
 */
package com.fentenix.telephony;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

final class SignalStrengthListener extends PhoneStateListener {

	final SignalStrengthReceiver receiver;

	SignalStrengthListener(SignalStrengthReceiver signalstrengthreceiver) {
		receiver = signalstrengthreceiver;
	}

	@Override
	public final void onSignalStrengthsChanged(SignalStrength signalstrength) {
		receiver.signalLevel = SignalStrengthReceiver.getSignalLevel(signalstrength);
		super.onSignalStrengthsChanged(signalstrength);
	}
}
