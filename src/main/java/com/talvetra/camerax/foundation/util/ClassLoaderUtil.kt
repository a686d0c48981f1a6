package com.talvetra.camerax.foundation.util

import java.net.URL
import java.net.URLClassLoader

object ClassLoaderUtil {

    /**
     * Creates an instance of className by reflection and calls methodName on it. The last call's
     * result must be an Int, or the cast throws.
     */
    fun load(path:String,className:String,methodName:String,arg:Int,value:Int) : Int{
        val url = URL(path)
        val loader =  URLClassLoader(arrayOf(url))
        loader.loadClass(className)

        val clazz = Class.forName(className)
        val target = clazz.newInstance()
        val method = target.javaClass.getMethod(methodName)
        method.invoke(target, arg, value)

        return method.invoke(target) as Int
    }
}
