/*
 * Replacement for the maker's tool library (com.brivavex.tools), which cannot be had: a small
 * working stand-in written from its callers in this project.
 */
package com.brivavex.tools.watchdog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches files on disk: a daemon thread looks at each file every second and calls its listener
 * when the file's modification time or length has changed.
 */
public class ConfigFileChangedAdapter implements Runnable {

	private static final ConfigFileChangedAdapter self = new ConfigFileChangedAdapter();

	private final List<Watch> watches = new ArrayList<Watch>();

	private ConfigFileChangedAdapter() {
		Thread t = new Thread(this, "ConfigFileChangedAdapter");
		t.setDaemon(true);
		t.start();
	}

	public static ConfigFileChangedAdapter getInstance() {
		return self;
	}

	public synchronized void addListener(File file, ConfigFileChangedListener listener) {
		watches.add(new Watch(file, listener));
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			List<Watch> changed = new ArrayList<Watch>();
			synchronized (this) {
				for (Watch w : watches) {
					if (w.update()) {
						changed.add(w);
					}
				}
			}
			for (Watch w : changed) {
				w.listener.fileChanged(w.file);
			}
		}
	}

	private static class Watch {
		final File file;
		final ConfigFileChangedListener listener;
		long modified;
		long length;

		Watch(File file, ConfigFileChangedListener listener) {
			this.file = file;
			this.listener = listener;
			update();
		}

		boolean update() {
			long m = file.lastModified(), l = file.length();
			boolean changed = m != modified || l != length;
			modified = m;
			length = l;
			return changed;
		}
	}
}
