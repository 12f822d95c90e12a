/*
 * Plays WAV resources through MMAPI players, one player a slot. load stores a slot's resource and
 * loop count and builds a realized player. play starts a slot only while sound is on and no slot
 * is flagged as playing, and rebuilds a closed player from the stored resource. The flags are set
 * by play and cleared by stop or by the END_OF_MEDIA, STOPPED and CLOSED events that playerUpdate
 * receives. Because play is the only method that starts a player, at most one slot plays at a
 * time.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * The sound player: one MMAPI player a slot, made from a WAV resource.
 * While it is switched off (setVisible(false)) it starts nothing; it starts a sound only while none plays.
 */
public final class SoundPlayer implements PlayerListener {
    private final Player[] players;
    private final int[] resources;
    private final int[] loops;
    private final boolean[] playing;
    private boolean visible = true;

    public SoundPlayer(GameCanvas canvas, int slots) {
        // Each array is indexed by slot, from 0 to slots - 1.
        players = new Player[slots];
        resources = new int[slots];
        loops = new int[slots];
        playing = new boolean[slots];
    }

    public final void load(int slot, int resource, int loopCount, int prefetch) {
        resources[slot] = resource;
        loops[slot] = loopCount;
        try {
            players[slot] = create(slot);
            // Prefetching takes the player's resources now, which shortens the wait on start;
            // otherwise start does this.
            if (prefetch == 1) {
                players[slot].prefetch();
            }
        } catch (Exception e) {
            System.out.println("sound " + resource + ": " + e);
        }
    }

    private Player create(int slot) throws Exception {
        // Each call opens a fresh stream of the resource, so a rebuilt player does not reuse a
        // spent stream.
        Player player = Manager.createPlayer(ImageLoader.stream(resources[slot]), "audio/x-wav");
        player.addPlayerListener(this);
        player.realize();
        // A loop count of 1 is the player's default; -1 plays forever.
        if (loops[slot] != 1) {
            player.setLoopCount(loops[slot]);
        }
        return player;
    }

    public final boolean isLoaded(int slot) {
        return players[slot] != null;
    }

    public final boolean isPlaying(int slot) {
        return playing[slot];
    }

    // Starts the sound of a slot, unless the player is off or a sound is playing.
    public final void play(int slot) {
        if (!visible || players[slot] == null) {
            return;
        }
        // Any flagged slot blocks, including the one requested, so a playing sound is never
        // restarted.
        for (int i = 0; i < players.length; i++) {
            if (playing[i]) {
                return;
            }
        }
        try {
            // a player that has played to its end may have been closed
            if (players[slot].getState() == Player.CLOSED) {
                players[slot] = create(slot);
            }
            players[slot].start();
            // The flag is set only after start returns without an exception.
            playing[slot] = true;
        } catch (Exception e) {
            System.out.println("sound " + slot + ": " + e);
        }
    }

    public final void stop() {
        for (int i = 0; i < players.length; i++) {
            if (playing[i]) {
                // The flag is cleared before stop, so it stays false even if stop throws.
                playing[i] = false;
                try {
                    players[i].stop();
                } catch (Exception e) {
                    System.out.println("sound " + i + ": " + e);
                }
            }
        }
    }

    public final void setVisible(boolean visible) {
        // Switching sound off only blocks new sounds and does not stop one that is playing.
        this.visible = visible;
    }

    public final void playerUpdate(Player player, String event, Object data) {
        if (PlayerListener.END_OF_MEDIA.equals(event) || PlayerListener.STOPPED.equals(event) || PlayerListener.CLOSED.equals(event)) {
            for (int i = 0; i < players.length; i++) {
                // Events arrive on the player's own thread, and the slot is found by comparing
                // player references.
                if (players[i] == player) {
                    playing[i] = false;
                }
            }
        }
    }
}
