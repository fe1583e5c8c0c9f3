/*
 * Completion callback for the paste's feature-table add: shows a short "done" toast and calls
 * MapFragment.finish() to end paste mode, without checking the result.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import cc.shinichi.library.tool.ui.ToastUtil;

class PasteDoneRunnable implements Runnable {
    final MapFragment fragment;

    PasteDoneRunnable(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ToastUtil.getInstance()._short(fragment.activity, "小班粘贴完成");

        fragment.finish();
    }
}
