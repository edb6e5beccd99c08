/*
 * Checked exception for SMTP failures, with or without a message.
 */
package com.evnolia.osis.ism.smtp;

/**
 * Exception signalling an SMTP failure.
 */

public class SMTPException extends Exception {
    public SMTPException() {
        super();
    }

    public SMTPException(String message) {
        super(message);
    }
}
