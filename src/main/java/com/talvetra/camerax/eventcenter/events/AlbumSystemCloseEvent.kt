package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

/**
 *
 * @ClassName:      AlbumSystemCloseEvent
 * @Description:     系统相册界面 关闭 关闭直出界面
 */
class AlbumSystemCloseEvent : EventMessage()
