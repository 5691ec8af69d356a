/*
 * Abstract base type that declares no members or behavior.
 */
package com.mitavio.testsuite.adapter;

public abstract class BaseWidget {
}
