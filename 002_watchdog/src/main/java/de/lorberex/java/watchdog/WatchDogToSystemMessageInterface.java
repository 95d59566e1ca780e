/*
 * Declares callbacks that pass informational or error text to a receiver.
 */
package de.lorberex.java.watchdog;

public interface WatchDogToSystemMessageInterface {
	public void createInfo(String text);
	public void createError(String text);
}
