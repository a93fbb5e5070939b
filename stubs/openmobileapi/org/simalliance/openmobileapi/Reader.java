/*
 * Stand-in for the phone's Open Mobile API: the SIM reader. Only the members that
 * SmartCardManager calls.
 */
package org.simalliance.openmobileapi;

public class Reader {
	private final String name;

	Reader(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Session openSession() {
		// Never fails here, whereas the real call can throw IOException.
		return new Session();
	}
}
