/*
 * Adds tier, bonus counters, bonus test and reset to core game info.
 */
package com.ixnetia.games.info;

public interface StateInfo extends com.ixnetia.core.info.GameInfo {
	int getTier();

	byte getFreeSpins();

	byte getMultiplier();

	void reset();

	boolean isBonusRound();
}
