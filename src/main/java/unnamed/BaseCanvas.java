/*
 * Runs a canvas game loop and holds the input, drawing and record store helpers. showNotify starts
 * a thread that, each frame, calls updateOrientation, repaints and waits for the paint, then
 * clears the frame's key bits and sleeps. Key events arrive on the platform's thread and are
 * mapped to small game key numbers, collected as bits in pending masks under the object's lock.
 * beginFrame copies those bits into the masks that isPressed and isReleased test. Show, hide and
 * resize events all pass through setState to handleCommand, which subclasses override. The static
 * record helpers share one byte buffer, with a read cursor and a separate write cursor.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The full screen canvas: runs the frame loop, turns the phone's keys into the game's key codes,
 * passes the host's events on through setState / handleCommand, and holds the drawing and record store helpers.
 */
public abstract class BaseCanvas extends Canvas implements Runnable {
    // Host events handed to handleCommand.
    public static final int STATE_START = 0;
    public static final int STATE_INTERRUPT = 1;
    public static final int STATE_RESUME = 2;
    public static final int STATE_EXIT = 3;
    public static final int STATE_RESIZE = 4;
    public static final int STATE_SOUND = 5;

    public static final String STORE_NAME = "dmd";
    public static final int FRAME_SLEEP = 10;

    public static RecordStore recordStore;
    /**
     * Every read helper advances recordIndex and every write helper advances recordOffset, and
     * writeRecord stores only the first recordOffset bytes.
     */
    public static byte[] recordBuffer;
    public static int recordIndex;
    public static int recordOffset;

    public MIDlet midlet;
    public int canvasWidth;
    public int canvasHeight;
    public int keyCode;

    /**
     * Bit masks indexed by game key as 1 << key; the highest key, 29, still fits in an int.
     */
    private int pressed;
    private int released;
    private int pendingPressed;
    private int pendingReleased;
    /**
     * Only the thread stored here keeps looping, so setting it to null stops the loop after its
     * current frame.
     */
    private Thread loop;
    private boolean started;

    public BaseCanvas(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        canvasWidth = getWidth();
        canvasHeight = getHeight();
    }

    public abstract void paintFrame(Graphics g);

    // Called once a frame before painting: reads the input of the frame.
    public abstract void updateOrientation();

    /**
     * The default handles only STATE_EXIT; clearing loop first stops the frame loop before the
     * MIDlet is destroyed.
     */
    public void handleCommand(int command) {
        if (command == STATE_EXIT) {
            loop = null;
            midlet.notifyDestroyed();
        }
    }

    public final void setState(int state) {
        handleCommand(state);
    }

    public final void run() {
        Thread self = Thread.currentThread();
        // A thread started by a later showNotify replaces this one, and this one then exits at its
        // next check.
        while (loop == self) {
            updateOrientation();
            repaint();
            serviceRepaints();
            // Clears this frame's masks after painting, so a press is reported for one frame only.
            endFrame();
            try {
                Thread.sleep(FRAME_SLEEP);
            } catch (InterruptedException e) {
                // An interrupt ends the thread without clearing loop.
                return;
            }
        }
    }

    public final void paint(Graphics g) {
        paintFrame(g);
    }

    public final void showNotify() {
        // The first show sends START; each later show sends RESUME and then SOUND.
        if (started) {
            setState(STATE_RESUME);
            setState(STATE_SOUND);
        } else {
            setState(STATE_START);
            started = true;
        }
        // A thread is started only when none is current, so repeated shows never run two loops.
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    public final void hideNotify() {
        // Clears loop before sending INTERRUPT, so the running thread stops after its current
        // frame.
        loop = null;
        setState(STATE_INTERRUPT);
    }

    public final void sizeChanged(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
        setState(STATE_RESIZE);
    }

    // ---- input ----

    // The game's key codes: the MIDP game actions (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8),
    // '#' 3, clear 4, '*' 10, digits 16..25, end 26, left soft key 27, right soft key 29.
    public final int toGameKey(int code) {
        // The digit key codes are consecutive, so '5' (KEY_NUM5, 53) gives 16 + 53 - 48 = 21.
        if (code >= KEY_NUM0 && code <= KEY_NUM9) {
            return 16 + code - KEY_NUM0;
        }
        switch (code) {
            case KEY_POUND:
                return 3;
            case KEY_STAR:
                return 10;
            case -6:
                return 27;
            case -7:
                return 29;
            case -8:
                return 4;
            case -11:
                return 26;
            default:
                break;
        }
        // getGameAction throws IllegalArgumentException for an invalid code. Only the five listed
        // actions are kept; any other action, such as GAME_A, gives -1.
        int action = 0;
        try {
            action = getGameAction(code);
        } catch (IllegalArgumentException e) {
            return -1;
        }
        return action == UP || action == DOWN || action == LEFT || action == RIGHT || action == FIRE ? action : -1;
    }

    /**
     * Runs on the event thread and shares the lock with beginFrame. keyCode keeps the raw code,
     * and two presses of one key between frames set the same bit only once.
     */
    protected final synchronized void keyPressed(int code) {
        keyCode = code;
        int key = toGameKey(code);
        if (key >= 0) {
            pendingPressed |= 1 << key;
        }
    }

    protected final synchronized void keyReleased(int code) {
        int key = toGameKey(code);
        if (key >= 0) {
            pendingReleased |= 1 << key;
        }
    }

    // Takes the keys pressed and released since the last frame as this frame's input.
    public final synchronized void beginFrame() {
        // Taken under the lock, so a key event that arrives during a frame goes to the next
        // frame's pending masks.
        pressed = pendingPressed;
        released = pendingReleased;
        pendingPressed = 0;
        pendingReleased = 0;
    }

    public final synchronized void endFrame() {
        pressed = 0;
        released = 0;
    }

    public final synchronized void clearInput() {
        endFrame();
        pendingPressed = 0;
        pendingReleased = 0;
    }

    /**
     * Not synchronized; reads the masks that beginFrame set. Java uses only the low five bits of a
     * shift count, so key must stay within 0..31.
     */
    public final boolean isPressed(byte key) {
        return (pressed & (1 << key)) != 0;
    }

    public final boolean isReleased(byte key) {
        return (released & (1 << key)) != 0;
    }

    public final void openUrl(String url) throws ConnectionNotFoundException {
        midlet.platformRequest(url);
    }

    // ---- drawing ----

    public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        // A null image, such as a missing resource, draws nothing.
        if (image != null) {
            g.drawImage(image, x, y, anchor);
        }
    }

    public static void fillBox(Graphics g, int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public static void fillBox(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public static void strokeBox(Graphics g, int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
    }

    public static void strokeBox(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    // Resources are stored plain: there is nothing to decode.
    public static void decode(byte[] data) {
    }

    // ---- record store: records are read from recordBuffer at recordIndex, written to it at recordOffset ----

    // Opens the game's record store with record `id` in recordBuffer, or returns null when there is no such record.
    public static RecordStore openRecordStore(int id) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            // Record ids start at 1, so a store holding two records can supply ids 1 and 2. The
            // store is returned open, so closing it falls to the caller.
            if (store.getNumRecords() >= id) {
                recordBuffer = store.getRecord(id);
                return store;
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("record store: " + e);
        }
        return null;
    }

    public static void writeRecord(int id, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            // setRecord needs an existing id, so empty records are added first. On an empty store
            // with id 2, records 1 and 2 are added and then record 2 is set.
            while (store.getNumRecords() < id) {
                store.addRecord(null, 0, 0);
            }
            // Stores the first recordOffset bytes of data, the count the write helpers have
            // advanced.
            store.setRecord(id, data, 0, recordOffset);
        } catch (Exception e) {
            System.out.println("record store: " + e);
        } finally {
            // The finally block closes the store after a failed write as well.
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
                System.out.println("record store: " + e);
            }
        }
    }

    public static int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Big-endian, masked with 0xFF to stop sign extension: the bytes 00 00 01 2C give 300.
            value = (value << 8) | (recordBuffer[recordIndex++] & 0xFF);
        }
        return value;
    }

    public static boolean readBoolean() {
        return recordBuffer[recordIndex++] != 0;
    }

    public static String readString() {
        // A two-byte big-endian length comes first, then that many bytes, decoded with the
        // platform's default encoding.
        int length = ((recordBuffer[recordIndex] & 0xFF) << 8) | (recordBuffer[recordIndex + 1] & 0xFF);
        String text = new String(recordBuffer, recordIndex + 2, length);
        recordIndex += 2 + length;
        return text;
    }

    public static void writeInt(int value) {
        for (int i = 3; i >= 0; i--) {
            // The shift i << 3 steps through 24, 16, 8 and 0, so 300 is written as 00 00 01 2C, as
            // readInt expects.
            recordBuffer[recordOffset++] = (byte) (value >> (i << 3));
        }
    }

    public static void writeBoolean(boolean value) {
        recordBuffer[recordOffset++] = (byte) (value ? 1 : 0);
    }

    public static void writeString(String text) {
        // The length counts bytes, not characters, in the same default encoding readString uses;
        // only its low 16 bits are stored.
        byte[] bytes = text.getBytes();
        recordBuffer[recordOffset++] = (byte) (bytes.length >> 8);
        recordBuffer[recordOffset++] = (byte) bytes.length;
        System.arraycopy(bytes, 0, recordBuffer, recordOffset, bytes.length);
        recordOffset += bytes.length;
    }
}
