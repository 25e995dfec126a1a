/*
 * Stand-in for the Facebook SDK's Graph user: the id and the name of the signed-in user.
 */
package com.facebook.model;

/**
 * Facebook's GraphUser is an interface.
 */
public class GraphUser {
	final String id;
	final String firstName;
	final String lastName;

	public GraphUser(String id, String name) {
		this.id = id;
		String full = name == null ? "" : name.trim();
		int space = full.indexOf(' ');
		firstName = space < 0 ? full : full.substring(0, space);
		lastName = space < 0 ? "" : full.substring(space + 1);
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
