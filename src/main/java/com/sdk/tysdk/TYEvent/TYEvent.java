/*
 * Keeps one shared list of subscriber objects and calls their @Subscribe methods with each posted
 * event. post moves delivery onto the main looper when it is called from another thread, so
 * deliver only runs on the main thread. Posting from the main thread delivers at once, before post
 * returns. The list is only touched under the instance lock.
 */
package com.sdk.tysdk.TYEvent;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's event bus: a posted event reaches every registered object's {@link Subscribe} methods
 * whose parameter type accepts it, on the main thread.
 */
public class TYEvent {
    private static final TYEvent DEFAULT = new TYEvent();
    private final List<Object> subscribers = new ArrayList<>();

    public static TYEvent getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        // Registering the same object twice keeps one entry, so it is still called once per event.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        List<Object> targets;
        synchronized (this) {
            // The loop runs over a copy, so a handler can register or unregister without
            // disturbing it.
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            // Skips an object that an earlier handler in this same delivery unregistered.
            if (!isRegistered(target)) {
                continue;
            }
            // getMethods lists public methods, inherited ones included. isInstance lets a method
            // that takes a supertype, such as Object, receive the events of every subtype.
            for (Method method : target.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.isAnnotationPresent(Subscribe.class) && types.length == 1
                        && types[0].isInstance(event)) {
                    try {
                        method.invoke(target, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        // An unchecked exception from a handler is rethrown as it is, and a
                        // checked one is wrapped. Either one ends this delivery, so later
                        // subscribers miss the event.
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        throw new IllegalStateException(cause);
                    }
                }
            }
        }
    }

    private synchronized boolean isRegistered(Object subscriber) {
        return subscribers.contains(subscriber);
    }
}
