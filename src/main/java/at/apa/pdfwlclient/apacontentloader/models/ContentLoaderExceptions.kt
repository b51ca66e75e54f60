package at.apa.pdfwlclient.apacontentloader.models

import entity.LoadableItem

/** The server answered the download of [item] with the HTTP status [code]. */
class ContentLoaderResponseException(message: String, val item: LoadableItem, val code: Int) : Exception(message)

/** The zip of [item] could not be unpacked. */
class ContentLoaderZipException(message: String, cause: Throwable, val item: LoadableItem) : Exception(message, cause)
