/*
 * Declares a one-method predicate that decides whether an Android SmsMessage is accepted.
 */
package evvirel.commons.telephony;

import android.telephony.SmsMessage;

public interface SmsFilter {
	public boolean accept(SmsMessage sms);
}
