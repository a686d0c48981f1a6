package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

class WXRegisterCountBean : RefreshListener()
