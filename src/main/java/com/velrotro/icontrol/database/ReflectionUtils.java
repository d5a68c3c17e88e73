/*
 * Finds a method by name, ignoring case; when several names match, the last one in the array wins,
 * and null means no match.
 */
package com.velrotro.icontrol.database;

import java.lang.reflect.Method;

public final class ReflectionUtils {

	public static Method findMethodByName(String methodName, Method[] methods) {
		Method method = null;
		for (Method arg : methods) {
			if (arg.getName().equalsIgnoreCase(methodName)) {
				method = arg;
			}
		}
		return method;
	}
}
