/*
 * Checked exception that only passes its message on, so callers must catch or declare it.
 */
package com.telbetro.exception;

/** Thrown when a feature's photo folder can't be named because its grouping field is empty. */
public class MultimediaGroupException extends Exception {
    public MultimediaGroupException(String message) {
        super(message);
    }
}
