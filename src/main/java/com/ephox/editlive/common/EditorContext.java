package com.ephox.editlive.common;

import app.html.style.AnnotationRegistry;

/**
 * What the views of one editor share: its settings and its annotation registry.
 */
public final class EditorContext {

    public final AnnotationRegistry annotationRegistry = new AnnotationRegistry();

    private final EditorSettings editorSettings;

    /**
     * @param editorSettings the editor's settings, may be null.
     */
    public EditorContext(final EditorSettings editorSettings) {
        this.editorSettings = editorSettings;
    }

    /**
     * @return the editor's settings, may be null.
     */
    public EditorSettings getEditorSettings() {
        return editorSettings;
    }
}
