/*
 * String keys compared with DebugEvent.key; DebugPresenter acts only on the cache-deletion key.
 */
package com.talvetra.camerax.gui.presenter

object DebugEventConstants {
    val KEY_DELETE_CACHE_FILE = "key_delete_cache_file"
    val KEY_SAVE_FACE_CONFIG = "key_save_face_config"
}
