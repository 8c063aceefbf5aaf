package com.ephox.editlive.common;

/**
 * The editor's settings.
 */
public final class EditorSettings {

    private final boolean hideTableBorders;

    /**
     * @param hideTableBorders whether the guide lines of borderless tables are hidden.
     */
    public EditorSettings(final boolean hideTableBorders) {
        this.hideTableBorders = hideTableBorders;
    }

    public boolean hidesTableBorders() {
        return hideTableBorders;
    }
}
