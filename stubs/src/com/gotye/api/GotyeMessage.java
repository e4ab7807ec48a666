/* Stand-in for the Gotye IM SDK's message (the SDK and its server are not to be had): a text between two users. */
package com.gotye.api;

public class GotyeMessage {

	private final GotyeUser sender;
	private final GotyeUser receiver;
	private final String text;

	public GotyeMessage(GotyeUser sender, GotyeUser receiver, String text) {
		this.sender = sender;
		this.receiver = receiver;
		this.text = text;
	}

	public GotyeUser getSender() {
		return sender;
	}

	public String getText() {
		return text;
	}

	/** The other party when that user is in this message, else null. */
	GotyeUser getOther(GotyeUser user) {
		if (user == null) {
			return null;
		}
		if (sender != null && sender.getName().equals(user.getName())) {
			return receiver;
		}
		return receiver.getName().equals(user.getName()) ? sender : null;
	}
}
