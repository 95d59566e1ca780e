/*
 * Hands tasks to the executor bean qualified as taskExecuter, which runs them on its thread pool
 * without waiting for them.
 */
package de.lorberex.services.impl;

import de.lorberex.pvlight.share.AsyncCallback;
import de.lorberex.services.Executor;

import java.util.concurrent.Callable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.task.TaskExecutor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

@Component
@Qualifier("executer_service")
public class ExecutorService implements Executor {

	@Qualifier("taskExecuter")
	@Autowired
	private TaskExecutor executer;

	/**
	 * The cast to ThreadPoolTaskExecutor is needed to call submit, so the injected bean must be of
	 * that type, and the returned Future is dropped.
	 */
	@Override
	public <T extends Callable<T>> void execute(T monCallable) {
		((ThreadPoolTaskExecutor) executer).submit(monCallable);

	}
	
	@Override
	public <T> void execute(AsyncCallback<T> monCallable) {
		((ThreadPoolTaskExecutor) executer).submit(monCallable);

	}

}
