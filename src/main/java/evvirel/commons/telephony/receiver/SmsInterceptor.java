/*
 * Declares an empty abstract class with no members, so it can only be instantiated through
 * subclasses.
 */
package evvirel.commons.telephony.receiver;

public abstract class SmsInterceptor {
}
