package com.velrotro.library.console.bean;

/**
 * XCMD中所有消息的基类
 */
public class XMessage {
}
