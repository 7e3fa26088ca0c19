package app.util2;

public class ColorUtils {
    /**
     * The title bar colour.
     */
    private static final String BAR_COLOR = "FF7755";

    /**
     * The title bar colour at percent opacity (0-100), as "#AARRGGBB" for Color.parseColor.
     */
    public static String getCurrentColor(int percent) {
        // The percent is clamped to 0-100. For example, 50 gives 127, which is "#7FFF7755".
        int alpha = Math.max(0, Math.min(100, percent)) * 255 / 100;
        return String.format("#%02X%s", alpha, BAR_COLOR);
    }
}
