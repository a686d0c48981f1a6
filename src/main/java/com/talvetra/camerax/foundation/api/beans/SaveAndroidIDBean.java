package com.talvetra.camerax.foundation.api.beans;

import com.talvetra.foundation.api.base.RefreshListener;

/**
 * Adds no fields; it carries only what RefreshListener already holds.
 */
public class SaveAndroidIDBean extends RefreshListener {
}
