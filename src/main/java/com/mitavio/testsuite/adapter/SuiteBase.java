/*
 * Subclass of BaseModel that adds no members of its own.
 */
package com.mitavio.testsuite.adapter;

public class SuiteBase extends BaseModel {
}
