/*
 * A JsonNode subclass whose nested stream class lets a caller already inside readObject keep
 * reading the same bytes while ClassRegistry checks each class name. init() looks up private
 * ObjectInputStream fields by reflection once and keeps them in the static fields array; the
 * constructor then copies those fields from the caller's stream into the new one. init() must have
 * succeeded before construction. resolveClass and resolveProxyClass check names before the JDK
 * resolves anything.
 */
package json;

import lib.json.core.parser.config.ClassRegistry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;

/**
 * JSON对象。
 */
public class JsonObject extends JsonNode {

	/**
	 * Continues a caller's readObject on the same bytes, and checks each class name with
	 * ClassRegistry before it is resolved.
	 */
	public static class SafeObjectInputStream extends ObjectInputStream {
		/**
		 * ObjectInputStream's reading state: its block-data input, validation list, handle table,
		 * current handle, depth and readObject context. enableOverride is copied too, so this
		 * stream is not in the override mode that the no-arg constructor sets.
		 */
		private static final String[] FIELD_NAMES = { "bin", "vlist", "handles", "passHandle", "depth",
				"curContext", "enableOverride" };

		/**
		 * Null until init() succeeds; shared by every instance, and the tests reset it to reach
		 * the failure path.
		 */
		public static Field[] fields;
		/**
		 * Once true, init() returns at once and never tries again.
		 */
		public static boolean initFailed;

		/** Finds the fields once; initFailed is set where the JVM refuses access to them. */
		public static void init() {
			if (fields != null || initFailed) {
				return;
			}
			try {
				Field[] found = new Field[FIELD_NAMES.length];
				for (int i = 0; i < found.length; i++) {
					found[i] = ObjectInputStream.class.getDeclaredField(FIELD_NAMES[i]);
					// Under module access rules setAccessible can throw a RuntimeException, which
					// the catch below turns into initFailed.
					found[i].setAccessible(true);
				}
				// Assigned only after every lookup has worked, so a failure part way through
				// leaves fields null.
				fields = found;
			} catch (ReflectiveOperationException | RuntimeException e) {
				initFailed = true;
			}
		}

		public SafeObjectInputStream(ObjectInputStream in) throws IOException {
			super();
			try {
				for (Field field : fields) {
					// Object fields such as bin and handles are copied as references, so both
					// streams advance through the same input and share back-references; passHandle
					// and depth are copied as int values.
					field.set(this, field.get(in));
				}
			} catch (IllegalAccessException e) {
				throw new IOException(e);
			}
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			// No expected class is given, so only the registry's rules apply; a refused name
			// throws InvalidClassException before super loads the class.
			ClassRegistry.checkClassName(desc.getName(), null);
			return super.resolveClass(desc);
		}

		@Override
		protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
			// Every interface of a proxy must pass, since a single refused name ends the read.
			for (String name : interfaces) {
				ClassRegistry.checkClassName(name, null);
			}
			return super.resolveProxyClass(interfaces);
		}
	}
}
