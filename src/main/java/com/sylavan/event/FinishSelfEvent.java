/*
 * Empty marker type with no fields, so only its class matters.
 */
package com.sylavan.event;

public class FinishSelfEvent {

}
