/*
 * Runs one leaderboard request on its own thread and paints its progress. open clears the result
 * and starts run, which first gets a midn if none is held. It then either submits the player's
 * name and total score when screenState is 20, or fetches the board, and the client's message
 * becomes the result. paint shows a wait text until finished is set, then shows that message.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Talks to the online leaderboard off the paint thread and shows how it goes:
 * state 20 submits the entered score, any other state fetches the score board.
 */
public final class StatusScreen implements Runnable {
    public static int screenState;

    public volatile boolean finished;
    public volatile String resultMessage;

    private final GameState game;

    public StatusScreen(GameState game) {
        this.game = game;
    }

    public final void open() {
        finished = false;
        resultMessage = null;
        new Thread(this).start();
    }

    public final void run() {
        LeaderboardClient client = game.leaderboard;
        // Cleared so that only a message set by fetchMidn during this run can skip the request.
        LeaderboardClient.message = "";
        if (LeaderboardClient.midn == null) {
            client.fetchMidn();
        }
        if (LeaderboardClient.message.length() == 0) {
            if (screenState == 20) {
                client.submitScore(GameState.scoreScreen.playerName, "" + GameState.scoreScreen.totalScore);
            } else {
                client.fetchScoreBoard();
            }
        }
        // The message is written before finished, so paint never sees finished without the
        // message.
        resultMessage = LeaderboardClient.message;
        finished = true;
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        GameCanvas.textLayout.wrapText(GameCanvas.loader, finished ? resultMessage : "Please wait...", GameState.screenWidth - 20);
        GameCanvas.textLayout.draw(g, 10, (GameState.screenHeight - GameCanvas.textLayout.getTextHeight()) >> 1, Graphics.HCENTER);
        game.drawSoftKeys(-1, 7, g, false);
    }
}
