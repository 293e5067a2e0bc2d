/*
 * Adds nothing to MultiTouchListener1; its constructor only passes the id up.
 */
package com.bravovo.onlinekhunganh.frame.online.customview;

/**
 * Moves, scales and rotates a placed photo as MultiTouchListener1 does.
 */
public class MultiTouchListener2 extends MultiTouchListener1 {

	public MultiTouchListener2(int id) {
		super(id);
	}
}
