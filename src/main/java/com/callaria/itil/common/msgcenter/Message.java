/*
 * Mutable title and url around a fixed id. equals and hashCode both key on the id, so messages
 * with the same id collapse into one in hash sets and maps.
 */
package com.callaria.itil.common.msgcenter;

/**
 * 消息中心的一条消息：标题（HTML）及点击后打开的地址。两条消息的 id 相同即为同一条，
 * 按 id 删除（MessageCenter.removeMessage）靠的就是这一点；没有 id 的消息只与自身相同。
 */
public class Message {
	private String id;
	private String title;
	private String url;

	public Message() {
	}

	public Message(String id) {
		this.id = id;
	}

	public Message(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		return id != null && o instanceof Message && id.equals(((Message) o).id);
	}

	public int hashCode() {
		// The identity hash for a null id matches equals, which then holds only for the same
		// object.
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}
