package com.calriria.happymom.appbean;

/**
 * One chat message, where every field is held as a string, including the send date.
 */
public class ChatMsgAppbean {
	public String msgId;         //消息ID
	public String type;			 //消息类型	
	public String fromUserId;    //发送者Id
	public String fromUserName;  //发送者姓名
	public String fromUserType;  //发送者类型(病人/医生)
	public String fromUserHeadImage;  //发送者头像
	public String msgType;		 //发送者消息类型	
	public String sendDate;		 //发送时间
	public String msg;			 //发送消息	
	public String targetId;	 	 //接收消息者		
}
