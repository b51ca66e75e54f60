package issuedata

/** What the accessible issue screen shows: its header ([count] and [label]) and the sections. */
data class AccessibilityIssueUiData(val count: Int, val label: String, val ressorts: List<AccessibilityRessort>)
