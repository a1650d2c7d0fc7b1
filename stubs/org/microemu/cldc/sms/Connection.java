/*
 * Stand-in for the SMS billing service behind sms:// (there is no operator network here).
 * MicroEmulator's Connector opens it by its scheme, in place of the empty sms connection of
 * microemu-jsr-120. It answers unpaid: a send is refused with a SecurityException, so no purchase
 * goes through. Only a test's own call to setPaid(true) makes it take messages, which it keeps.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    private static boolean paid;
    private static String lastSent;
    private String address;

    /** For a test only: whether the billing service accepts purchases from now on. */
    public static void setPaid(boolean accept) {
        paid = accept;
        lastSent = null;
    }

    /** The last message taken, as "address body", or null. */
    public static String lastSent() {
        return lastSent;
    }

    public javax.microedition.io.Connection open(String name) {
        this.address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, this.address);
    }

    public Message newMessage(String type, String to) {
        return TEXT_MESSAGE.equals(type) ? new Text(to) : null;
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("no incoming messages");
    }

    public void send(Message message) {
        if (!paid) {
            throw new SecurityException("purchase refused: unpaid");
        }
        lastSent = message.getAddress() + " " + ((TextMessage) message).getPayloadText();
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }

    private static class Text implements TextMessage {
        private String address;
        private String text;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return this.address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public java.util.Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return this.text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
