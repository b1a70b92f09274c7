/*
 * Replacement for the maker's tool library (com.brivavex.tools), which cannot be had: a small
 * working stand-in written from its callers in this project.
 */
package com.brivavex.tools.configuration;

/**
 * An XML element: its attributes and its child elements.
 */
public interface Configuration {

	Configuration[] getChildren();

	/** The attribute's value, or null when the element has none of that name. */
	String getAttribute(String name);

	String getAttribute(String name, String defaultValue);

	/** A null value leaves the attribute out. */
	void setAttribute(String name, String value);

	void addChild(Configuration child);
}
