/*
 * Chooses each drawable resource id and colour from the dark flag alone, all fixed in the
 * constructor; the colours are ARGB ints as setTextColor takes them.
 */
package unnamed;

import com.beldavex.tousheh_app.R;

/** The widgets' text colours and background drawables, in a light and a dark set. */
public final class WidgetTheme {
    /**
     * WidgetUtils.applyTheme sets it as the tw_root background.
     */
    public final int background;
    public final int dayBackground;
    public final int selectedBackground;
    public final int chipBackground;
    public final int textPrimary;
    public final int textSecondary;
    public final int accent;
    public final int holiday;
    /**
     * The tests expect it on the stored day's number and the current prayer's name, with accent on
     * event days.
     */
    public final int selectedText;

    public WidgetTheme(boolean dark) {
        background = dark ? R.drawable.tw_bg_dark : R.drawable.tw_bg_light;
        dayBackground = dark ? R.drawable.tw_day_dark : R.drawable.tw_day_light;
        selectedBackground = dark ? R.drawable.tw_selected_dark : R.drawable.tw_selected_light;
        chipBackground = dark ? R.drawable.tw_chip_dark : R.drawable.tw_chip_light;
        textPrimary = dark ? 0xFFECEFF1 : 0xFF212121;
        textSecondary = dark ? 0xFFB0BEC5 : 0xFF616161;
        accent = dark ? 0xFF90CAF9 : 0xFF1565C0;
        holiday = dark ? 0xFFEF9A9A : 0xFFC62828;
        selectedText = dark ? 0xFF0D2137 : 0xFFFFFFFF;
    }
}
