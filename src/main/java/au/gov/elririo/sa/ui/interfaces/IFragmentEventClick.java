package au.gov.elririo.sa.ui.interfaces;

public interface IFragmentEventClick<T> {
    /**
     * sender raised the click; args carries the payload of type T.
     */
    void onButtonClick(Object sender, T args);
}
