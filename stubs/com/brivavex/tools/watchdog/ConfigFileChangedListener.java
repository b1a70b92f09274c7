/*
 * Replacement for the maker's tool library (com.brivavex.tools), which cannot be had: a small
 * working stand-in written from its callers in this project.
 */
package com.brivavex.tools.watchdog;

import java.io.File;

public interface ConfigFileChangedListener {

	void fileChanged(File file);
}
