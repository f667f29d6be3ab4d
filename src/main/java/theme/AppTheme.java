package theme;

import com.normevel.app.R;

/**
 * The themes the user can pick. The chosen name is stored under "theme_app".
 */
public enum AppTheme {
    LIGHT(R.style.AppTheme_Light, R.string.theme_light),
    DARK(R.style.AppTheme_Dark, R.string.theme_dark);

    public final int style;
    public final int title;

    AppTheme(int style, int title) {
        this.style = style;
        this.title = title;
    }

    /**
     * An unknown or missing name gives LIGHT.
     */
    public static AppTheme fromName(String name) {
        for (AppTheme theme : values()) {
            if (theme.name().equals(name)) {
                return theme;
            }
        }
        return LIGHT;
    }
}
