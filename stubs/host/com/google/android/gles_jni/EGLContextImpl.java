/*
 * Stand-in for the device's EGL context (see README): the real one makes a GL that needs native
 * code. Its GL takes every GL ES 1 call and does nothing; calls that return a value return 0 or
 * false.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {
    private final GL gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                if (type == boolean.class) {
                    return method.getName().equals("equals") && proxy == args[0];
                }
                if (type == int.class) {
                    return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : 0;
                }
                // glGetString answers "GL" for every name, unlike a real driver.
                return type == String.class ? "GL" : null;
            });

    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return gl;
    }
}
