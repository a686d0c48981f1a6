package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.MessageNotifyBean

/**
 * description:
 * 获取用户消息通知接口
 *
 */
class MessageNotifyRequest : BaseDokiApiRequest<MessageNotifyBean>("/user/message/notify")
