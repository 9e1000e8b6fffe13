/*
 * Drives one send-then-receive cycle in batches of LIMIT, reporting progress after each batch.
 */
package com.garrafen.prosper.replicate;

import com.garrafen.prosper.util.Progress;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ReplicateUtil {
	/**
	 * Prevents concurrent send and receive runs.
	 */
	private static final Lock lock = new ReentrantLock();
	
	private static final int LIMIT = 10;
	
	private ReplicateUtil(){}
	
	public static void doSendReceiveWithLimit(Progress progressHandler, ReplicateManager manager) {
		// tryLock does not wait: while another run holds the lock, the call returns at once
		// without doing anything.
		if (lock.tryLock()) {
			try {
				// set initial value
				int max = 1000;
				int current = 0;
				
				// sends message
				int sent;
				do {
					sent = manager.doSend(LIMIT);
					current += sent;
					max += sent;
					progressHandler.progress(current, max);
				} while (sent > 0);
				
				// receive message
				int received;
				do {
					received = manager.doReceive(LIMIT);
					current += received;
					max += received;
					progressHandler.progress(current, max);
					
				} while (received > 0);
			} finally {
				lock.unlock();
			}
		}
	}
}
