/*
 * Holds one feed entry; every field defaults to an empty string.
 */
package app.model

data class Podcast(val title: String = "",
                   val titleOfFirstItem: String = "",
                   val link: String = "",
                   val image:String = "",
                   val paidContentType: String = "")
