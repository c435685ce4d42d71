/*
 * Holds a code and a list of Context entries. Each entry has an id, title, creation date, a sender
 * object with a user name, and a list of Receive entries that each carry an isRead string.
 */
package com.calriria.happymom.appbean;

import java.util.ArrayList;
import java.util.List;

public class MessageListAppbean {
	public String code;
	public List<Context> context = new ArrayList<Context>();
	public class Context {
		public String _id;
		public String title;
		public String createDate;
		public SendUserId sendUserId;
		public List<Receive> receive = new ArrayList<Receive>();
		public class Receive{
			public String isRead;
		}
		public class SendUserId {
			public String userName;
		}
	}
}
