/**
 * Completes an SMS activation: records the current game state as an unlocked level, sets canvas
 * state 1 and clears the request flag, ignoring the body.
 */
final class ActivationTask extends SmsActivator {
    private GameCanvas game;

    ActivationTask(GameCanvas game, String port, int keyLevel) {
        super(port, keyLevel);
        this.game = game;
    }

    public final void onResult(String body) {
        GameCanvas.recordUnlockedLevel(game.game.state);
        GameCanvas.setState((byte) 1);
        game.requestSent = false;
    }
}
