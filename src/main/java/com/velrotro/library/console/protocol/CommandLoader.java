/*
 * Reads a two-level protocol XML. Each child of the root becomes a command object, and each child
 * of a command becomes a unit object; both are built by reflection from the classes passed in.
 * Element text goes into a public field named value, and each attribute goes into the public field
 * with the same name, so XML names must match field names. Reflection failures are printed rather
 * than thrown, which leaves those fields unset.
 */
package com.velrotro.library.console.protocol;

import com.velrotro.library.console.bean.Command;
import com.velrotro.library.console.bean.Unit;

import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Xml形式的协议命令加载器;<br/>
 * 1.将XML形式的协议命令加载并解析， <br/>
 * 2.命令节点绑定到传入的commandType（{@link Command}）， <br/>
 * 子节点绑定到传入的unitType（{@link Unit}）。
 * <br/>
 */
public final class CommandLoader {

	/** 记载完的协议命令 */
	private List commands;
	
	/**
	 * These classes are instantiated for command and unit nodes. Both need a public no-argument
	 * constructor for newInstance, and commandClass must be Command or a subclass because the
	 * results are cast to Command.
	 */
	private Class commandClass;
	private Class unitClass;

	public CommandLoader() {
	}
	
	/**
	 * A parse error is only printed, so getCommands then returns the empty list begun before the read.
	 */
	public CommandLoader(InputStream xmlFile, Class commandType, Class unitType) {
		
		commandClass = commandType;
		unitClass = unitType;
		
		try {
			this.commands = parseCommands(xmlFile);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据绑定
	 * @param xmlElement
	 * @param targetType
	 * @return
	 */
	private static Object bindElement(Element xmlElement, Class targetType) {

		Object targetObject = null;
		try {
			targetObject = targetType.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		Object elementData = xmlElement.getData();

		// getFields lists only public fields, including inherited ones, so private fields such as
		// Command's unitList are never bound from attributes.
		Field[] targetFields = targetType.getFields();

		// 元素含有数据时，赋值给value字段
		if (null != elementData) {
			Field valField;
			try {
				valField = targetType.getField("value");
				valField.set(targetObject, elementData);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		Iterator attributeIterator = xmlElement.attributeIterator();
		while (attributeIterator.hasNext()) {
			Attribute attribute = (Attribute) attributeIterator.next();
			if (null != targetFields && targetFields.length > 0) {
				for (Field field : targetFields) {

					String fieldName = field.getName();
					String fieldTypeName = field.getType().getSimpleName();

					if (fieldName.equals(attribute.getName())) {
						try {

							String value = attribute.getValue();

							// Fields whose type name contains Integer get the attribute parsed as
							// a decimal number; for example, reverse="2" gives 2. A non-numeric
							// value throws NumberFormatException, which is an
							// IllegalArgumentException, so it is printed and the field stays
							// unset. Every other field is set to the raw string, which only fits
							// String fields; for other types the failure is printed.
							if (fieldTypeName.contains("Integer")) {
								field.set(targetObject, Integer.valueOf(value));
							} else {
								// 其它类型按字符串赋值
								field.set(targetObject, value);
							}

						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}

		return targetObject;
	}

	@SuppressWarnings("unchecked")
	private List parseCommands(InputStream xmlStream) throws DocumentException {

		commands = new ArrayList();

		// The resolver set below resolves any external entity the parser asks for to empty input,
		// so nothing beyond the given stream is fetched.
		SAXReader saxReader = new SAXReader();
		// 不解析外部实体
		saxReader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document document = saxReader.read(xmlStream);

		Element root = document.getRootElement();
		for (Iterator commandIter = root.elementIterator(); commandIter
				.hasNext();) {
			Element commandElement = (Element) commandIter.next();
			// ==============处理command开始===============
			Command command = (Command) bindElement(commandElement,
					commandClass);

			// The list is attached before units are added, so the command sees every unit appended
			// below.
			List unitList = new ArrayList();
			command.setUnitList(unitList);
			// ==============处理command结束=================

			// ===============处理unit开始==================
			for (Iterator unitIter = commandElement.elementIterator(); unitIter
					.hasNext();) {
				Element unitElement = (Element) unitIter.next();
				Unit unit = (Unit) bindElement(unitElement, unitClass);
				unitList.add(unit);

			}
			// 对UnitList进行处理
			Field[] commandFields = command.getClass().getFields();
			// Also assigns the list to a public field named unitList if the command class declares
			// one. getFields skips Command's private field, which setUnitList above has already
			// set.
			for (Field field : commandFields) {
				String fieldName = field.getName();
				if ("unitList".equals(fieldName)) {
					try {
						field.set(command, unitList);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}

			// ===============处理unit结束===================

			this.commands.add(command);
		}

		return this.commands;
	}

	public final List getCommands() {
		return this.commands;
	}

}
