package at.apa.pdfwlclient.exceptions

/** An app action URL (`MPS.<action>://`) that can't be carried out as it is. */
class InvalidUrlActionException(message: String?) : Exception(message)
