package com.zalrino.sunnytask.utils;

/**
 * 语音评测: held as a type only (QuestionPageAdapter passes a never-set field); no member is called.
 */
public class VoiceEvaluate {
}
