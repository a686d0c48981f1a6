/*
 * Lifecycle-aware interface that adds no members of its own to LifeAware.
 */
package com.talvetra.camerax.gui.presenter

import com.talvetra.foundation.lifecycle.marker.LifeAware

interface IUser : LifeAware {
}
