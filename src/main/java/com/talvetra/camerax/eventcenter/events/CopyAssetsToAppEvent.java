/*
 * EventBus message for asset copying, tagged with an integer resource type from the constants
 * below. The type is set once by the constructor and only read after that.
 */
package com.talvetra.camerax.eventcenter.events;

import android.support.annotation.IntDef;

import com.talvetra.foundation.eventbus.EventMessage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CopyAssetsToAppEvent extends EventMessage {

	/**
	 * The TYPE_FILTER initializer never survives, since the only constructor overwrites it with
	 * the given type.
	 */
	private int type = TYPE_FILTER;

	/**
	 * The values are not contiguous: 2 and 13 are skipped, so a type cannot be treated as an
	 * index.
	 */
	public static final int TYPE_FILTER = 1;

	public static final int TYPE_STICKER = 3;

	public static final int TYPE_FACE_3D = 4;

	public static final int TYPE_FACE_MMCV = 5;

	public static final int TYPE_MAKEUP = 6;

	public static final int TYPE_FINDER = 7;

	public static final int TYPE_STYLE = 8;

	public static final int NET_TYPE_FILTER = 9;

	public static final int NET_TYPE_MAKEUP = 10;

	public static final int NET_TYPE_STYLE = 11;

	public static final int TYPE_LOCAL_BEAUTY = 12;

	public static final int TYPE_EFFECT = 14;

	public static final int NET_TYPE_EFFECT = 15;

	public static final int LOCAL_UI = 16;

	public static final int TYPE_INTERNAL = 17;

	public static final int NET_UI_RESOURCE_GUILD = 18;

	public CopyAssetsToAppEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Retained only in source, so it serves compile-time lint checks on annotated int values and
	 * is absent at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({ NET_TYPE_EFFECT, TYPE_EFFECT, LOCAL_UI, TYPE_LOCAL_BEAUTY, NET_TYPE_FILTER, NET_TYPE_MAKEUP,
			NET_TYPE_STYLE,
			TYPE_FILTER, TYPE_MAKEUP, TYPE_STYLE, TYPE_STICKER, TYPE_FACE_3D, TYPE_FACE_MMCV, TYPE_FINDER, TYPE_INTERNAL })
	public @interface AssetsResourceType {
	}
}
