/*
 * Wraps a List as a JSON array node, forwarding List operations straight to the items list except
 * set and clone. set pads with nulls to grow the list instead of failing on an index past the end.
 * clone copies the items into a new ArrayList, so the copy has its own list but shares the
 * elements. readObject deserializes through JsonObject.SafeObjectInputStream when that is
 * available, and otherwise through the default stream followed by a class-name check of each
 * element.
 */
package json;

import lib.json.core.parser.config.ClassRegistry;

import java.io.IOException;
import java.io.NotActiveException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * 由一个列表支持的JSON数组。
 */
public class JsonArray extends JsonNode implements List<Object>, Cloneable, RandomAccess,
		Serializable {
	public static final long serialVersionUID = 1L;

	/**
	 * The list constructor stores the given list itself, so changes made through either reference
	 * show in both.
	 */
	public final List<Object> items;
	public transient Object tag;
	public transient Type valueType;

	/**
	 *
	 * 构建一个由ArrayList支持的JSONArray。
	 *
	 */
	public JsonArray() {
		this.items = new ArrayList<Object>();
	}

	/**
	 *
	 * 初始化一个指定容量的ArrayList.	
	 *
	 * @param initialCapacity
	 *            初始容量。
	 */
	public JsonArray(int initialCapacity) {
		this.items = new ArrayList<Object>(initialCapacity);
	}

	/**
	 * 初始化一个指定的列表支持该JSONArray。
	 *
	 * @param list
	 *            列表被用于支持JSONArray。这个列表是不被复制的。
	 */
	public JsonArray(List<Object> list) {
		this.items = list;
	}

	/**
	 * The safe-stream path returns at once, so the per-element check below runs only on the
	 * fallback path, taken when the safe stream has no fields, failed to initialise, or throws
	 * NotActiveException.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		JsonObject.SafeObjectInputStream.init();
		if (JsonObject.SafeObjectInputStream.fields != null && !JsonObject.SafeObjectInputStream.initFailed) {
			ObjectInputStream se = new JsonObject.SafeObjectInputStream(in);
			try {
				se.defaultReadObject();
				return;
			} catch (NotActiveException e) {
				// 退回到普通流读取
			}
		}
		in.defaultReadObject();
		// After default reading, each non-null element's class name is passed to
		// ClassRegistry.checkClassName; null elements are skipped.
		for (Object obj : items) {
			if (obj != null) {
				ClassRegistry.checkClassName(obj.getClass().getName(), null);
			}
		}
	}

	@Override
	public void add(int index, Object object) {
		items.add(index, object);
	}

	@Override
	public boolean add(Object object) {
		return items.add(object);
	}

	@Override
	public boolean addAll(int index, Collection<? extends Object> collection) {
		return items.addAll(index, collection);
	}

	@Override
	public boolean addAll(Collection<? extends Object> collection) {
		return items.addAll(collection);
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public Object clone() {
		return new JsonArray(new ArrayList<Object>(items));
	}

	@Override
	public boolean contains(Object object) {
		return items.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return items.containsAll(collection);
	}

	@Override
	public boolean equals(Object o) {
		// Both equals and hashCode delegate to the backing list, so they depend only on its
		// elements.
		return items.equals(o);
	}

	@Override
	public Object get(int index) {
		return items.get(index);
	}

	@Override
	public int hashCode() {
		return items.hashCode();
	}

	@Override
	public int indexOf(Object object) {
		return items.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public Iterator<Object> iterator() {
		return items.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return items.lastIndexOf(object);
	}

	@Override
	public ListIterator<Object> listIterator() {
		return items.listIterator();
	}

	@Override
	public ListIterator<Object> listIterator(int location) {
		return items.listIterator(location);
	}

	@Override
	public Object remove(int index) {
		return items.remove(index);
	}

	@Override
	public boolean remove(Object object) {
		return items.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		return items.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		return items.retainAll(collection);
	}

	@Override
	public Object set(int index, Object object) {
		//index -1 appends; first check size.
		if(index != -1) {
			if(items.size() > index) {
				return items.set(index, object);
			}else{
				int size = items.size();//get size once.
		        for (int i = size; i < index; i++) {
		        	items.add(null);//fill null
		        }				
			}
		}
		items.add(object);
		return null;
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public List<Object> subList(int start, int end) {
		return items.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return items.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return items.toArray(array);
	}
}
