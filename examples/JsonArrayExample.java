/*
 * Builds a JsonArray, grows it past its end with set, clones it and round-trips it through Java
 * serialisation, printing the items at each step. The clone's extra item leaves the original at 5
 * items, and the object read back is compared with the original for equality.
 */
import json.JsonArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Run after the build: java -cp target/classes examples/JsonArrayExample.java */
public class JsonArrayExample {
	public static void main(String[] args) throws Exception {
		JsonArray array = new JsonArray();
		array.add("one");
		array.add(2);
		System.out.println("built:  " + array.items);

		// The array holds only two items, so index 4 lies past the end; as JsonArrayTest expects,
		// indexes 2 and 3 are filled with null, giving 5 items.
		array.set(4, "five");
		System.out.println("set(4): " + array.items);

		JsonArray copy = (JsonArray) array.clone();
		copy.add("six");
		System.out.println("clone:  " + copy.items + ", original still " + array.size() + " items");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(array);
		out.close();
		System.out.println("written: " + bytes.size() + " bytes");

		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		JsonArray read = (JsonArray) in.readObject();
		System.out.println("read:   " + read.items + ", equal: " + read.equals(array));
	}
}
