/*
 * A marker event subclassing EventMessage, with no fields or behavior.
 */
package com.talvetra.camerax.gui.event;

import com.talvetra.foundation.eventbus.EventMessage;

public class ScanCameraEvent extends EventMessage {


}
