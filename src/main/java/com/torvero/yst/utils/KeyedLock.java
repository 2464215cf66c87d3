package com.torvero.yst.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/** 按key加锁, 不同key互不阻塞 */
public class KeyedLock<T> {
	private final Map<T, ReentrantLock> mLocks = new HashMap<T, ReentrantLock>();

	public void lock(T key) {
		ReentrantLock lock;
		synchronized (mLocks) {
			lock = mLocks.get(key);
			if (lock == null) {
				lock = new ReentrantLock();
				mLocks.put(key, lock);
			}
		}
		lock.lock();
	}

	public void unlock(T key) {
		ReentrantLock lock;
		synchronized (mLocks) {
			lock = mLocks.get(key);
		}
		if (lock != null && lock.isHeldByCurrentThread())
			lock.unlock();
	}
}
