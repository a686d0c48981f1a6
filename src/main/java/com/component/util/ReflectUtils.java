/*
 * Finds a field by name anywhere in a class's superclass chain, makes it accessible and reads its
 * value from an object.
 */
package com.component.util;

import java.lang.reflect.Field;

public class ReflectUtils {

    static boolean initialized;

    /**
     * 根据字段名获取属性， 并设置属性可见。
     *
     * @param clazz 查找的类
     * @param fieldName fieldName
     */
    public static Field findField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        // The finally clause moves to the superclass on every pass, and any exception from the
        // lookup or setAccessible is swallowed so the search continues. For example, with B
        // extending A and "x" declared in A, the pass on B fails and the next pass returns A.x.
        // Once the loop passes Object with no match, a NoSuchFieldException without a message is
        // thrown.
        while (clazz != null) {
            try {
                Field result = clazz.getDeclaredField(fieldName);
                result.setAccessible(true);
                return result;
            } catch (Exception e) {
                // Ignore.
            } finally {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException();
    }

    /**
     * 根据字段名获取属性值
     */
    public static Object getFieldValue(Object source, String fieldName) {
        try {
            // Starts from the runtime class of source; both checked exceptions are rethrown
            // wrapped in RuntimeException.
            Field field = findField(source.getClass(), fieldName);
            return field.get(source);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
