package au.gov.elririo.sa.ui.interfaces;

/**
 * Contract with one call, ValidateFragment, that answers with a boolean.
 */
public interface IValidateFragment {
    boolean ValidateFragment();
}
