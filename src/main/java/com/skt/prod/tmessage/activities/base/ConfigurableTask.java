package com.skt.prod.tmessage.activities.base;

import android.os.AsyncTask;

/**
 * AsyncTask subclass that supports both parallel and serialized execution.
 */
public abstract class ConfigurableTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	/**
	 * Executes the task, using serial execution if {@code isSerial} is true,
	 * or parallel execution if false.
	 *
	 * @param isSerial true for serial execution, false for parallel
	 * @param params optional parameters passed through to execute()
	 * @return this task
	 */
	public final ConfigurableTask executeSerialOrParallel(boolean isSerial, Object... params) {
		// SERIAL_EXECUTOR runs one task at a time across the process. THREAD_POOL_EXECUTOR lets
		// this task run alongside others.
		return isSerial
				? (ConfigurableTask) executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Params[]) params)
				: (ConfigurableTask) executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Params[]) params);
	}
}
