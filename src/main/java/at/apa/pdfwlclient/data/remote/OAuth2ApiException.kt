package at.apa.pdfwlclient.data.remote

/**
 * The OAuth2 session could not be renewed: the token endpoint refused the refresh token or gave
 * no access token. The user has to log in again.
 */
class OAuth2ApiException(message: String, cause: Throwable? = null) : Exception(message, cause)
