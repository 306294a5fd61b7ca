/*
 * Keeps a process-wide map from tag and name to string value, shared through static methods that
 * lock on the class. init must run first because it creates the map, and calling it again discards
 * every entry. The two-argument get and put pass a null tag, so they use the same keys as the
 * three-argument forms called with a null tag.
 */
package com.branezo.vpnsix.milidr;

import java.util.HashMap;

public class FragCache
{
    /**
     * Null until init runs, so any get or put before then throws NullPointerException.
     */
    private static HashMap<String, String> mCache;

    public static synchronized void init()
    {
        mCache = new HashMap<>();
    }

    // Cache key: "<tag>.<name>", with a missing part left empty.
    private static String hashCode(String tag, String name)
    {
        StringBuilder key = new StringBuilder();
        if (tag != null)
        {
            // Tag null and name "a" give ".a".
            key.append(tag);
        }
        key.append(".");
        if (name != null)
        {
            key.append(name);
        }
        return key.toString();
    }

    public static synchronized String get(String tag, String name)
    {
        String key = hashCode(tag, name);
        return mCache.get(key);
    }

    public static String get(String name)
    {
        return get(null, name);
    }

    public static synchronized void put(String tag, String name,
                                        String value)
    {
        String key = hashCode(tag, name);
        mCache.put(key, value);
    }

    public static void put(String name, String value)
    {
        put(null, name, value);
    }
}
