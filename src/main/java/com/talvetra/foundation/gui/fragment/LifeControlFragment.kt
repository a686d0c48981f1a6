/*
 * Fragment that runs annotated lifecycle methods on its own controller fields and reports resume,
 * pause, hide and visibility changes to VdsAgent. On the first resume it collects the non-null
 * values of FieldLifecycle fields and invokes their BeginMethod methods; every resume then invokes
 * UnregisterMethod methods, every pause RegisterMethod methods, and destroy EndMethod methods. All
 * invocation uses reflection over each controller's own declared methods, with no arguments.
 */
package com.talvetra.foundation.gui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.talvetra.foundation.lifecycle.annotation.BeginMethod
import com.talvetra.foundation.lifecycle.annotation.EndMethod
import com.talvetra.foundation.lifecycle.annotation.FieldLifecycle
import com.talvetra.foundation.lifecycle.annotation.RegisterMethod
import com.talvetra.foundation.lifecycle.annotation.UnregisterMethod
import java.lang.reflect.InvocationTargetException

@Instrumented
open class LifeControlFragment : Fragment() {

    /**
     * Appended to on each collection and never cleared, so if resumeCount is set back to zero the
     * same controllers are added again and their methods run twice per event.
     */
    private val lifeControllerList: ArrayList<Any>

    /**
     * Counts resumes. While it is zero, the next resume collects the controller fields and runs
     * their begin methods.
     */
    var resumeCount: Int = 0

    init {
        this.lifeControllerList = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        VdsAgent.onFragmentResume(this)
        super.onResume()
        // Collection and begin methods come before this resume's UnregisterMethod calls, so
        // controllers see begin before any resume hook.
        if (resumeCount == 0) {
            initLifeController()
            delegateCreate()
        }
        delegateResume()
        ++resumeCount
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        VdsAgent.onFragmentHiddenChanged(this,hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        VdsAgent.setFragmentUserVisibleHint(this,isVisibleToUser)
    }

    override fun onPause() {
        // VdsAgent hears of the pause before the fragment pauses; the controllers' RegisterMethod
        // calls come after.
        VdsAgent.onFragmentPause(this)
        super.onPause()
        delegatePause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // EndMethod calls run after super.onDestroy; a fragment that never resumed has an empty
        // list, so nothing runs.
        delegateDestroy()
    }

    private fun delegateCreate() {
        for (controller in lifeControllerList) {
            // Inherited methods are not scanned; each match is invoked with no arguments, and
            // access failures or exceptions thrown inside it are swallowed, so one failing method
            // does not stop the rest.
            for (method in controller.javaClass.declaredMethods) {
                if (method.getAnnotation(BeginMethod::class.java) != null) {
                    try {
                        method.invoke(controller)
                    } catch (ignored: IllegalAccessException) {
                    } catch (ignored: InvocationTargetException) {
                    }

                }
            }
        }
    }

    private fun delegateResume() {
        for (controller in lifeControllerList) {
            if (controller == null) {
                continue
            }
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
        for (controller in lifeControllerList) {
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

    private fun delegateDestroy() {
        for (controller in lifeControllerList) {
            if (controller == null) {
                continue
            }
            for (method in controller.javaClass.declaredMethods) {
                if (method.getAnnotation(EndMethod::class.java) != null) {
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
    private fun initLifeController() {
        // Scans only fields declared by the concrete subclass; each value is read once here, so a
        // field assigned after the first resume is never collected.
        val clz: Class<*> = javaClass
        try {
            for (field in clz.declaredFields) {
                if (field.getAnnotation(FieldLifecycle::class.java) != null) {
                    field.isAccessible = true
                    try {
                        val o = field.get(this)
                        if (o != null) lifeControllerList.add(o)
                    } catch (ignored: IllegalAccessException) {
                    }

                }
            }
        } catch (ignored: Exception) {
        }

    }

}
