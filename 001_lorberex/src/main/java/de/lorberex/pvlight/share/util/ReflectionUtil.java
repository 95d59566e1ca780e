package de.lorberex.pvlight.share.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection-Hilfsmethoden.
 */
public final class ReflectionUtil {

	private ReflectionUtil() {
	}

	/**
	 * Ruft den (parameterlosen, oeffentlichen) Getter des Objekts auf, dessen Rueckgabetyp der
	 * gesuchte Typ ist; ohne passenden Getter null.
	 */
	public static Object invokeMethodByReturnType(Object target, Class<?> returnType)
			throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		for (Method method : target.getClass().getMethods()) {
			if (method.getParameterTypes().length == 0 && method.getReturnType().equals(returnType)) {
				return method.invoke(target);
			}
		}
		return null;
	}
}
