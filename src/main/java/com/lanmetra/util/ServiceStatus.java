package com.lanmetra.util;

/**
 * Whether a remote service was reachable when last asked
 */
public final class ServiceStatus
{
	//region Fields
	public static final ServiceStatus feeds = new ServiceStatus();
	/**
	 * Starts true, so a service counts as reachable until told otherwise. Volatile, so a write on
	 * one thread is seen on others.
	 */
	private volatile boolean reachable = true;
	//endregion

	//region Getters/Setters
	public boolean isReachable()
	{
		return reachable;
	}

	public void setReachable(boolean reachable)
	{
		this.reachable = reachable;
	}
	//endregion
}
