package app.di.factory

import ic.a_2 as Koin
import oc.a_2 as ParametersHolder
import rc.a_2 as Scope

/**
 * Context for instance creation and resolution
 *
 * @param koin - Koin
 * @param scope - Scope of given instance
 * @param parameters - parameters to instantiate the instance
 */
class InstanceContext(
    /**
     * Koin instance
     */
    val koin: Koin,
    /**
     * Scope of current resolution
     */
    val scope: Scope,
    /**
     * Parameters of current resolution
     */
    val parameters: ParametersHolder? = null
)
