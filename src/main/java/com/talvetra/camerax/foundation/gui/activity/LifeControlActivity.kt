/*
 * Base activity that drives controller objects held in fields annotated with FieldLifecycle. On
 * the first onResume it collects the non-null values of those fields from the runtime class's own
 * declared fields, then calls their BeginMethod methods. Every onResume then calls
 * UnregisterMethod methods, every onPause calls RegisterMethod methods, and onDestroy calls
 * EndMethod methods, all by reflection with no arguments. Access failures and exceptions thrown by
 * these methods are swallowed, so the remaining methods still run. Subclasses must assign the
 * annotated fields before their first onResume.
 */
package com.talvetra.camerax.foundation.gui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.talvetra.foundation.lifecycle.annotation.BeginMethod
import com.talvetra.foundation.lifecycle.annotation.EndMethod
import com.talvetra.foundation.lifecycle.annotation.FieldLifecycle
import com.talvetra.foundation.lifecycle.annotation.RegisterMethod
import com.talvetra.foundation.lifecycle.annotation.UnregisterMethod
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList

open class LifeControlActivity : AppCompatActivity() {

    /**
     * Filled once, in annotation field order, on the first resume; never cleared.
     */
    private val lifeControllerList: ArrayList<Any> = ArrayList()
    var resumeCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Controllers are collected on the first onResume, and their begin methods run there.

    }

    override fun onResume() {
        super.onResume()
        // A zero count marks the first resume, so collection and the begin methods run only once
        // per activity instance.
        if (resumeCount == 0) {
            initLifeController()
            delegateCreate()
        }

        delegateResume()
        // Incremented after delegateResume, so the first resume also runs the UnregisterMethod
        // methods, right after the BeginMethod ones.
        resumeCount++

    }

    override fun onPause() {
        super.onPause()
        delegatePause()
    }

    override fun onDestroy() {
        super.onDestroy()
        delegateDestroy()

    }

    private fun delegateCreate() {
        lifeControllerList.forEach {
            // Only methods declared on the controller's own class are scanned, and invoke passes
            // no arguments; a private method is not made accessible, so its IllegalAccessException
            // is caught and that method is skipped.
            for (m in it!!.javaClass.declaredMethods) {
                if (m.getAnnotation(BeginMethod::class.java) != null)
                    try {
                        m.invoke(it)
                    } catch (ex: IllegalAccessException) {

                    } catch (ex: InvocationTargetException) {

                    }
            }
        }
    }

    private fun delegateResume() {
        lifeControllerList.forEach {
            for (m in it.javaClass.declaredMethods) {
                if (m.getAnnotation(UnregisterMethod::class.java) != null)
                    try {
                        m.invoke(it)
                    } catch (ex: IllegalAccessException) {

                    } catch (ex: InvocationTargetException) {

                    }
            }
        }
    }

    private fun delegatePause() {
        lifeControllerList.forEach {
            for (m in it.javaClass.declaredMethods) {
                if (m.getAnnotation(RegisterMethod::class.java) != null)
                    try {
                        m.invoke(it)
                    } catch (ex: IllegalAccessException) {

                    } catch (ex: InvocationTargetException) {

                    }
            }
        }
    }

    private fun delegateDestroy() {
        lifeControllerList.forEach {
            for (m in it.javaClass.declaredMethods) {
                // Runs after super.onDestroy.
                if (m.getAnnotation(EndMethod::class.java) != null)
                    try {
                        m.invoke(it)
                    } catch (ex: IllegalAccessException) {

                    } catch (ex: InvocationTargetException) {

                    }
            }
        }
    }

    private fun initLifeController() {

        try {
            // 开启每一个被申明为自动启动的Controller
            for (field in javaClass.declaredFields) {
                if (field.getAnnotation(FieldLifecycle::class.java) != null) {
                    // Lets private fields of the subclass be read.
                    field.isAccessible = true
                    try {
                        val o = field.get(this)
                        // Fields that are still null at the first resume are skipped and never
                        // picked up later.
                        if (o != null) lifeControllerList.add(o)

                    } catch (e: IllegalAccessException) {
                    }

                }
            }
        } catch (ignored: Exception) {
        }

    }
}
