package me.yokeyword.fragmentation;

/**
 * Stand-in for Fragmentation's set-up entry point (me.yokeyword.fragmentation), which no registry
 * serves. MyApp builds the settings once and installs them; nothing in the app reads them back.
 */
public class Fragmentation {
    /**
     * Stack view mode: the fragment stack is shown through a floating bubble.
     */
    public static final int BUBBLE = 1;

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {

        public FragmentationBuilder debug(boolean debug) {
            return this;
        }

        public FragmentationBuilder stackViewMode(int mode) {
            return this;
        }

        public void install() {
        }
    }
}
