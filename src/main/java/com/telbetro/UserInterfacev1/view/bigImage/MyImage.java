/*
 * Gives the big-image viewers a local file path to load.
 */
package com.telbetro.UserInterfacev1.view.bigImage;

/** An image that the big-image viewers can show: a local file. */
public interface MyImage {
    String getFilePath();
}
