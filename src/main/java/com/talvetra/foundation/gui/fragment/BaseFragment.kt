/*
 * Base fragment that inflates a subclass layout, brackets the view's lifetime with a LifeHolder,
 * and runs subclass setup hooks once the view exists. The holder begins in onCreateView and ends
 * in onDestroyView, so it follows the view, not the fragment.
 */
package com.talvetra.foundation.gui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.lifecycle.holder.LifeHolder
import com.talvetra.foundation.lifecycle.holder.LifeHolderOwner

abstract class BaseFragment : BasePermissionFragment(), LifeHolderOwner {

    val mLifeHolder = LifeHolder()

    override fun getLifeHolder(): LifeHolder {
        return mLifeHolder
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutID = getLayoutID()
        // With a container the view is inflated against it without attaching; without one,
        // DeviceInfo's inflater is used with no parent.
        val layoutView: View = if (container != null) {
            inflater.inflate(layoutID, container, false)
        } else {
            DeviceInfo.getLayoutInflater().inflate(layoutID, null)
        }

        mLifeHolder.begin()

        return layoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs in this order: views, events, then the optional data hook.
        initViews()
        initEvents()
        initDatas()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mLifeHolder.end()
    }

    abstract fun getLayoutID(): Int

    abstract fun initViews()

    abstract fun initEvents()

    open fun initDatas() {

    }
}
