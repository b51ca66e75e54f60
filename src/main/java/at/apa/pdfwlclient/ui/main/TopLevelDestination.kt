/*
 * Maps each top-level screen to the navigation resource id it is shown under. Each of the eight
 * data objects is serializable and overrides navigationId with one fixed R.id value, so code that
 * holds a destination can read its id without a when-branch.
 */
package at.apa.pdfwlclient.ui.main

import androidx.annotation.IdRes
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.serialization.Serializable

/**
 * The class is annotated as well as each object, so a TopLevelDestination-typed value can be
 * serialized as whichever object it holds.
 */
@Serializable
sealed class TopLevelDestination {
    /**
     * Each subclass supplies a constant layout id here; no two objects shown share a value.
     */
    abstract val navigationId: Int

    @Serializable
    data object Dashboard : TopLevelDestination() {
        @IdRes
        override val navigationId: Int = R.id.navigation_dashboard
    }

    @Serializable
    data object AppSwitch : TopLevelDestination() {
        @IdRes
        override val navigationId: Int = R.id.navigation_switchapp
    }

    @Serializable
    data object Personal : TopLevelDestination() {
        @IdRes
        override val navigationId: Int = R.id.navigation_personal
    }

    @Serializable
    data object AccessibilityShelf : TopLevelDestination() {
        @IdRes
        override val navigationId: Int = R.id.navigation_accessibilityshelf
    }

    @Serializable
    data object MultiShelf : TopLevelDestination() {
        @IdRes
        override val navigationId: Int = R.id.navigation_multishelf
    }

    @Serializable
    data object NewsTicker : TopLevelDestination() {
        @IdRes
        override val navigationId: Int = R.id.navigation_newsticker
    }

    @Serializable
    data object LiveContent : TopLevelDestination() {
        @IdRes
        override val navigationId: Int = R.id.navigation_livecontent
    }

    @Serializable
    data object GridShelf : TopLevelDestination() {
        @IdRes
        override val navigationId: Int = R.id.navigation_gridshelf
    }
}
