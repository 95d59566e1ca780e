/*
 * An empty class with no fields or methods.
 */
package de.lorberex.services.ws.client.impl;

public class CxfConfigurationHelper {

}
