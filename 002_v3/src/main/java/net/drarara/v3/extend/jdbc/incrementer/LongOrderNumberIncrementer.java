/*
 * Produces strictly increasing longs based on the clock, shared by all instances through one
 * static counter.
 */
package net.drarara.v3.extend.jdbc.incrementer;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 排序号生成器：不依赖数据库，生成递增的long（以当前毫秒数为基准）
 */
public class LongOrderNumberIncrementer {

	private static final AtomicLong LAST = new AtomicLong();

	public long nextLongValue() {
		long now = System.currentTimeMillis();
		while (true) {
			long last = LAST.get();
			// Uses the current milliseconds, or last + 1 when the value would repeat: last 1000
			// and now 1000 gives 1001. If another thread changed LAST in between, the loop
			// retries.
			long next = Math.max(now, last + 1);
			if (LAST.compareAndSet(last, next)) {
				return next;
			}
		}
	}
}
