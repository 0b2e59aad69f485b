package com.zalrino.sunnytask.config;

/**
 * 配置类：服务器地址和手机号段
 */

public class Config {
	//版本更新检测
	public static String AppUpdateUrl = "http://api.school.example//api/Account/GetAppVersion";
	//老师批改题目打分
	public static String CorrectQuestion = "http://api.school.example//api/TeacherTask/CorrectQuestion";
	//保存学生错题
	public static String SaveStuWrongQue = "http://homework.example//api/StudentTask/SaveStuWrongQue";
	//手机号码前三位
	public static String[] phone_nunber = { "130", "131", "132", "133", "134", "135", "136", "137", "138", "139",
			"145", "147", "150", "151", "152", "153", "155", "156", "157", "158", "159", "166", "170", "171", "173",
			"175", "176", "177", "178", "180", "181", "182", "183", "184", "185", "186", "187", "188", "189", "198",
			"199" };
}
