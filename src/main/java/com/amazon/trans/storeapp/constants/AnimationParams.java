/*
 * Fixed timing constants for overlay and instruction animations; nothing in this class derives or
 * checks them.
 */
package com.amazon.trans.storeapp.constants;

public abstract class AnimationParams {
	// Animation specifics
	public final static int SUCCESS_OVERLAY_DURATION = 3000;
	public final static int FAIL_OVERLAY_DURATION = 5000;
	public static final long INSTRUCTION_UP_OFFSET = 3000;
	public static final long INSTRUCTION_UP_DURATION = 1000;
	public static final long INSTRUCTION_DOWN_DURATION = 1000;

}
