package au.gov.elririo.sa.domain.models;

/**
 * A map overlay of an event category: the same JSON shape as the overlays of "others".
 */
public class CategoryOverlay extends Overlay {
}
