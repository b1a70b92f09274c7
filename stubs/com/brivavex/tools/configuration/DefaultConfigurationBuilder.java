/*
 * Replacement for the maker's tool library (com.brivavex.tools), which cannot be had: a small
 * working stand-in written from its callers in this project.
 */
package com.brivavex.tools.configuration;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

public class DefaultConfigurationBuilder {

	public Configuration buildFromFile(String file) throws Exception {
		return buildFromFile(new File(file));
	}

	public Configuration buildFromFile(File file) throws Exception {
		return DefaultConfiguration.fromElement(
				DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
	}
}
