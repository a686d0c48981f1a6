/*
 * Declares one parameterless hook for registering an upload listener.
 */
package com.business.router.eventdispatch.upload;

public interface EventRegisterUpload {
    void registerUploadListener();
}
