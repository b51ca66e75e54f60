/*
 * Roots the object graph in the three application modules and binds two things by hand: the
 * Application and a ViewModelProvider.Factory. These run after ObjectGraph's init, so they replace
 * any module binding of the same type. Each create method wraps one module in a SubComponent that
 * falls back to this graph for whatever its module does not provide.
 */
package app.component

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di2.AppModule
import app.di2.AppModule2
import app.di2.DataServiceFactory
import app.di2.DialogFragmentWrapper
import app.di2.FragmentModule
import app.di2.UiFactory

/**
 * The component the application creates from its modules; activities, fragments and dialogs get
 * their subcomponents from it.
 */
class AppComponent(application: Application) :
    ObjectGraph(null, listOf(AppModule(application), AppModule2(), DataServiceFactory())), ComponentProvider {

    init {
        bind(Application::class.java) { application }
        // screens get their view models built by the component from their constructors
        bind(ViewModelProvider.Factory::class.java) {
            object : ViewModelProvider.Factory {
                /**
                 * get builds the model from its constructor on every call unless the type is bound
                 * or marked Singleton. Lookups start at this app-level graph.
                 */
                override fun <T : ViewModel> create(modelClass: Class<T>): T = get(modelClass)
            }
        }
    }

    /**
     * The three create methods share one mechanism; the module's type alone decides which factory
     * methods bind in the new scope.
     */
    override fun createActivityInjector(activityModule: UiFactory) = SubComponent(this, activityModule)

    override fun createScreenComponent(dialogFragmentWrapper: DialogFragmentWrapper) = SubComponent(this, dialogFragmentWrapper)

    override fun createServiceComponent(fragmentModule: FragmentModule) = SubComponent(this, fragmentModule)
}

/**
 * A subcomponent for one activity, fragment or dialog, bound to the object its module holds.
 */
class SubComponent(parent: AppComponent, module: Any) : ObjectGraph(parent, listOf(module)), ActivityInjector, ScreenComponent, WidgetRegistrar
