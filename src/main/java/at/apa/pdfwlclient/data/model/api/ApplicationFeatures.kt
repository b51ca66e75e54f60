package at.apa.pdfwlclient.data.model.api

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Stored by Room and parsed from JSON under different names: most columns use the *Enabled names,
 * JSON the short keys. Each flag stays null when its key is absent; parentId is never read from
 * JSON and stays 0 unless set.
 */
@Entity
@Serializable
data class ApplicationFeatures(
    // Room primary key; excluded from JSON
    @PrimaryKey
    @Transient
    var parentId: Long? = 0L,
    // Boolean switch for the power search
    @ColumnInfo(name = "powerSearchEnabled")
    @SerialName("powerSearch")
    var isPowerSearchEnabled: Boolean? = null,
    // Boolean switch to share a link
    @ColumnInfo(name = "shareLinkEnabled")
    @SerialName("shareLink")
    var isShareLinkEnabled: Boolean? = null,
    // Boolean switch for the voucher functionality
    @ColumnInfo(name = "voucherEnabled")
    @SerialName("voucher")
    var isVoucherEnabled: Boolean? = null,
    // Boolean switch for the native IAP
    @ColumnInfo(name = "nativeIAPEnabled")
    @SerialName("nativeIAP")
    var isNativeIAPEnabled: Boolean? = null,
    // Boolean switch for the native auth view
    @ColumnInfo(name = "nativeAuthViewEnabled")
    @SerialName("nativeAuthview")
    var isNativeAuthViewEnabled: Boolean? = null,
    @ColumnInfo(name = "pdfAdContent")
    @SerialName("pdfAdContent")
    var pdfAdContent: Boolean? = null,
)
