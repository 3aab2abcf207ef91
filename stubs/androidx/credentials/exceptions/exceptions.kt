// Stand-in for androidx.credentials' exceptions: only those that credential_manager.kt names.
package androidx.credentials.exceptions

/**
 * The real class is abstract and also carries a type.
 */
open class GetCredentialException(message: String?) : Exception(message)

class GetCredentialUnsupportedException(message: String?) : GetCredentialException(message)
