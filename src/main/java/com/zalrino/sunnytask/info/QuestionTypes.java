/*
 * Names the question models as enum constants and looks up a model code by exact, case-sensitive
 * name.
 */
package com.zalrino.sunnytask.info;

import java.util.Arrays;
import java.util.List;

/**
 * 题型(QuestionModel)：Y/S/M 加题型号，同号的三种共用一种题页。
 */
public enum QuestionTypes {
	Y1, Y2, Y3, Y4, Y5, Y6, Y7, Y8, Y9, Y10, Y11, Y12, Y13, Y14, Y15, Y16, Y17, Y18, Y19, Y20, Y21, Y22,
	S1, S2, S3, S4, S5, S6, S7, S8, S9, S10, S11, S12, S13, S14, S15, S16, S17, S18, S19, S23, S24, S25,
	M1, M2, M3, M4, M5, M6, M7, M8, M9, M10, M11, M12, M13, M14, M15, M16, M17, M18, M19, M34, M35, M36;

	/** 跟读题：布置时老师可以设定跟读次数("跟读N次") */
	public static final List<String> readNumQustions = Arrays.asList("Y1", "S1", "M1", "Y2", "S2", "M2", "Y14", "S14",
			"M14", "M35", "M36");

	/** 题型代码对应的题型，未知的代码返回 null */
	public static QuestionTypes getType(String questionModel) {
		// A linear scan over all constants; e.g. "m1" or null return null rather than throwing as
		// valueOf would.
		for (QuestionTypes type : values()) {
			if (type.name().equals(questionModel)) {
				return type;
			}
		}
		return null;
	}
}
