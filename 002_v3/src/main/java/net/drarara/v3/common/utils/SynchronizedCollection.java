/*
 * Wraps a collection so that each method shown locks on the wrapper, and iteration runs over a
 * copy taken under that lock.
 */
package net.drarara.v3.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * 线程安全的集合包装；iterator()遍历快照，遍历中可增删元素。
 */
public class SynchronizedCollection<E> implements Iterable<E> {

	private final Collection<E> collection;

	protected SynchronizedCollection(Collection<E> collection) {
		this.collection = collection;
	}

	public static <E> SynchronizedCollection<E> decorate(Collection<E> coll) {
		return new SynchronizedCollection<E>(coll);
	}

	/** 取出并清空全部元素 */
	public synchronized Collection<E> removeAll() {
		// Copying and clearing happen under one lock, so no element is lost or returned twice
		// between the two steps.
		Collection<E> result = new ArrayList<E>(collection);
		collection.clear();
		return result;
	}

	public synchronized Iterator<E> iterator() {
		// Iterating a copy lets callers add or remove while they loop. Changes made after the copy
		// are not seen, and remove() on this iterator does not touch the wrapped collection.
		return new ArrayList<E>(collection).iterator();
	}

	public synchronized boolean add(E e) {
		return collection.add(e);
	}

	public synchronized boolean remove(Object o) {
		return collection.remove(o);
	}
}
