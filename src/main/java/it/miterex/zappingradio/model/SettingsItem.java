/*
 * Holds one settings row. Title and icon are fixed at construction, while setDescription can
 * replace the description later, so the sleep timer row can show changing text.
 */
package it.miterex.zappingradio.model;

/**
 * One row of the settings list: a title, an icon and, for the sleep timer, a description.
 */
public class SettingsItem {

    private final String title;
    private final int icon;
    private String description;

    public SettingsItem(String title, int icon) {
        // Rows without a description pass null, which getDescription returns unchanged.
        this(title, icon, null);
    }

    public SettingsItem(String title, int icon, String description) {
        this.title = title;
        this.icon = icon;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
