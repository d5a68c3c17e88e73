/*
 * Holds one command node read from the protocol XML: its name, type, reverse value, text value and
 * the unit objects built from its child nodes. buildSendBytes later finds a command by type and
 * name, looks up units by key and writes each unit into a packet.
 */
package com.velrotro.library.console.bean;

import java.util.Iterator;
import java.util.List;

/**
 * 协议命令对象，对应协议XML中的命令节点<br/>
 * 
 */
public class Command {
	/** 协议命令名称 */
	public String name;

	/** 包的类型，如果发送则为send */
	public String type;

	/** 反转偏移量 */
	public Integer reverse;

	/** 命令参数值 */
	public Object value;

	/** 包含的属性单元，对应命令节点下的子节点 */
	private List unitList;

	/**
	 * Returns the first unit whose key equals refUUID ignoring case. It returns null when the list
	 * is null or empty or nothing matches; buildSendBytes uses it to reach the units named in a
	 * message's dataPicket.
	 */
	public Unit findTargetUnit(String refUUID) {
		if (null != unitList && unitList.size() > 0) {
			Iterator it = unitList.iterator();
			while (it.hasNext()) {
				Unit unit = (Unit) it.next();
				if (unit.getKey().equalsIgnoreCase(refUUID)) {
					return unit;
				}
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public Integer getReverse() {
		return reverse;
	}

	/** 获取包的类型，如果发送则为send */
	public String getType() {
		return type;
	}

	/** 获取所有的属性单元 */
	public List getUnitList() {
		return unitList;
	}

	/** 获取参数值 */
	public Object getValue() {
		return value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReverse(Integer reverse) {
		this.reverse = reverse;
	}

	/**
	 * 设置包的类型，如果发送则为send
	 * 
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setUnitList(List unitList) {
		this.unitList = unitList;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer(" name: ");
		buffer.append(name);
		buffer.append(" type: ");
		buffer.append(type);
		if (unitList != null) {
			buffer.append(unitList.toString());
		}
		return buffer.toString();
	}

}
