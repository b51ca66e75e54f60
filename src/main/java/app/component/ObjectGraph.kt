/*
 * Resolves a type through a chain of graphs. get looks first in its own bindings, then in its
 * parents', and otherwise constructs the type by reflection and injects its members. Every binding
 * is a Lazy locked on the root graph, and get holds that same lock, so each binding is created
 * once even across threads; recursive resolution re-enters the same monitor. Within one scope a
 * later binding for a type replaces an earlier one. So di2 factories override module methods, and
 * bind calls made by a subclass override both.
 */
package app.component

import java.lang.reflect.Method
import java.lang.reflect.Modifier
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The object graph behind the app's component and its subcomponents: one scope per module set
 * (the application's modules; an activity's UiFactory; a fragment's FragmentModule; a dialog's
 * DialogFragmentWrapper), each on top of its parent.
 *
 * A scope binds what its modules provide, once per scope: through the di2 factory of a module
 * method where there is one, else through the module method itself. A type bound nowhere is built
 * from its public constructor, each time it is asked for, or once for the whole app when the class
 * is marked [Singleton]. Members are injected into every [Inject] field and setter of the target's
 * classes, and through the static setters of a `<Class>Injector` beside a class.
 */
open class ObjectGraph(private val parent: ObjectGraph?, modules: List<Any>) {

    /**
     * All graphs in a chain share the root's lock and its singleton map.
     */
    private val root: ObjectGraph = parent?.root ?: this

    /**
     * One entry per type; a type bound twice in one scope keeps the last binding.
     */
    private val bindings = HashMap<Class<*>, Lazy<Any>>()

    /**
     * Filled only on the root graph.
     */
    private val singletons = HashMap<Class<*>, Any>()

    init {
        for (module in modules) {
            // Every public non-void method counts as a provider, keyed by its return type; its
            // arguments are resolved on first use, not here.
            module.javaClass.declaredMethods
                .filter { Modifier.isPublic(it.modifiers) && !it.isSynthetic && it.returnType != Void.TYPE }
                .forEach { method -> bind(method.returnType) { method.invoke(module, *args(method.parameterTypes.asList())) } }
        }
        // Names that do not resolve to a class are skipped.
        for (factory in FACTORIES.mapNotNull { runCatching { Class.forName("app.di2.$it") }.getOrNull() }) {
            // Each factory needs exactly one public static method other than create; single throws
            // otherwise.
            val provide = staticMethods(factory).single { it.name != "create" }
            // The first parameter's type picks the scope: the factory binds only in a graph that
            // holds a module of that type.
            val module = modules.firstOrNull { provide.parameterTypes[0].isInstance(it) } ?: continue
            bind(provide.returnType) { provide.invoke(null, module, *args(provide.parameterTypes.drop(1))) }
        }
    }

    fun bind(type: Class<*>, provider: () -> Any) {
        // lazy(root, …) synchronizes on root, the same lock that get holds.
        bindings[type] = lazy(root, provider)
    }

    fun <T> get(type: Class<T>): T = synchronized(root) {
        @Suppress("UNCHECKED_CAST")
        (find(type)?.value ?: if (type.isAnnotationPresent(Singleton::class.java)) {
            // Built by root, so a Singleton's dependencies come from app-scope bindings even when
            // a subcomponent asks for it.
            root.singletons.getOrPut(type) { root.construct(type) }
        } else {
            // Built in this graph, so its dependencies may come from this scope's module.
            construct(type)
        }) as T
    }

    fun injectMembers(target: Any) {
        var type: Class<*>? = target.javaClass
        // Walks up to Any, so Inject members declared in superclasses are filled too, the subclass
        // first.
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields.filter { it.isAnnotationPresent(Inject::class.java) }) {
                field.isAccessible = true
                field.set(target, get(field.type))
            }
            for (setter in type.declaredMethods.filter { it.isAnnotationPresent(Inject::class.java) }) {
                setter.isAccessible = true
                setter.invoke(target, *args(setter.parameterTypes.asList()))
            }
            // Example: for a class X, a class named XInjector is looked up. Each of its public
            // static methods is called with the target first and the rest of its arguments from
            // the graph.
            val injector = runCatching { Class.forName(type.name + "Injector") }.getOrNull()
            injector?.let { staticMethods(it) }?.forEach { it.invoke(null, target, *args(it.parameterTypes.drop(1))) }
            type = type.superclass
        }
    }

    /**
     * Workers and views of the app scope write `inject(this)`, some of them through
     * `diComponent()`.
     */
    open fun inject(target: Any) = injectMembers(target)

    fun diComponent() = this

    /**
     * The nearest scope that binds the type wins.
     */
    private fun find(type: Class<*>): Lazy<Any>? = bindings[type] ?: parent?.find(type)

    private fun args(types: List<Class<*>>): Array<Any?> = types.map { get(it) }.toTypedArray()

    private fun construct(type: Class<*>): Any {
        // Among the public constructors, the one with the most parameters is used, the first found
        // on a tie. A type without one fails with the error.
        val constructor = type.constructors.filter { !it.isSynthetic }.maxByOrNull { it.parameterCount }
            ?: error("Nothing provides ${type.name}")
        // Members are injected after the constructor runs, so Inject fields are still unset inside
        // it.
        return constructor.newInstance(*args(constructor.parameterTypes.asList())).also { injectMembers(it) }
    }

    private fun staticMethods(type: Class<*>): List<Method> =
        type.declaredMethods.filter { Modifier.isStatic(it.modifiers) && Modifier.isPublic(it.modifiers) }

    companion object {
        /**
         * The first commit's di2 factories; each serves the scope that holds its module (a factory
         * left out of the build is skipped).
         */
        private val FACTORIES = """
            ActivityFactory ActivityFactory2 ActivityPresenterFactory ApiClientFactory ApiProviderFactory
            ApiServiceFactory ArticleReaderFactory AuthProviderFactory AuthStateFactory CacheFactory CacheProviderFactory
            CallFactoryProvider CallbackFactory ClientFactory ClientFactoryProvider ClientProviderFactory ConfigFactory
            ConfigFactory2 ConfigProviderFactory ConnectionFactory ContentDrawerMenuFactory ContextFactory
            ContextFactory2 ContextProviderFactory ControllerFactory ControllerFactory2 DaoProviderFactory
            DatabaseFactory DatabaseFactory2 DispatcherFactory DownloaderFactory FragmentFactory FragmentFactory2
            FragmentPresenterFactory HandlerFactory JavascriptInterfaceFactory ListenerFactory ListenerProviderFactory
            MainScreenFactory MaintenanceApiFactory ManagerProviderFactory ModelFactory MpsRoomDbProviderFactory
            NavigatorFactory NetworkClientFactory ParamsFactory PreferencesFactory PreferencesProviderFactory
            PresenterFactory ProviderHolderFactory ReaderFactory ReaderServiceFactory RemoteLogApiServiceFactory
            RepositoryFactory RepositoryFactoryProvider RepositoryProviderFactory RequestProviderFactory ResolverFactory
            ResourceFactory ResourceProviderFactory RouterFactory RouterProviderFactory SchedulerProviderFactory
            ServerProviderFactory ServiceFactory ServiceProviderFactory SessionFactory SessionProviderFactory
            SettingsFactory SettingsFactory2 StorageFactory StorageFactory2 SyncFactory SyncProviderFactory
            TokenApiFactory TokenProviderFactory TokenProviderFactory2 UserProviderFactory ViewFactory ViewModelFactory
            ViewModelProviderFactory ViewerFactory WorkManagerFactory
        """.trim().split(Regex("\\s+"))
    }
}
