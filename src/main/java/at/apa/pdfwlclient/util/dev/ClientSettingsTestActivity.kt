/*
 * Lists every declared field of ClientSettings with its current value, read by reflection from the
 * settings object the injected store returns. Each entry is a bold "name: " label followed by the
 * plain value and a blank line. The text is built once in onCreate and is not refreshed while the
 * screen stays open.
 */
package at.apa.pdfwlclient.util.dev

import android.graphics.Typeface.BOLD
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.MenuItem
import at.apa.pdfwlclient.data.model.api.ClientSettings
import at.apa.pdfwlclient.ui.BaseActivity
import app.prefs.ClientSettingsStore
import app.ui.binding.ClientSettingsTestBinding
import javax.inject.Inject

class ClientSettingsTestActivity : BaseActivity() {
    @Inject
    lateinit var clientSettingsHelper: ClientSettingsStore
    private lateinit var binding: ClientSettingsTestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ClientSettingsTestBinding.inflate(layoutInflater)
        activityComponent.inject(this)
        setContentView(binding.rootLayout)

        applyWindowInsetsAsPadding(binding.toolbar.toolbar)
        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        val stringBuilder = SpannableStringBuilder()
        // declaredFields returns the private backing fields of the Kotlin properties as well as
        // static fields, in an order that reflection does not guarantee.
        for (field in ClientSettings::class.java.declaredFields) {
            // The static Companion field holds the companion object rather than a setting, so it
            // is skipped.
            if (!field.name.equals("Companion")) {
                val boldStyle = StyleSpan(BOLD)
                val start = stringBuilder.length
                stringBuilder.append(field.name + ": ")
                // With SPAN_INCLUSIVE_EXCLUSIVE the span does not grow when text is appended at
                // its end, so the value appended next stays regular weight.
                stringBuilder.setSpan(
                    boldStyle,
                    start,
                    stringBuilder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // Kotlin properties compile to private fields, so without this field.get would
                // throw IllegalAccessException.
                field.isAccessible = true
                // getSettings() is called again for each field, and a null value is printed as
                // "null".
                stringBuilder.append("${field.get(clientSettingsHelper.getSettings())}\n\n")
            }
        }
        val finalSpan = SpannedString(stringBuilder)
        binding.clientSettingsText.text = finalSpan
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
