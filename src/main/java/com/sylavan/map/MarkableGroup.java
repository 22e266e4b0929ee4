package com.sylavan.map;

/**
 * Several marks shown as one marker (drawn by a group view when it holds more than one).
 */
public abstract class MarkableGroup extends Markable {

	public abstract int getMarkSize();
}
