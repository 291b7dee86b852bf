/*
 * Reads declared fields and finds declared methods by reflection, switching off access checks so
 * private members can be used. getMethod turns every failure into an unchecked throw through
 * rethrow, while getFieldValueSafe turns getFieldValue's exceptions into a logged null.
 */
package com.obdevo.tv.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * 获取对象属性的值
     */
    public static Object getFieldValue(Class<?> clazz, String fieldName, Object obj)
            throws IllegalAccessException, NoSuchFieldException {
        if (clazz == null || fieldName == null || obj == null) {
            throw new NullPointerException("参数不能为空!");
        }

        // getDeclaredField searches only clazz itself, not its superclasses.
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);

        return field.get(obj);
    }

    public static Method getMethod(Class<?> clazz, String methodName, Class... parameterTypes) {
        Method method = null;

        try {
            method = clazz.getDeclaredMethod(methodName, parameterTypes);

            if (method == null) {
                Class<?> superClass = clazz.getSuperclass();

                if (superClass != null) {
                    method = getMethod(superClass, methodName, parameterTypes);
                }
            }

            if (method == null) {
                throw new NullPointerException(methodName);
            }
            method.setAccessible(true);

            return method;

        } catch (Throwable e) {
            // The original exception, checked or not, escapes unwrapped even though getMethod
            // declares none.
            throw rethrow(e);
        }
    }

    public static Object getFieldValueSafe(Class<?> clazz, String fieldName, Object obj) {
        Object value = null;

        try {
            value = getFieldValue(clazz, fieldName, obj);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return value;
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime; the RuntimeException return
        // type only lets callers write throw rethrow(e), and the method never returns.
        throw (T) thrown;
    }
}
