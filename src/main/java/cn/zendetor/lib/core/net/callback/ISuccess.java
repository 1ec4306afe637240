package cn.zendetor.lib.core.net.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Typed success callback. mType is the type argument of the anonymous subclass
 * ({@code new ISuccess<UserInfo>() {...}}), null for a raw one; RequestCallbacks parses by it.
 */
public abstract class ISuccess<T> {

    final Type mType;

    public ISuccess() {
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : null;
    }

    public abstract void onSuccess(T response);
}
