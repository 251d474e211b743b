/*
 * Static tables used by the screens and drawers: a palette that Paint2 addresses by index,
 * rectangles in layout space that Scale turns into pixels, word tables indexed by mode, and an
 * image table that ImageCache reads by number. Each touch area is the same array as its layout, so
 * a button is touched exactly where it is drawn.
 */
package config;

import com.game.wifitalkie2.R;

/** Layouts and touch areas as {x, y, width, height} in layout units (720 x 1280), colours, images and texts. */
public final class Constants {
    private Constants() {
    }

    /** Team colours first (TEAM_COLORS of them), then box, text, button and pressed button. */
    public static final int[] PALETTE = {0xFFEF5350, 0xFF66BB6A, 0xFF42A5F5, 0xFFAB47BC, 0xFFFF7043, 0xFF26A69A,
            0xFF37474F, 0xFFFFFFFF, 0xFF546E7A, 0xFF90A4AE};
    /**
     * Must equal the number of team colours at the front of PALETTE. GameBean cycles teamIndex
     * modulo this value, so with 6 it never lands on box colour 6, and Paint2 wraps by
     * PALETTE.length, so index 10 gives 0.
     */
    public static final int TEAM_COLORS = 6;
    public static final int BOX_PAINT = 6;
    public static final int TEXT_PAINT = 7;
    public static final int BUTTON_PAINT = 8;
    public static final int PRESSED_PAINT = 9;
    public static final float TEXT_SIZE = 32.0F;

    /**
     * Example: on a 1080-wide view Scale maps this box's x span, 60 to 660, to pixels 90 to 990.
     */
    public static final int[] PROGRESS_LAYOUT = {60, 100, 600, 90};
    public static final int[] STATUS_BAR_LAYOUT = {60, 210, 600, 70};
    public static final int[] BUTTON_A_LAYOUT = {60, 320, 280, 100};
    /**
     * The same array object, not a copy, so changing one entry moves both the drawn box and its
     * touch area.
     */
    public static final int[] BUTTON_A_TOUCH_AREA = BUTTON_A_LAYOUT;
    public static final int[] BUTTON_B_LAYOUT = {380, 320, 280, 100};
    public static final int[] BUTTON_B_TOUCH_AREA = BUTTON_B_LAYOUT;
    public static final int[] BUTTON_C_LAYOUT = {60, 450, 280, 100};
    public static final int[] BUTTON_C_TOUCH_AREA = BUTTON_C_LAYOUT;
    public static final int[] BUTTON_D_LAYOUT = {380, 450, 280, 100};
    public static final int[] BUTTON_D_TOUCH_AREA = BUTTON_D_LAYOUT;
    public static final int[] RADAR_LAYOUT = {160, 420, 400, 400};
    public static final int[] TALK_BUTTON_LAYOUT = {160, 620, 400, 260};
    public static final int[] TALK_BUTTON_TOUCH_AREA = TALK_BUTTON_LAYOUT;
    public static final int[] START_BUTTON_LAYOUT = {210, 900, 300, 120};
    public static final int[] START_BUTTON_TOUCH_AREA = START_BUTTON_LAYOUT;
    public static final int[] STOP_BUTTON_LAYOUT = {210, 1000, 300, 110};
    public static final int[] STOP_BUTTON_TOUCH_AREA = STOP_BUTTON_LAYOUT;

    /** Centre x, centre y (offsets from the radar's corner) and radius of the orbiting dots. */
    public static final int[] RADAR_ORBIT = {200, 200, 140};
    /**
     * Each dot takes one of the six team colours in order. With the radar at 160, 420, RADAR_ORBIT
     * puts the orbit centre at 360, 620 with radius 140.
     */
    public static final int[] RADAR_DOT_PAINTS = {0, 1, 2, 3, 4, 5};
    public static final String[] MESSAGE_LINES = {"The microphone", "could not start.", "Touch to close."};
    /**
     * One x, y pair for each MESSAGE_LINES entry at the same index. The lines are 45 units apart.
     */
    public static final int[][] MESSAGE_LINE_POSITIONS = {{310, 500}, {310, 545}, {310, 590}};

    /** Words by button mode; mode 0 hides a button. */
    public static final String[] BUTTON_WORDS = {null, null, "NAME", null, null, "START", "STOP", "TALK", "COLOR",
            "VOLUME", "PLAYERS"};
    /** Words by status mode; mode 2 shows the bar's own text instead. */
    public static final String[] STATUS_WORDS = {null, null, null, "Allow drawing over other apps",
            "Connecting...", "Talkie on: press TALK", "No Wi-Fi: START opens settings"};

    /** Fade time of the timer in milliseconds. */
    public static final long FADE_MS = 500;
    /** TCP port of the audio streams, both for the server and the senders. */
    public static final int STREAM_PORT = 9922;

    /** Drawable of each image number. */
    public static final int[] IMAGES = new int[34];

    static {
        // Only the numbers set here have a drawable. Every other slot holds 0, which is not a
        // valid resource id, so ImageCache must be asked only for 0, 1, 13 to 17, 32 and 33.
        IMAGES[0] = R.drawable.image_0;
        IMAGES[1] = R.drawable.image_1;
        IMAGES[13] = R.drawable.image_13;
        IMAGES[14] = R.drawable.image_14;
        IMAGES[15] = R.drawable.image_15;
        IMAGES[16] = R.drawable.image_16;
        IMAGES[17] = R.drawable.image_17;
        IMAGES[32] = R.drawable.image_32;
        IMAGES[33] = R.drawable.image_33;
    }
}
