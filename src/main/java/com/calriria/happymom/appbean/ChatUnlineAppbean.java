package com.calriria.happymom.appbean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a code and a list of chat messages. Each message has a send date, a type, the text and a
 * nested sender record with name, user type and head image. The list starts out empty rather than
 * null.
 */
public class ChatUnlineAppbean {
	public String code;
	public List<Context> context = new ArrayList<Context>();
	public class Context {
		public String sendDate;
		public String msgType;
		public String msg;
		public FromUserId fromUserId;
		public String getSendDate() {
			return sendDate;
		}
		public String getMsgType() {
			return msgType;
		}
		public String getMsg() {
			return msg;
		}
		public class FromUserId {
			public String userName;
			public String userType;		//用户类型,500为本人
			public String userHeadImage;
			public String getUserName() {
				return userName;
			}
			public String getUserType() {
				return userType;
			}
			public String getUserHeadImage() {
				return userHeadImage;
			}
		}
	}
}
