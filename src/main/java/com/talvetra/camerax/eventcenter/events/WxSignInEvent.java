/*
 * EventBus message reporting an integer event type, with SUCCESS (100), FAILED (101) and CANCEL
 * (102) defined for it. It also carries a code string and a separately set action type.
 */
package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

public class WxSignInEvent extends EventMessage {

	/**
	 * 当前事件类型
	 */
	private int eventType = -1;
	public static final int SUCCESS = 100;
	public static final int FAILED  = 101;
	public static final int CANCEL  = 102;

	/**
	 * code
	 */
	private String code = "";
	/**
	 * Stays 0 until setActionType is called, since neither constructor sets it.
	 */
	private int    actionType;

	/**
	 * The one-argument form sets the code to an empty string rather than null, so getCode never
	 * returns null for these events.
	 */
	public WxSignInEvent(int eventType) {
		this.eventType = eventType;
		this.code = "";
	}

	/**
	 * This form stores the given code as is, so getCode returns null if null was passed.
	 */
	public WxSignInEvent(int eventType, String code) {
		this.eventType = eventType;
		this.code = code;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public String getCode() {
		return code;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
}
