// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ThreadHelper {
    INST;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    public void execute(Runnable r) { executor.execute(r); }
}
