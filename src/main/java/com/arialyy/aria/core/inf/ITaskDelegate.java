package com.arialyy.aria.core.inf;

/**
 * 任务代理接口
 */
public interface ITaskDelegate {

}
