package com.talvetra.camerax.foundation.api.beans

import java.io.Serializable

/**
 * Effect download progress, sent as an intent extra in the local download broadcast.
 */
class DownloadInfo(var id: String, var progress: Int, var status: Int) : Serializable
