package com.mitavio.testsuite.adapter;

/**
 * Definition of a callback, notifying subscribers of a new value.
 */
public interface Listener<T> {

	/**
	 * Delivers a new value to the subscriber; onClear reports the value is cleared.
	 */
	void onValue(T value);

	void onClear();
}
