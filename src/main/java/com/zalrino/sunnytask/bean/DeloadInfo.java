/*
 * Value object for one row of the deloadinfo table: DataBaseUtil builds it from a cursor and
 * writes it back, and only tag can change after construction.
 */
package com.zalrino.sunnytask.bean;

/**
 * 音频下载记录：本地缓存文件 path、来源 url、tag(1 已下载完成，0 未下载或需重新下载)。
 */
public class DeloadInfo {
	private String path;
	private String url;
	private int tag;

	public DeloadInfo(String path, String url, int tag) {
		this.path = path;
		this.url = url;
		this.tag = tag;
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
