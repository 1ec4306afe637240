package cn.zendetor.lib.core.net.common;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ClassUtils {

    /**
     * The raw class of a type: a class itself, or the raw type of a parameterized one
     * ({@code List<X>} gives List); null for anything else.
     */
    public static Class<?> getClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return getClass(((ParameterizedType) type).getRawType());
        }
        return null;
    }
}
