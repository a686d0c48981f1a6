/*
 * Flags from a version check: success, and whether stored files were cleared.
 */
package com.talvetra.camerax.foundation.asserts

import com.talvetra.camerax.foundation.task.ITaskResult

class VersionCheckerResult : ITaskResult {
    var isSuccess: Boolean = false
    var isClear: Boolean = false
}
