/*
 * Declares one liveness query whose answer comes back as a string.
 */
package de.lorberex.java.watchdog;

public interface WatchDogInterface {
	public String isLife();
}
