package com.zaldanix.thunderzapcontrol.system;

import android.annotation.SuppressLint;
import android.content.Context;

import java.lang.reflect.Method;

@SuppressLint("PrivateApi")
public class SystemPropertyReader {
    /**
     * gets the system property: key by reflection.
     *
     * @param key the property to get
     * @return String value of key prop
     */
    public static String getProperty(Context context, String key) {
        String ret = "";

        // android.os.SystemProperties is hidden API, so it is reached by reflection.
        // IllegalArgumentException is passed to the caller; any other failure gives an empty
        // string.
        try {
            final Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            final Method get = systemProperties.getMethod("get", String.class);
            ret = (String) get.invoke(systemProperties, key);
        } catch (final IllegalArgumentException iae) {
            throw iae;
        } catch (final Exception e) {
            ret = "";
        }
        return ret;
    }
}
