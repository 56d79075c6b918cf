package au.gov.elririo.sa.domain.models;

/**
 * A status of the unused EventTypeConfig; no caller reads any of it.
 */
public class EventStatusConfig {
}
