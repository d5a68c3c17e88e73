/*
 * Plain protocol unit whose public fields are filled by name. Only key and value have accessors,
 * and setValue lets a unit's value be replaced.
 */
package com.velrotro.library.console.bean;

/**
 * 协议属性单元，对应协议XML中命令节点下的子节点；CommandLoader按字段名绑定属性
 */
public class Unit {
	/** 单元的键，用于动态替换值 */
	public String key;

	/** 在包中的字节位置 */
	public Integer index;

	/** 所占的字节数 */
	public Integer size;

	/** 单元的值，十六进制字符串、Long或Integer */
	public Object value;

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return " key: " + key + " index: " + index + " size: " + size + " value: " + value;
	}
}
