package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The sound player: one MMAPI player a slot, loaded from a WAV resource.
 * While it is switched off (setVisible(false)) it starts nothing.
 */
public final class Menu {
    private final Player[] players;
    private boolean visible = true;

    public Menu(GameCanvas canvas, int slots) {
        players = new Player[slots];
    }

    public final void load(int slot, int resource, int loops, int prefetch) {
        try {
            Player player = Manager.createPlayer(ImageLoader.stream(resource), "audio/x-wav");
            player.realize();
            if (prefetch == 1) {
                player.prefetch();
            }
            player.setLoopCount(loops);
            players[slot] = player;
        } catch (Exception e) {
            System.out.println("sound " + resource + ": " + e);
        }
    }

    public final boolean isLoaded(int slot) {
        return players[slot] != null;
    }

    public final boolean isPlaying(int slot) {
        return players[slot] != null && players[slot].getState() == Player.STARTED;
    }

    // Starts the sound of a slot, unless the player is off or a sound is playing.
    public final void play(int slot) {
        if (!visible || players[slot] == null) {
            return;
        }
        for (int i = 0; i < players.length; i++) {
            if (isPlaying(i)) {
                return;
            }
        }
        try {
            players[slot].start();
        } catch (MediaException e) {
            System.out.println("sound " + slot + ": " + e);
        }
    }

    public final void stop() {
        for (int i = 0; i < players.length; i++) {
            if (isPlaying(i)) {
                try {
                    players[i].stop();
                } catch (MediaException e) {
                    System.out.println("sound " + i + ": " + e);
                }
            }
        }
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }
}
