/*
 * Shows a podcast playlist item's title and its HTML lead text on a screen with an up button. The
 * start helper packs both strings into intent extras, and onCreate reads them back under the same
 * key strings, so those keys must stay identical in both places.
 */
package at.apa.pdfwlclient.ui.audio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import androidx.core.text.HtmlCompat
import app.ui.binding.AudioPodcastDetailsBinding
import at.apa.pdfwlclient.ui.BaseActivity

class AudioPodcastDetailsActivity : BaseActivity() {
  private lateinit var binding: AudioPodcastDetailsBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    activityComponent.inject(this)

    binding = AudioPodcastDetailsBinding.inflate(layoutInflater)
    setContentView(binding.root)

    setupToolbar(binding.toolbar.toolbar, binding.scrollView)
    setSupportActionBar(binding.toolbar.toolbar)
    supportActionBar?.apply {
      setDisplayHomeAsUpEnabled(true)
      // The title is left blank so the action bar shows only the up arrow; the heading is shown in
      // titleText instead.
      title = ""
    }

    // If the extra is missing, the layout's own text stays in place.
    intent.extras?.getString("BUNDLE_PLAYLISTITEM_TITLE")?.let { binding.titleText.text = it }

    intent.extras?.getString("BUNDLE_PLAYLISTITEM_LEAD")?.let {
      // Flag 0 is the legacy HTML parsing mode. LinkMovementMethod makes links in the lead
      // tappable.
      binding.infoText.text = HtmlCompat.fromHtml(it, 0)
      binding.infoText.movementMethod = LinkMovementMethod.getInstance()
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      // The up arrow simply finishes this activity and returns to whatever screen started it.
      android.R.id.home -> {
        finish()
        return true
      }
      else -> return super.onOptionsItemSelected(item)
    }
  }

  companion object {
    private val TAG = AudioPodcastDetailsActivity::class.java.simpleName

    fun start(context: Context, playlistItemTitle: String, playlistItemLead: String) {
      val intent = Intent(context, AudioPodcastDetailsActivity::class.java)
      intent.putExtras(
          Bundle().apply {
            putString("BUNDLE_PLAYLISTITEM_TITLE", playlistItemTitle)
            putString("BUNDLE_PLAYLISTITEM_LEAD", playlistItemLead)
          }
      )
      context.startActivity(intent)
    }
  }
}
