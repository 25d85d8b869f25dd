// Stand-in for the phone's sms:// connection of the JSR-120 Wireless Messaging API, which MicroEmulator does not
// have: MicroEmulator's Connector opens "sms://..." through this class. There is no SMS network here: a sent
// message is only printed.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return new TextMessage() {
            private String to = address;
            private String text;

            public void setAddress(String a) {
                to = a;
            }

            public void setPayloadText(String t) {
                text = t;
            }

            public String toString() {
                return to + ": " + text;
            }
        };
    }

    public void send(Message msg) throws IOException {
        System.out.println("SMS sent to " + msg);
    }

    public void close() {
    }
}
