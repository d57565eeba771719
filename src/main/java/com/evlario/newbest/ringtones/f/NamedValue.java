/*
 * Pairs a string name with a value of any type; both are fixed at construction.
 */
package com.evlario.newbest.ringtones.f;

public class NamedValue<T> {
	private String name;
	private T value;

	public NamedValue(String name, T value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public T getValue() {
		return value;
	}
}
