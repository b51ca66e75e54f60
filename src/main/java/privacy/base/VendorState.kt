package privacy.base

/** The user's choice for one vendor. */
data class VendorState(val type: VendorType, val enabled: Boolean)
