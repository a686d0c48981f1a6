package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

/**
 * EventBus message pairing a string id with an integer version, both set in the constructor and
 * exposed only through getters.
 */
public class EffectDownloadSuccessEvent extends EventMessage {

	private String id;
	private int    version;

	public EffectDownloadSuccessEvent(String id, int version) {
		this.id = id;
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public String getId() {
		return id;
	}
}
