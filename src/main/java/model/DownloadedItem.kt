package model

import entity.LoadableItem

/** A loadable item whose zip was downloaded: its byte count and the HTTP status of the answer. */
data class DownloadedItem(val item: LoadableItem, val length: Long, val code: Int)
