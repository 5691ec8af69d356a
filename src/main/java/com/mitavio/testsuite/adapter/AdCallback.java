/*
 * Receives ad events tagged with the caller's request code: shown, error, failure, or a result
 * object.
 */
package com.mitavio.testsuite.adapter;

public interface AdCallback {
    void onShown(int requestCode);
    void onError(int requestCode, String code, String message);
    void onFailure(int requestCode, String code, String message);
    void onResult(int requestCode, Object data);
}
