package de.lorberex.services.impl;

import java.util.concurrent.locks.ReentrantLock;

import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Sperre der Registerdienste, die bis zum Ende der laufenden Transaktion gehalten wird: ein synchronized
 * endet schon vor dem Commit, den der Transaktions-Proxy erst nach dem Methodenende ausfuehrt.
 */
class TransaktionsSperre {

	private final ReentrantLock lock = new ReentrantLock();

	/** sperrt; freigegeben wird nach Commit oder Rollback der laufenden Transaktion */
	void sperren() {
		lock.lock();
		try {
			TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
				@Override
				public void afterCompletion(int status) {
					lock.unlock();
				}
			});
		} catch (RuntimeException e) {
			lock.unlock();
			throw e;
		}
	}
}
