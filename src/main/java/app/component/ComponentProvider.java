/*
 * Creates three child components, each built from the single module or wrapper object passed to
 * its factory method.
 */
package app.component;

import app.di2.DialogFragmentWrapper;
import app.di2.FragmentModule;
import app.di2.UiFactory;

/**
 * Erzeugt die Unterkomponenten aus den jeweils übergebenen Modulen.
 */
public interface ComponentProvider {

    ActivityInjector createActivityInjector(UiFactory activityModule);

    ScreenComponent createScreenComponent(DialogFragmentWrapper dialogFragmentWrapper);

    WidgetRegistrar createServiceComponent(FragmentModule fragmentModule);
}
