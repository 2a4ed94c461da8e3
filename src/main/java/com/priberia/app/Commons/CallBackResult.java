/*
 * Callback contract for asynchronous work that ends in either a typed result or an error message.
 */
package com.priberia.app.Commons;

public interface CallBackResult<RESULT> {
    void onSuccess(RESULT result);

    void onError(String errorMessage);
}
