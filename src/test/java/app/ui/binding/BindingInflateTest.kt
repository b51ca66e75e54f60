/*
 * Finds every public view binding class by listing the directory of AboCodeBinding's class file,
 * then checks each one. A binding with a static inflate(LayoutInflater, ViewGroup, boolean) must
 * return an instance of its own class. Any other binding must have its static bind(View) succeed
 * on at least one app layout whose root has the type that getRoot returns. Layouts are inflated
 * once up front from the names under src/main/res/layout, looked up in R.layout by reflection.
 * Failures are gathered and compared with an empty list, so one run names every broken binding.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.Robolectric
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

/**
 * Every view binding in the build meets its layout: the ones with inflate() inflate their own layout,
 * and each binding finds at least one of the app's layouts that holds all the views it binds (the
 * bind-only ones are bound to views the caller inflated, often an include of another layout).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BindingInflateTest {

    // an activity's inflater: layouts hold fragment hosts (the main screen's NavHostFragment)
    private val context = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.AppTheme) }.setup().get()
    private val inflater = context.layoutInflater

    private fun bindingClasses(): List<Class<*>> {
        // getResource finds the class file on disk, and its folder holds the package's other
        // bindings.
        val dir = File(AboCodeBinding::class.java.getResource("AboCodeBinding.class")!!.toURI()).parentFile
        // Names ending in Binding plus a digit also pick up numbered bindings such as
        // LatestIssuesWidgetBinding2.
        return dir.list()!!.filter { it.endsWith("Binding.class") || it.matches(Regex(".*Binding\\d\\.class")) }
            .map { Class.forName("app.ui.binding." + it.removeSuffix(".class")) }
            .filter { Modifier.isPublic(it.modifiers) }
    }

    /** The app's own layouts that inflate here (some hold views of screens not in the build yet). */
    private fun appLayoutRoots(): Map<String, View> =
        File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.sorted().mapNotNull { name ->
            val id = R.layout::class.java.getField(name).getInt(null)
            // Inflated against a FrameLayout without attaching, so the layout's params are read. A
            // layout that throws is left out rather than failing the test.
            runCatching { name to inflater.inflate(id, FrameLayout(context), false) }.getOrNull()
        }.toMap()

    /** The dashboard's widget views take MainActivity from their context: they inflate only there (DashboardTest). */
    private val insideMainActivityOnly = setOf(
        "DashboardFragmentBinding", "DashboardScrollBinding", "LatestIssuesWidgetBinding2", "WidgetLatestIssuesPagerBinding",
        "RssFeedWidgetBinding2", "PodcastWidgetBinding3", "TopArticleWidgetBinding", "VideoCastWidgetBinding",
        "WidgetViewActionBinding", "WidgetViewWebViewBinding", "WidgetViewOfflineBinding"
    )

    @Test
    fun everyBindingFindsItsViews() {
        val classes = bindingClasses().filter { it.simpleName !in insideMainActivityOnly }
        // A floor on the count keeps the test from passing when the directory lookup finds
        // nothing.
        assertTrue("bindings found: ${classes.size}", classes.size > 50)
        val roots = appLayoutRoots()
        val failures = mutableListOf<String>()
        for (cls in classes) {
            // Only the three-argument inflate counts, and it is invoked statically with a null
            // receiver.
            val inflate = cls.methods.firstOrNull {
                it.name == "inflate" && it.parameterTypes.contentEquals(
                    arrayOf(LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                )
            }
            if (inflate != null) {
                try {
                    val binding = inflate.invoke(null, inflater, FrameLayout(context), false)
                    assertEquals(cls, binding!!.javaClass)
                } catch (e: InvocationTargetException) {
                    failures += "${cls.simpleName}.inflate: ${e.targetException}"
                }
                // Bindings that have inflate skip the layout search.
                continue
            }
            val bind = cls.getMethod("bind", View::class.java)
            val rootType = cls.getMethod("getRoot").returnType
            // A layout matches when its root has the binding's root type and bind finds all of its
            // views without throwing.
            val matching = roots.filter { (_, root) ->
                rootType.isInstance(root) && runCatching { bind.invoke(null, root) }.isSuccess
            }
            if (matching.isEmpty()) failures += "${cls.simpleName}: no layout has its views"
        }
        assertEquals(emptyList<String>(), failures)
    }
}
