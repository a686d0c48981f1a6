package com.component.ui.webview;

/**
 * The screen helpers under the name some callers use; all of them are {@link ScreenUtils}.
 */
public class ScreenUtil extends ScreenUtils {
}
