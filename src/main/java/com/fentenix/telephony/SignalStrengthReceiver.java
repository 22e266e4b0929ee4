/*
 * Broadcast receiver that lazily registers a phone-state listener on its first broadcast, so that
 * signal levels flow into signalLevel, and forwards connectivity-change broadcasts to the subclass
 * hook. signalLevel starts at -1 and changes only through the listener, which can run on another
 * thread; that is why the field is volatile.
 */
package com.fentenix.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

abstract class SignalStrengthReceiver extends BroadcastReceiver {
	private final boolean signalSupported;
	private PhoneStateListener listener;
	volatile int signalLevel;

	SignalStrengthReceiver() {
		signalLevel = -1;
		// Below API level 7 no listener is ever registered, so signalLevel stays at -1.
		signalSupported = Build.VERSION.SDK_INT >= 7;
	}

	/** Maps a signal strength to a level from 0 to 4, or -1 when unknown. */
	static int getSignalLevel(SignalStrength signal) {
		if (signal == null) {
			return -1;
		} else if (signal.isGsm()) {
			int originLevel = signal.getGsmSignalStrength();
			// The input is the GSM ASU value (0–31, with 99 meaning unknown), and unknown counts
			// as 0. Example: ASU 10 fails the >= 12 test and passes >= 8, giving 3.
			if (originLevel <= 2 || originLevel == 99){
				return 0;				
			}
			if (originLevel >= 12){
				return 4;				
			}
			if (originLevel >= 8){
				return 3;				
			}
			if (originLevel >= 5){
				return 2;				
			}
			return 1;
		} else {
			int dBm = signal.getCdmaDbm();
			int ecIo = signal.getCdmaEcio();
			int dbmLevel;
			int ecIoLevel;

			if (dBm >= -75){
				dbmLevel = 4;
			}
			else if (dBm >= -85){
				dbmLevel = 3;
			}
			else if (dBm >= -95){
				dbmLevel = 2;
			}
			else if (dBm >= -100){
				dbmLevel = 1;
			}
			else{
				dbmLevel = 0;				
			}

			if (ecIo >= -90){
				ecIoLevel = 4;
			}
			else if (ecIo >= -110){
				ecIoLevel = 3;
			}
			else if (ecIo >= -130){
				ecIoLevel = 2;
			}
			else if (ecIo >= -150){
				ecIoLevel = 1;
			}
			else{
				ecIoLevel = 0;
			}

			// The CDMA level is the weaker of the power level and the Ec/Io level. Example: -80
			// dBm gives 3 and an Ec/Io of -120 gives 2, so the result is 2.
			int cdmaLevel = dbmLevel < ecIoLevel ? dbmLevel : ecIoLevel;

			dBm = signal.getEvdoDbm();
			ecIo = signal.getEvdoSnr();
			if (dBm >= -65){
				dbmLevel = 4;
			}
			else if (dBm >= -75){
				dbmLevel = 3;
			}
			else if (dBm >= -90){
				dbmLevel = 2;
			}
			else if (dBm >= -105){
				dbmLevel = 1;
			}
			else{
				dbmLevel = 0;				
			}


			if (ecIo >= 7){
				ecIoLevel = 4;
			}
			else if (ecIo >= 5){
				ecIoLevel = 3;
			}
			else if (ecIo >= 3){
				ecIoLevel = 2;
			}
			else if (ecIo >= 1){
				ecIoLevel = 1;
			}
			else{
				ecIoLevel = 0;
			}
			int evdoLevel = dbmLevel < ecIoLevel ? dbmLevel : ecIoLevel;
			// The EVDO level wins when it is nonzero and no stronger than a nonzero CDMA level;
			// otherwise CDMA wins. Example: EVDO 1 with CDMA 3 gives 1, and EVDO 0 gives the CDMA
			// level.
			return (evdoLevel != 0 && (cdmaLevel == 0 || evdoLevel <= cdmaLevel)) ? evdoLevel : cdmaLevel;
		}
	}

	public abstract void onConnectivityChanged();

	public static void noOp() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (signalSupported && listener == null) {
			synchronized (this) {
				// The check is repeated under the lock so that concurrent calls register only one
				// listener. If the phone service is missing, the listener is cleared so that a
				// later broadcast tries again.
				if (listener == null && signalSupported) {
					listener = new SignalStrengthListener(this);
					TelephonyManager telephonymanager = (TelephonyManager) ServiceLocator.getService("phone");
					if (telephonymanager != null) {
						// 256 asks for signal-strength callbacks.
						telephonymanager.listen(listener, 256);
					} else {
						listener = null;
					}
				}
			}
		}
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
			onConnectivityChanged();
		}
	}

}
