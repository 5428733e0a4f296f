package com.valsaren.base;

/** Several strings carried by one handler message. */
public class MyMessage {
	public String msg1, msg2, msg3, msg4, msg5;

	public MyMessage(String msg1, String msg2, String msg3, String msg4, String msg5) {
		this.msg1 = msg1;
		this.msg2 = msg2;
		this.msg3 = msg3;
		this.msg4 = msg4;
		this.msg5 = msg5;
	}
}
