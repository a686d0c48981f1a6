package com.talvetra.camerax.foundation.api.beans;

import com.talvetra.foundation.api.base.RefreshListener;

/**
 * The answer of /effect/filter/type; the asset list tasks only use it as their type argument.
 */
public class EffectFilterEntity extends RefreshListener {
}
