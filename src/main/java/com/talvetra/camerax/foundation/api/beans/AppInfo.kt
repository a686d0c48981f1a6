package com.talvetra.camerax.foundation.api.beans

/**
 * The app part of the face script's argument: the language of the names it returns.
 */
class AppInfo(var language: String, var version: String)
