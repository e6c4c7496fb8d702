package me.yokeyword.fragmentation;

/**
 * Stand-in for Fragmentation's set-up entry point (me.yokeyword.fragmentation), which no registry
 * serves. MyApp builds the settings once and installs them; they are then kept for the whole app.
 */
public class Fragmentation {
    /**
     * Stack view mode: the fragment stack is shown through a floating bubble.
     */
    public static final int BUBBLE = 1;

    private static volatile Fragmentation sInstance;

    private final boolean debug;
    private final int mode;

    private Fragmentation(FragmentationBuilder builder) {
        debug = builder.debug;
        mode = builder.mode;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    /**
     * The installed settings, or null before install().
     */
    public static Fragmentation getDefault() {
        return sInstance;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getMode() {
        return mode;
    }

    public static class FragmentationBuilder {
        private boolean debug;
        private int mode;

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public FragmentationBuilder stackViewMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Makes these settings the app's own, replacing any installed before.
         */
        public Fragmentation install() {
            sInstance = new Fragmentation(this);
            return sInstance;
        }
    }
}
