package com.lanmetra.util;

/**
 * The states a media player reports; the player bindings offer "play" only while Paused.
 */
public enum PlaybackState
{
	Idle,
	Buffering,
	Playing,
	Paused,
	/**
	 * Ended is not Paused, so a finished item offers no play.
	 */
	Ended
}
