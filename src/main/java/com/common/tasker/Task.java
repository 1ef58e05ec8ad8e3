/*
 * Base of the startup steps; mName defaults to the subclass's simple name for the dispatcher's
 * logs.
 */
package com.common.tasker;

/**
 * 启动任务：由 TaskerDispatcher 按顺序在主线程执行
 */
public abstract class Task implements Runnable {

    //任务名称，跳过或等待时打印
    protected String mName = getClass().getSimpleName();

    @Override
    public abstract void run();
}
