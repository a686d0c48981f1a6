/*
 * Dialog fragment that drives annotated methods on its own controller fields through the fragment
 * lifecycle. On the first resume it collects the non-null values of FieldLifecycle fields; each
 * resume then invokes the controllers' UnregisterMethod methods and each pause their
 * RegisterMethod methods, by reflection. A LifeHolder is begun in onCreate and ended in onDestroy.
 */
package com.talvetra.foundation.gui.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import com.talvetra.foundation.lifecycle.annotation.FieldLifecycle
import com.talvetra.foundation.lifecycle.annotation.RegisterMethod
import com.talvetra.foundation.lifecycle.annotation.UnregisterMethod
import com.talvetra.foundation.lifecycle.holder.LifeHolder
import com.talvetra.mdlog.MDLog
import java.lang.reflect.InvocationTargetException

open class BaseDialogLifeHoldFragment : DialogFragment() {

    /**
     * Zero until the first resume finishes; onCreate resets it, so collection runs on the first
     * resume after creation.
     */
    private var resumeCount: Int = 0
    /**
     * Filled on the first resume and never cleared; it holds field values as read then, so later
     * reassignments of those fields are not seen.
     */
    private val lifeControllers: ArrayList<Any>
    private var lifeHolder: LifeHolder = LifeHolder()

    init {
        lifeControllers = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifeHolder.begin()
        resumeCount = 0
    }

    override fun onResume() {
        super.onResume()
        if (resumeCount == 0)
            initLifeControllers()
        delegateResume()
        ++resumeCount
    }

    override fun onPause() {
        delegatePause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        lifeHolder.end()
    }

    private fun delegateResume() {
        for (controller in lifeControllers) {
            if (controller == null) {
                continue
            }
            // Only methods declared by the controller's own class are scanned, not inherited ones;
            // each is invoked with no arguments, and access or invocation failures are ignored.
            for (method in controller.javaClass.declaredMethods) {
                if (method.getAnnotation(UnregisterMethod::class.java) != null) {
                    try {
                        method.invoke(controller)
                    } catch (ignored: IllegalAccessException) {
                    } catch (ignored: InvocationTargetException) {
                    }

                }
            }
        }
    }

    private fun delegatePause() {
        MDLog.i("dev000", "delegatePause")
        for (controller in lifeControllers) {
            for (method in controller.javaClass.declaredMethods) {
                if (method.getAnnotation(RegisterMethod::class.java) != null) {
                    try {
                        method.invoke(controller)
                    } catch (ignored: IllegalAccessException) {
                    } catch (ignored: InvocationTargetException) {
                    }

                }
            }
        }
    }

    // Collects the values of this fragment's fields annotated with FieldLifecycle
    private fun initLifeControllers() {
        // Only fields declared by the concrete subclass are scanned, so annotated fields in
        // superclasses are not collected.
        val clz: Class<*> = javaClass
        try {
            for (field in clz.declaredFields) {
                if (field.getAnnotation(FieldLifecycle::class.java) != null) {
                    field.isAccessible = true
                    try {
                        val o = field.get(this)
                        if (o != null) lifeControllers.add(o)
                    } catch (ignored: IllegalAccessException) {
                    }

                }
            }
        } catch (ignored: Exception) {
        }

    }

}
