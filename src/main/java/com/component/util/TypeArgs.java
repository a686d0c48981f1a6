package com.component.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeArgs {

    /**
     * The classes given as type arguments to the first interface the class implements, e.g.
     * String and Integer for a class implementing Transform&lt;String, Integer&gt;.
     */
    public static Class[] getInterfaceTypeArguments(Class<?> type) {
        Type[] arguments = ((ParameterizedType) type.getGenericInterfaces()[0]).getActualTypeArguments();
        Class[] classes = new Class[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            Type argument = arguments[i];
            classes[i] = (Class) (argument instanceof ParameterizedType ? ((ParameterizedType) argument).getRawType() : argument);
        }
        return classes;
    }
}
