/*
 * Tests JsonArray as a List, its copy by clone, its Java serialisation through both the
 * field-copying stream path and the plain one, and ClassRegistry's name rules. roundTrip writes
 * several objects to one stream and reads them back in order, so the values after the array show
 * that reading the array left the stream in the right place. The serialisation test reaches the
 * plain path by clearing SafeObjectInputStream's static fields and marking init as failed; finally
 * resets initFailed.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import lib.json.core.parser.config.ClassRegistry;
import org.junit.Test;

public class JsonArrayTest {
    @Test
    public void listUse() {
        JsonArray array = new JsonArray();
        array.add("a");
        array.add("b");
        // set returns the old value; a set past the end returns null and pads the gap with nulls,
        // so index 4 ends up after two null entries.
        assertEquals("b", array.set(1, "c"));
        assertNull(array.set(4, "e"));
        assertEquals(Arrays.asList("a", "c", null, null, "e"), array);
        // The array holds 5 items, so -1 appends "f" at index 5; -2 is out of range.
        array.set(-1, "f");
        assertEquals("f", array.get(5));
        try {
            array.set(-2, "g");
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }

        array.tag = "t";
        // The clone gets its own items list and a null tag, so adding to it leaves the original at
        // 6 items.
        JsonArray copy = (JsonArray) array.clone();
        assertNotSame(array.items, copy.items);
        assertNull(copy.tag);
        copy.add("h");
        assertEquals(6, array.size());

        List<Object> list = new ArrayList<Object>(array);
        // Equality and hash code follow the List contract and compare elements with an ArrayList.
        assertTrue(array.equals(list));
        assertEquals(list.hashCode(), array.hashCode());
    }

    private static Object[] roundTrip(Object... objects) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        for (Object object : objects) {
            out.writeObject(object);
        }
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        Object[] read = new Object[objects.length];
        for (int i = 0; i < read.length; i++) {
            read[i] = in.readObject();
        }
        return read;
    }

    /** Runs each check through the SafeObjectInputStream path, then through the plain one. */
    @Test
    public void serialisation() throws Exception {
        for (boolean plain : new boolean[] {false, true}) {
            if (plain) {
                // With fields null and initFailed true, init() returns early and fields stays
                // null, as the assert after the round trip checks.
                JsonObject.SafeObjectInputStream.fields = null;
                JsonObject.SafeObjectInputStream.initFailed = true;
            }
            try {
                JsonArray inner = new JsonArray();
                inner.add(2L);
                JsonArray array = new JsonArray(new ArrayList<Object>(
                        Arrays.asList("s", 1, 2.5, new BigDecimal("3.25"), null, inner)));
                Object[] read = roundTrip(array, "after", 7);
                assertEquals(array, read[0]);
                assertEquals("after", read[1]);
                assertEquals(7, read[2]);
                // In the first pass, reading the array must have run init() and filled fields; in
                // the plain pass fields stays null.
                assertEquals(plain, JsonObject.SafeObjectInputStream.fields == null);

                // java.io is not a listed package, so both paths must refuse the File and name it
                // in the message.
                array.add(new File("x"));
                try {
                    roundTrip(array);
                    fail();
                } catch (InvalidClassException e) {
                    assertTrue(e.getMessage().contains("java.io.File"));
                }
            } finally {
                // Clears the flag so the next pass and later tests can run init() again; fields is
                // left as it is.
                JsonObject.SafeObjectInputStream.initFailed = false;
            }
        }
    }

    @Test
    public void registryRules() throws Exception {
        // A primitive array descriptor and a class matching the expected class both pass. An
        // object array, a package name that only starts with json, and a subpackage of java.util
        // are each refused.
        ClassRegistry.checkClassName("[I", null);
        ClassRegistry.checkClassName("java.io.File", File.class);
        for (String name : new String[] {"[Ljava.io.File;", "jsonx.Node", "java.util.concurrent.Foo"}) {
            try {
                ClassRegistry.checkClassName(name, null);
                fail(name);
            } catch (InvalidClassException expected) {
            }
        }
    }
}
