package issuedata

import at.apa.pdfwlclient.data.model.issue.NewsItem

/** One section (ressort) of an issue as the accessible issue screen lists it, with its articles. */
data class AccessibilityRessort(val title: String, val subtitle: String, val description: String, val items: List<NewsItem>)
