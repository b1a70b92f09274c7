/*
 * Replacement for the maker's tool library (com.brivavex.tools), which cannot be had: a small
 * working stand-in written from its callers in this project. tape's QueueFile does the file work.
 */
package com.brivavex.tools.queue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.squareup.tape.QueueFile;

/**
 * A first-in first-out queue of Serializable objects kept in the file "queue" of a folder, so that
 * what was pushed and not yet popped outlives a restart.
 */
public class AdvancedFilePersistentQueue {

	private final QueueFile file;

	/**
	 * @param maxElements  the caller's bound on queued elements; tape's file grows as needed
	 * @param maxFileSize  the caller's bound on the file's size; tape's file grows as needed
	 */
	public AdvancedFilePersistentQueue(File folder, int maxElements, long maxFileSize) {
		try {
			file = new QueueFile(new File(folder, "queue"));
		} catch (IOException e) {
			throw new IllegalStateException("cannot open the queue in " + folder, e);
		}
	}

	public synchronized void push(Object element) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(element);
			out.close();
			file.add(bytes.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException("cannot push to the queue", e);
		}
	}

	/** The oldest element, taken off the queue, or null when the queue is empty. */
	public synchronized Object pop() {
		try {
			byte[] bytes = file.peek();
			if (bytes == null) {
				return null;
			}
			file.remove();
			return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot pop from the queue", e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("cannot read an element of the queue", e);
		}
	}

	public synchronized int elementNum() {
		return file.size();
	}
}
