// Stand-in for the SMS billing SDK com.SmsConnector, which no registry serves. Billing is not rebuilt:
// it answers unpaid (send fails) unless a test's own call has set it to answer paid.
package com;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsConnector {
    private static MIDlet midlet;
    private static boolean paid = false;
    public static int sent = 0;

    public static void setMidlet(MIDlet m) {
        midlet = m;
    }

    /** For tests only: makes the stand-in answer paid. */
    public static void answerPaid(boolean p) {
        paid = p;
    }

    public static void send(MessageConnection conn, TextMessage msg) throws IOException {
        sent++;
        if (!paid) {
            throw new IOException("SmsConnector stand-in: unpaid");
        }
        conn.send(msg);
    }
}
