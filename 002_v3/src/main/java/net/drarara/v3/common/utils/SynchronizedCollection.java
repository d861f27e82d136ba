package net.drarara.v3.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * 线程安全的集合包装；iterator()遍历快照，遍历中可删除元素。
 */
public class SynchronizedCollection<E> implements Collection<E> {

	private final Collection<E> collection;

	protected SynchronizedCollection(Collection<E> collection) {
		this.collection = collection;
	}

	public static <E> SynchronizedCollection<E> decorate(Collection<E> coll) {
		return new SynchronizedCollection<E>(coll);
	}

	/** 取出并清空全部元素 */
	public synchronized Collection<E> removeAll() {
		Collection<E> result = new ArrayList<E>(collection);
		collection.clear();
		return result;
	}

	public synchronized int size() {
		return collection.size();
	}

	public synchronized boolean isEmpty() {
		return collection.isEmpty();
	}

	public synchronized boolean contains(Object o) {
		return collection.contains(o);
	}

	public Iterator<E> iterator() {
		final Iterator<E> it = new ArrayList<E>(this).iterator();
		return new Iterator<E>() {
			private E last;

			public boolean hasNext() {
				return it.hasNext();
			}

			public E next() {
				last = it.next();
				return last;
			}

			public void remove() {
				SynchronizedCollection.this.remove(last);
			}
		};
	}

	public synchronized Object[] toArray() {
		return collection.toArray();
	}

	public synchronized <T> T[] toArray(T[] a) {
		return collection.toArray(a);
	}

	public synchronized boolean add(E e) {
		return collection.add(e);
	}

	public synchronized boolean remove(Object o) {
		return collection.remove(o);
	}

	public synchronized boolean containsAll(Collection<?> c) {
		return collection.containsAll(c);
	}

	public synchronized boolean addAll(Collection<? extends E> c) {
		return collection.addAll(c);
	}

	public synchronized boolean removeAll(Collection<?> c) {
		return collection.removeAll(c);
	}

	public synchronized boolean retainAll(Collection<?> c) {
		return collection.retainAll(c);
	}

	public synchronized void clear() {
		collection.clear();
	}

	@Override
	public synchronized String toString() {
		return collection.toString();
	}
}
