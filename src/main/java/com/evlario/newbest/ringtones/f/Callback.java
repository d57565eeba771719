/*
 * Defines one action to run, taking no arguments and returning nothing.
 */
package com.evlario.newbest.ringtones.f;

public interface Callback {
	void run();
}
