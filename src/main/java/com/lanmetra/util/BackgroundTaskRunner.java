package com.lanmetra.util;

import android.os.AsyncTask;

/**
 * Runs tasks off the calling thread on the platform's shared executors.
 */
public final class BackgroundTaskRunner
{
	/**
	 * Serial tasks share AsyncTask's serial queue with every other serial task in the process, so
	 * one slow task delays the rest.
	 */
	private static final BackgroundTaskRunner instance = new BackgroundTaskRunner();

	public static BackgroundTaskRunner getInstance()
	{
		return instance;
	}

	/**
	 * Serial tasks run one at a time in the order given; the others run in parallel.
	 */
	public void run(Runnable task, boolean serial)
	{
		(serial ? AsyncTask.SERIAL_EXECUTOR : AsyncTask.THREAD_POOL_EXECUTOR).execute(task);
	}

	/**
	 * Private so getInstance's object is the only one.
	 */
	private BackgroundTaskRunner()
	{
	}
}
