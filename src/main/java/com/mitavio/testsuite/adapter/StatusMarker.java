/*
 * An empty interface with no methods, usable only as a type.
 */
package com.mitavio.testsuite.adapter;

public interface StatusMarker {

}
