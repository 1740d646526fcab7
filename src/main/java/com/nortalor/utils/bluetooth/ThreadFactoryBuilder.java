/*
 * Hands out threads named after the given prefix plus a running counter, so successive threads are
 * named name-1, name-2 and so on.
 */
package com.nortalor.utils.bluetooth;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按名称编号创建线程
 */
public class ThreadFactoryBuilder implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public ThreadFactoryBuilder(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet keeps the numbers unique when several threads ask for new threads at
        // once.
        return new Thread(runnable, name + "-" + count.incrementAndGet());
    }
}
