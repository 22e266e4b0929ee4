package com.fentenix.sdk.main;

/** Test-only: lets the rescue tests have the billing stand-in answer "paid" (it answers "not paid" otherwise). */
public final class RescuePaidBilling {
	private RescuePaidBilling() {
	}

	public static void setPaid(boolean paid) {
		FenteNix.paidForTests = paid;
	}
}
