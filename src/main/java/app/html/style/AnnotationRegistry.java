package app.html.style;

/**
 * Hands each annotatable view of an editor its AnnotationManager.
 */
public final class AnnotationRegistry {

    public void register(final AnnotatableView view) {
        view.setViewAnnotationManager(new AnnotationManager());
    }
}
