/*
 * Bean for a broadcast message: a String id, a name, its text and a memo.
 */
package com.brivavex.promotion.broadcast;

/**
 * A broadcast, kept by BroadcastManager in its XML file.
 */
public class Broadcast {

	/**
	 * A String, not the Long key the Hibernate-mapped beans use, and this class is not
	 * Serializable like them.
	 */
	private String id;
	private String name;
	private String content;
	private String memo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
