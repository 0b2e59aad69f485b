package com.zalrino.sunnytask.utils;

import java.util.HashMap;

/**
 * 全局会话: one in-memory map shared by the screens (keys are names or page positions).
 */
public class Session {
    private static Session session;
    private final HashMap<Object, Object> map = new HashMap<Object, Object>();

    private Session() {
    }

    public static synchronized Session getSession() {
        if (session == null) {
            session = new Session();
        }
        return session;
    }

    public void put(Object key, Object value) {
        map.put(key, value);
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public void remove(Object key) {
        map.remove(key);
    }

    /** 清空会话 */
    public void cleanUpSession() {
        map.clear();
    }
}
