/*
 * Keeps one cached object per factory: create fills it from the inherited resolve on first use and
 * returns it afterwards, while release hands it to the callback from f() and then clears it, so
 * the next create builds a fresh one.
 */
package app.di.factory

import kc.a_2 as BeanDefinition
import rc.a_2 as Scope
import vc.a_2

/**
 * Factory that keeps a single instance, created once from the bean definition.
 */
class SingleInstanceFactory(beanDefinition: BeanDefinition) :
    InstanceFactory(beanDefinition) {

    private var instance: Any? = null

    private fun requireInstance(): Any =
        checkNotNull(instance) { "Single instance created couldn't return value" }

    override fun resolve(context: InstanceContext): Any = if (instance == null) {
        super.resolve(context)
    } else requireInstance()

    override fun release(scope: Scope?) {
        val oldValue = f().a().a()
        oldValue?.invoke(instance)
        instance = null
    }

    override fun dispose() {
        release()
    }

    override fun create(context: InstanceContext): Any {
        a_2.a.e(this) {
            if (!isCreated(context)) instance = resolve(context)
        }
        return requireInstance()
    }

    /**
     * The context is ignored; only the cached field is checked.
     */
    fun isCreated(context: InstanceContext): Boolean = instance != null

}
