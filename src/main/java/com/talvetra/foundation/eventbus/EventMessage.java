/*
 * Empty base type that EventPoster and both typed subscribers require for events.
 */
package com.talvetra.foundation.eventbus;

public class EventMessage {
}
