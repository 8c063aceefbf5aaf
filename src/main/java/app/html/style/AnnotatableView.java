package app.html.style;

/**
 * A view that shows annotations through an AnnotationManager.
 */
public interface AnnotatableView {

    void setViewAnnotationManager(AnnotationManager annotationManager);
}
