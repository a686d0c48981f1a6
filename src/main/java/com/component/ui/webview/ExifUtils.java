package com.component.ui.webview;

/**
 * The EXIF readers under the name some callers use; they are {@link ImageUtils2}'s.
 */
public class ExifUtils extends ImageUtils2 {
}
