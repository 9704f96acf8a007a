package com.evlarex.doooly.bean;

/**
 * 数据刷新通知
 *
 */
public class RefreshEvent {
}
