/*
 * Adds nothing to RefreshListener and uses its inherited members unchanged.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

class LogoutResponse: RefreshListener()
