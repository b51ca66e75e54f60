package at.apa.pdfwlclient.ui.settings

/*
    Opens the privacy URL provided by the URL helper.
 */
suspend fun PreferenceFragment.DialogLauncherTask() {
  // requireActivity throws if the fragment is no longer attached to an activity.
  urlHelper.openUrl(requireActivity(), urlHelper.getPrivacyUrl())
}
