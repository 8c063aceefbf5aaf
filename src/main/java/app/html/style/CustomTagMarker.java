package app.html.style;

import javax.swing.text.html.HTML;

/**
 * The tag of the editor's marker elements.
 */
public class CustomTagMarker extends HTML.Tag {

    /** An embedded object. */
    public static final CustomTagMarker EMBEDDED_TAG = new CustomTagMarker("embedded");
    /** A block aligned to one side. */
    public static final CustomTagMarker SIDE_ALIGN_TAG = new CustomTagMarker("sidealign");

    /**
     * @param name the tag's name, which is also the element's name.
     */
    public CustomTagMarker(final String name) {
        super(name);
    }
}
