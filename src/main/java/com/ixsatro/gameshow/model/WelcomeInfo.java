/*
 * Bundles a download switch, a startup-image string and a url, each with a getter and setter that
 * assign without checks.
 */
package com.ixsatro.gameshow.model;

public class WelcomeInfo {

	private int download_switch; // 下载开关
	private String run_img;// 启动图片

	private String url;

	public int getDownload_switch() {
		return download_switch;
	}

	public void setDownload_switch(int download_switch) {
		this.download_switch = download_switch;
	}

	public String getRun_img() {
		return run_img;
	}

	public void setRun_img(String run_img) {
		this.run_img = run_img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// The url field is not included in this string.
		return "WelcomeInfo [download_switch=" + download_switch + ", run_img="
				+ run_img + "]";
	}

}
