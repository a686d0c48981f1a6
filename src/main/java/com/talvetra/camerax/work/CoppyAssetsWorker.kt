/*
 * Declares a worker whose doWork does nothing and always reports SUCCESS.
 */
package com.talvetra.camerax.work

import androidx.work.Worker

class CoppyAssetsWorker : Worker() {
    override fun doWork(): Worker.Result {
        return Worker.Result.SUCCESS
    }
}
