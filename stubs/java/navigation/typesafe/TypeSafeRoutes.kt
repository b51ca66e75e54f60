/*
 * Stand-in for the type-safe routes of androidx.navigation 2.8, which the registry here does not
 * serve (only 2.7.7 is there): a graph with a route object as start, a fragment destination with a
 * route class (fragment<F, T>), navigate to a route object. A route object stands for the string
 * route of its class's qualified name (the serial name that 2.8 gives a @Serializable class), and
 * the work is handed on to 2.7.7's string routes. Its own package, because the build clears the
 * classes of every package that a source folder has.
 */
package navigation.typesafe

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.createGraph
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder
import androidx.navigation.fragment.fragment
import kotlin.reflect.KClass

/** The string route of a route class: its qualified name. */
fun routeOf(routeClass: KClass<*>): String = requireNotNull(routeClass.qualifiedName)

fun NavController.createGraph(startDestination: Any, builder: NavGraphBuilder.() -> Unit): NavGraph =
    createGraph(routeOf(startDestination::class), null, builder)

inline fun <reified F : Fragment, reified T : Any> NavGraphBuilder.fragment(
    noinline builder: FragmentNavigatorDestinationBuilder.() -> Unit
) = fragment<F>(routeOf(T::class), builder)

/**
 * Only the class name is sent, so values held in the route object's properties are dropped,
 * whereas 2.8 turns them into the route's arguments.
 */
fun <T : Any> NavController.navigate(route: T, navOptions: NavOptions?) = navigate(routeOf(route::class), navOptions)
