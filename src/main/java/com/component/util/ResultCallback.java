package com.component.util;

import java.util.List;

/** Outcome of a permission request made through PermissionUtils. */
public interface ResultCallback {

    void onResult(int requestCode, List<String> permissions);

    void onError(int requestCode);

    void onFinish(int requestCode);

    boolean shouldRetry(int requestCode);
}
