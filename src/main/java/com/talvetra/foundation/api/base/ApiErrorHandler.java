/*
 * Shows the default error toast for a failed response; null and successful responses are ignored,
 * and exceptions thrown while reporting are caught and dropped.
 */
package com.talvetra.foundation.api.base;

public class ApiErrorHandler {

    public static <T extends RefreshListener> void reportError(ApiResponse<T> result) {
        if (result == null) {
            return;
        }
        try {
            if (result.isSuccess()) {
                return;
            }

            BaseApiRequest.onDefaultError(result.getErrorCode(), result.getErrorMessage());
        } catch (Exception e) {
        }
    }

}
