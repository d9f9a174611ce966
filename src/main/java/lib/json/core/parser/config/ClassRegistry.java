/*
 * Decides by class name whether a class may be restored. A name passes when it exactly matches the
 * optional expected class, when it is one of the eight primitive array descriptors, or when its
 * package, cut at the last dot, is one of four listed packages. Anything else throws
 * InvalidClassException.
 */
package lib.json.core.parser.config;

import java.io.InvalidClassException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The classes that may be restored: the JDK classes a JSON array is made of and the json
 * package's own.
 */
public class ClassRegistry {
	/**
	 * Exact package names only: java.util.concurrent.Foo cuts to java.util.concurrent, which is
	 * not listed.
	 */
	private static final Set<String> PACKAGES = new HashSet<String>(Arrays.asList("java.lang",
			"java.math", "java.util", "json"));
	private static final Set<String> PRIMITIVE_ARRAYS = new HashSet<String>(Arrays.asList("[Z",
			"[B", "[C", "[S", "[I", "[J", "[F", "[D"));

	/**
	 * @param expectClass
	 *            a class whose name may pass too; null for none.
	 * @throws InvalidClassException
	 *             when the name may not be restored.
	 */
	public static void checkClassName(String className, Class<?> expectClass)
			throws InvalidClassException {
		if (expectClass != null && expectClass.getName().equals(className)) {
			return;
		}
		// For "[Ljava.io.File;" the cut gives "[Ljava.io", so object array names never match a
		// package; a name without a dot gives -1 and is refused.
		int dot = className.lastIndexOf('.');
		if (PRIMITIVE_ARRAYS.contains(className)
				|| (dot > 0 && PACKAGES.contains(className.substring(0, dot)))) {
			return;
		}
		throw new InvalidClassException(className, "class not allowed");
	}
}
