/*
 * Declares the adapter type for the transaction list; it has no members.
 */
package com.sylavan.ui.wallet;

public class DealDetailAdapter {
}
