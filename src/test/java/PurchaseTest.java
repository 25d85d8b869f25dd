/*
 * Drives the SMS purchase offer from the menu and checks that a double confirm sends one request
 * and that the answer moves the canvas into loading.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PurchaseTest {
    @Test
    public void confirmSendsOneRequestAndTheAnswerLoadsTheLevel() throws Exception {
        GameCanvas canvas = TestHost.start();
        GameCanvas.setState((byte) 2);
        // Two presses up from entry 0 wrap to 3, then reach 2, the purchase entry.
        canvas.keyPressed(-1);
        canvas.keyPressed(-1);
        canvas.keyPressed(-5);
        assertEquals(4, GameCanvas.state);
        int before = com.SmsConnector.sent;
        canvas.keyPressed(-5);
        // The second confirm finds requestSent set and sends nothing.
        canvas.keyPressed(-5);
        assertTrue(canvas.requestSent);
        // Back is ignored while the request is out.
        canvas.keyPressed(-7);
        long end = System.currentTimeMillis() + 10000;
        while (canvas.requestSent && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(canvas.requestSent);
        assertEquals(1, GameCanvas.state);
        // Exactly one send reached the connector.
        assertEquals(before + 1, com.SmsConnector.sent);
    }
}
