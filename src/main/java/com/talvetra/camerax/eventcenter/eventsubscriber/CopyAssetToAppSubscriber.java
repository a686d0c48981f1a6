/*
 * Binds MainThreadSubscriber to CopyAssetsToAppEvent; adding no members, it leaves all handling to
 * concrete subclasses.
 */
package com.talvetra.camerax.eventcenter.eventsubscriber;

import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent;
import com.talvetra.foundation.eventbus.MainThreadSubscriber;

public abstract class CopyAssetToAppSubscriber extends MainThreadSubscriber<CopyAssetsToAppEvent> {
}
