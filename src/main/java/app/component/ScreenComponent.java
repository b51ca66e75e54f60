/*
 * inject fills the dialog's Inject fields, setters and Injector setters from its subcomponent,
 * then from the app graph.
 */
package app.component;

/**
 * The dialogs' subcomponent: built from a DialogFragmentWrapper, it injects a dialog fragment.
 */
public interface ScreenComponent {

    void inject(Object dialogFragment);
}
