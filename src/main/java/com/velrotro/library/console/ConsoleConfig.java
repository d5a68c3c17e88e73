/*
 * Holds the options ConsoleCenter.init reads, as four fields with plain getters and setters.
 * Nothing is checked on set, and a new instance starts with a null context, false and two zeros.
 */
package com.velrotro.library.console;

import android.content.Context;

/**
 * ConsoleCenter.init的配置：上下文（须为Application）、是否不加载协议文件、协议文件的raw资源id、连接类型（0为异步，其它为同步）
 */
public class ConsoleConfig {

	/**
	 * Stored exactly as passed; setContext does not switch to the application context, so the
	 * caller must pass the Application itself.
	 */
	private Context context;

	private boolean customProtocol;

	private int protocolResId;

	private int connectionType;

	public Context getContext() {
		return context;
	}

	public boolean isCustomProtocol() {
		return customProtocol;
	}

	public int getProtocolResId() {
		return protocolResId;
	}

	public int getConnectionType() {
		return connectionType;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setCustomProtocol(boolean customProtocol) {
		this.customProtocol = customProtocol;
	}

	public void setProtocolResId(int protocolResId) {
		this.protocolResId = protocolResId;
	}

	public void setConnectionType(int connectionType) {
		this.connectionType = connectionType;
	}
}
