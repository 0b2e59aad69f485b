/*
 * Holds help questions and their answers in two lists paired by index, filled on construction,
 * with a lazily created shared instance from getHelpword.
 */
package com.zalrino.sunnytask.utils;

import java.util.ArrayList;
import java.util.List;

public class HelpWord {
	public  List<String> asklist = new ArrayList<String>();
	public static HelpWord hw;
	public static HelpWord getHelpword() {
		if (hw == null) {
			hw = new HelpWord();
		}
		return hw;
	}

	public HelpWord() {
		addadk();
		addanswer();
	}
	/**
	 * Field initializers run before the constructor body whatever their position, so this list
	 * exists when addanswer fills it.
	 */
	public List<String> answerlist = new ArrayList<String>();

	private void addadk() {

		asklist.add("( 1 ) 如何切换版本？");
		asklist.add("( 2 ) 发校讯通为什么只有部分家长收到？");
		asklist.add("( 3 ) 联系客服？");
	}
	
	private void addanswer() {
		answerlist.add("系统默认当前作业的版本为学校开通的版本，不能进行切换。 ");
		answerlist.add("只有微信关注“示例公众号”的家长才能成功接收到信息。消息列表中可查看绑定家长数。");
		answerlist.add("客服电话:400-000-0000\n" + "工作时间:\n" + "                星期一至星期五:8:30—20:30\n" + "                星期六:9:30—16:00");
	}

}
