package br.gov.alnovex.report.business.impl.etl.core.concurrent;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.springframework.stereotype.Component;

/**
 * Runs the ETL's small tasks (the marts' queries) on a small pool of daemon threads, which do not
 * keep the start from exiting.
 */
@Component
public class EtlAsyncExecutor {

	private static final int SMALL_TASK_THREADS = 4;

	private final ExecutorService smallTasks = Executors.newFixedThreadPool(SMALL_TASK_THREADS,
			new ThreadFactoryBuilder().setNameFormat("etl-small-task-%d").setDaemon(true).build());

	public <T> Future<T> executeOnSmallTask(Callable<T> task) {
		return smallTasks.submit(task);
	}
}
