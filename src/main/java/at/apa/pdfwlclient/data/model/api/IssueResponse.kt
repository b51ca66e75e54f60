/*
 * Models one issue entry that is decoded from JSON through kotlinx.serialization and passed
 * between Android components as a Parcelable. writeToParcel and createFromParcel must handle the
 * fields in the same order, because a Parcel is read back strictly in the order it was written.
 * Nullable integers and the sub-issue list are each preceded by a presence flag, and sub-issues
 * are written and read recursively with the same logic.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcel
import android.os.Parcelable
import app.ui.LocalDateSerializer
import java.time.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class IssueResponse(
    val issueId: String,
    @Serializable(with = LocalDateSerializer::class)
    val issueDate: LocalDate,
    @Serializable(with = LocalDateSerializer::class)
    val visibleDate: LocalDate? = null,
    val issueName: String,
    val firstPageThumbUrl: String,
    val mutation: MutationResponse,
    @SerialName("active")
    var isActive: Boolean = false,
    @SerialName("alreadyPurchased")
    var isAlreadyPurchased: Boolean = false,
    var banderoleUrl: String? = null,
    var contentTypes: List<String>? = null,
    var hasSubIssues: Boolean = false,
    var issueDirectory: String? = null,
    var issueVersion: Int = 0,
    var newsItemCount: Int? = null,
    var pageCount: Int? = null,
    var subIssues: List<IssueResponse>? = null,
    var statsId: String? = null,
    var thumbHeight: Int = 0,
    var thumbWidth: Int = 0,
    var zipBytes: Int = 0,
    var hasArticleTiles: Boolean = false,
    @SerialName("tags")
    var issueInfo: List<String>? = null,
    @Transient
    var downloadProgress: Float = -1F,
    @Transient
    var isDownloadPaused: Boolean = true,
    @Transient
    var isReadable: Boolean = false
) : Parcelable {
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<IssueResponse> =
            object : Parcelable.Creator<IssueResponse> {
                override fun createFromParcel(source: Parcel): IssueResponse {
                    // The arguments are positional and must follow the write sequence exactly. The
                    // !! on required strings throws if the parcel holds null at that position.
                    return IssueResponse(
                        source.readString()!!,
                        source.readSerializable() as LocalDate,
                        source.readSerializable() as LocalDate?,
                        source.readString()!!,
                        source.readString()!!,
                        MutationResponse.CREATOR.createFromParcel(source),
                        source.readInt() != 0,
                        source.readInt() != 0,
                        source.readString(),
                        source.createStringArrayList(),
                        source.readInt() != 0,
                        source.readString(),
                        source.readInt(),
                        // nullable values are preceded by a presence flag
                        if (source.readInt() != 0) source.readInt() else null,
                        if (source.readInt() != 0) source.readInt() else null,
                        if (source.readInt() != 0) source.readInt().let { count ->
                            ArrayList<IssueResponse>(count).apply {
                                // Each sub-issue is rebuilt with this same CREATOR, which mirrors
                                // the recursive writeToParcel call for every child.
                                repeat(count) { add(CREATOR.createFromParcel(source)) }
                            }
                        } else null,
                        source.readString(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt() != 0,
                        source.createStringArrayList(),
                        source.readFloat(),
                        source.readInt() != 0,
                        source.readInt() != 0,
                    )
                }

                // The returned array is filled with nulls, which is why the element type is
                // nullable.
                override fun newArray(size: Int): Array<IssueResponse?> = arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(issueId)
            // LocalDate is written with writeSerializable, and the reader casts it back. A null
            // visibleDate is also accepted here.
            writeSerializable(issueDate)
            writeSerializable(visibleDate)
            writeString(issueName)
            writeString(firstPageThumbUrl)
            mutation.writeToParcel(this, flags)
            writeInt(if (isActive) 1 else 0)
            writeInt(if (isAlreadyPurchased) 1 else 0)
            writeString(banderoleUrl)
            writeStringList(contentTypes)
            writeInt(if (hasSubIssues) 1 else 0)
            writeString(issueDirectory)
            writeInt(issueVersion)
            // When pageCount is null, only a 0 is written; when it is 12, the pair 1, 12 is
            // written. The reader consumes either one or two ints to match.
            if (newsItemCount == null) writeInt(0) else {
                writeInt(1)
                writeInt(newsItemCount!!)
            }
            if (pageCount == null) writeInt(0) else {
                writeInt(1)
                writeInt(pageCount!!)
            }
            // The layout is the flag, then the size, then each child in full. For example, two
            // children produce 1, 2, child one's fields, then child two's fields.
            if (subIssues == null) writeInt(0) else {
                writeInt(1)
                writeInt(subIssues!!.size)
                subIssues!!.forEach { it.writeToParcel(dest, flags) }
            }
            writeString(statsId)
            writeInt(thumbHeight)
            writeInt(thumbWidth)
            writeInt(zipBytes)
            writeInt(if (hasArticleTiles) 1 else 0)
            writeStringList(issueInfo)
            // The transient download state is not part of the JSON but is still carried through
            // the parcel, so it survives being passed between components.
            writeFloat(downloadProgress)
            writeInt(if (isDownloadPaused) 1 else 0)
            writeInt(if (isReadable) 1 else 0)
        }
    }
}
