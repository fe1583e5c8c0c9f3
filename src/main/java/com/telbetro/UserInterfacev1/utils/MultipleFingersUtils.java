/*
 * Attaches a touch listener that recognises two swipe gestures and reports them to one shared
 * listener. ACTION_DOWN records the start point, and ACTION_MOVE sets which gesture is possible
 * from the pointer count. ACTION_UP measures the travel against the screen size in MyApplication
 * and fires the callback. All state is static, so every view set up here shares the same start
 * point, flags and listener.
 */
package com.telbetro.UserInterfacev1.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.telbetro.UserInterfacev1.application.MyApplication;

/**
 * 多指
 */
public class MultipleFingersUtils {
    private static boolean isMultiple = false;// 是否开启了多指

    private static float startX; // 起始滑动点X位置
    private static float startY; // 起始滑动点Y位置
    static int countMove; // 滑动点的个数
    /**
     * A MOVE with exactly this many pointers arms the diagonal swipe; with the default 1 it is a
     * one-finger gesture.
     */
    static int fingerNum = 1; // 默认手指个数达到此数量即触发
    /**
     * Set by a MOVE with three pointers; checked and cleared on UP.
     */
    static boolean isAddBookMark = false;

    /**
     * Only one listener exists: each set replaces the last, and null silences the callbacks,
     * though the toast still shows.
     */
    static OnMultipleFingersUtilsListener onMultipleFingersUtilsListener;

    public static void setMultipleFingers(final View view, final Context context) {

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: { // 按下
                        startX = event.getRawX();
                        startY = event.getRawY();
                        isMultiple = false;
                    }
                    break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Once any MOVE matches, the flags stay set even if the pointer count
                        // changes afterwards, until UP clears them.
                        countMove = event.getPointerCount();
                        if (countMove == fingerNum) {
                            isMultiple = true;
                        }
                        if (countMove == 3) {
                            isAddBookMark = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP: { // 滑动起来
                        if (isMultiple) {
                            float endX = event.getRawX();
                            float endY = event.getRawY();
                            float differX = endX - startX;
                            float differY = endY - startY;
                            // Screen y grows downward, so -differY is the upward travel: on a 1080
                            // by 1920 screen the finger must end at least 360 px right of and 640
                            // px above where it went down.
                            if (differX >= MyApplication.mWidth / 3 && -differY >= MyApplication.mHeight / 3) {
                                Toast.makeText(context, fingerNum + "指滑动了", Toast.LENGTH_SHORT).show();
                                if (onMultipleFingersUtilsListener != null) {
                                    onMultipleFingersUtilsListener.onFingerMove();
                                }
                            }
                            isMultiple = false;
                            countMove = 0;
                        } else {
                            isMultiple = false;
                            countMove = 0;
                        }
                        if (isAddBookMark) {
                            float endX = event.getRawX();
                            float endY = event.getRawY();
                            float differX = endX - startX;
                            float differY = endY - startY;
                            // The bookmark gesture is a mostly vertical downward swipe: on 1080 by
                            // 1920 it moves less than 216 px sideways and more than 1152 px down.
                            if (Math.abs(differX) < MyApplication.mWidth / 5 && differY > MyApplication.mHeight * 3 / 5) {
                                if (onMultipleFingersUtilsListener != null) {
                                    onMultipleFingersUtilsListener.onAddBookMark();
                                }
                            }
                            isAddBookMark = false;
                        } else {
                            isAddBookMark = false;
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Returning false lets the view's own touch handling run; the later MOVE and UP
                // events reach this listener only if that handling consumes the down event.
                return false;
            }

        });
    }

    public interface OnMultipleFingersUtilsListener {
        void onFingerMove();
        void onAddBookMark();
    }

    public static void setOnMultipleFingersUtilsListener(OnMultipleFingersUtilsListener onMultipleFingersUtilsListener) {
        MultipleFingersUtils.onMultipleFingersUtilsListener = onMultipleFingersUtilsListener;
    }
}
