/*
 * Checked exception with only a message, thrown by buildSendBytes on any failure.
 */
package com.velrotro.library.console.exception;

public final class ConsoleException extends Exception {


    public ConsoleException(String detailMessage) {
        super(detailMessage);
    }


}
