// Stand-in for the plug-in framework's class and resource mapper (outside code, not served by any
// registry). Without a plug-in host every mapping is the identity: objects, contexts and resource ids
// pass through unchanged, and activity stubs have nothing to register with.
package com.bytedance.pangle.transform;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ZeusTransformUtils {

    public static Object preCheckCast(Object o, Class<?> c, String pkg) {
        return o;
    }

    public static Object wrapperContextForParams(Object o, Class<?> c, String pkg) {
        return o;
    }

    public static Context wrapperContext(Context context, String pkg) {
        return context;
    }

    public static boolean instanceOf(Object o, Class<?> c) {
        return c.isInstance(o);
    }

    public static int mapRes(int id, String type, String name) {
        return id;
    }

    public static Resources getResources(Object owner, String pkg) {
        if (owner instanceof Context) {
            return ((Context) owner).getResources();
        }
        if (owner instanceof View) {
            return ((View) owner).getResources();
        }
        try {
            return (Resources) owner.getClass().getMethod("getResources").invoke(owner);
        } catch (Exception e) {
            throw new IllegalArgumentException("no resources on " + owner, e);
        }
    }

    public static View inflate(LayoutInflater inflater, int layout, ViewGroup root, boolean attach, String pkg) {
        return inflater.inflate(layout, root, attach);
    }

    public static View inflate(Context context, int layout, ViewGroup root, String pkg) {
        return View.inflate(context, layout, root);
    }

    public static void registerZeusActivityStub(String stub, String[] targets, String pkg) {
    }

    public static Class<?> forName(String name, String pkg) throws ClassNotFoundException {
        return Class.forName(name);
    }
}
