/*
 * Each Reflector keeps a class, an optional target, and the last field and method it found. Lookup
 * must come before use: field() before get(), method() before call(). A later lookup replaces the
 * earlier one. Every reflection failure is rethrown as the checked DPReflectedException.
 */
package com.bytedance.sdk.dp.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads fields and calls methods by name, including non-public ones declared on a superclass.
 * Usage: Reflector.with(obj).method("name").call() or Reflector.with(obj).field("name").get(obj).
 */
public class Reflector {

    private final Class<?> type;
    private final Object target;
    private Field field;
    private Method method;

    private Reflector(Class<?> type, Object target) {
        this.type = type;
        this.target = target;
    }

    public static Reflector with(Object target) {
        // Uses the runtime class of target. A null target throws NullPointerException here.
        return new Reflector(target.getClass(), target);
    }

    /**
     * The target stays null, so call() works only for static methods. initialize decides whether
     * the class's static initializers run on load.
     */
    public static Reflector on(String className, boolean initialize, ClassLoader loader) throws DPReflectedException {
        try {
            return new Reflector(Class.forName(className, initialize, loader), null);
        } catch (Throwable e) {
            throw new DPReflectedException("no class " + className, e);
        }
    }

    public Reflector field(String name) throws DPReflectedException {
        // Searches declared members from the class up through its superclasses. The first match
        // wins, so a subclass field hides a superclass field of the same name. setAccessible lets
        // private members be read.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(name);
                field.setAccessible(true);
                return this;
            } catch (NoSuchFieldException ignore) {
            }
        }
        throw new DPReflectedException("no field " + name + " in " + type.getName(), null);
    }

    public Object get(Object obj) throws DPReflectedException {
        try {
            // The object is passed here, not taken from with(); pass null for a static field. If
            // field() has not succeeded, field is null and the resulting exception is wrapped.
            return field.get(obj);
        } catch (Throwable e) {
            throw new DPReflectedException("cannot read " + field, e);
        }
    }

    public Reflector method(String name, Class<?>... parameterTypes) throws DPReflectedException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                // parameterTypes must match the declared types exactly. A subtype does not match,
                // and a primitive parameter needs int.class rather than Integer.class.
                method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return this;
            } catch (NoSuchMethodException ignore) {
            }
        }
        throw new DPReflectedException("no method " + name + " in " + type.getName(), null);
    }

    /**
     * Calls the method found by method() on the object given to with().
     */
    public Object call(Object... args) throws DPReflectedException {
        try {
            // An exception thrown by the invoked method arrives as an InvocationTargetException.
            // The real error is therefore the cause of this exception's cause.
            return method.invoke(target, args);
        } catch (Throwable e) {
            throw new DPReflectedException("cannot call " + method, e);
        }
    }

    public static class DPReflectedException extends Exception {
        public DPReflectedException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
