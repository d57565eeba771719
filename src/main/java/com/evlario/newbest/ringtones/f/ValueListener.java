/*
 * Callback interface that delivers one named value of type T.
 */
package com.evlario.newbest.ringtones.f;

public interface ValueListener<T> {
	void onValue(NamedValue<T> namedValue);
}
