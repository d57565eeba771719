/*
 * Callback interface that hands a single string value to its implementer.
 */
package com.evlario.newbest.ringtones.f;

public interface StringListener {
	void onKeyword(String value);
}
