/*
 * Replacement for the maker's tool library (com.brivavex.tools), which cannot be had: a small
 * working stand-in written from its callers in this project.
 */
package com.brivavex.tools.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultConfiguration implements Configuration {

	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<Configuration> children = new ArrayList<Configuration>();

	/**
	 * @param location where the element comes from, for the caller's own use; it is not written
	 */
	public DefaultConfiguration(String name, String location) {
		this.name = name;
	}

	public Configuration[] getChildren() {
		return children.toArray(new Configuration[0]);
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public String getAttribute(String name, String defaultValue) {
		String value = attributes.get(name);
		return value == null ? defaultValue : value;
	}

	public void setAttribute(String name, String value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	public void addChild(Configuration child) {
		children.add(child);
	}

	static DefaultConfiguration fromElement(Element element) {
		DefaultConfiguration conf = new DefaultConfiguration(element.getTagName(), "-");
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			conf.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				conf.addChild(fromElement((Element) nodes.item(i)));
			}
		}
		return conf;
	}

	Element toElement(Document doc) {
		Element element = doc.createElement(name);
		for (Map.Entry<String, String> attr : attributes.entrySet()) {
			element.setAttribute(attr.getKey(), attr.getValue());
		}
		for (Configuration child : children) {
			element.appendChild(((DefaultConfiguration) child).toElement(doc));
		}
		return element;
	}
}
