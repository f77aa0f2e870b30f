/*
 * Wraps one content string behind a getter and setter; null until set.
 */
package com.dradano.net.result;

public class FeedbackBody {

	String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
