package util

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/** Runs [block] in a child scope named [name], so the coroutine shows under that name in logs and dumps. */
suspend fun <T> namedCoroutineScope(name: String, block: suspend CoroutineScope.() -> T): T = withContext(CoroutineName(name), block)
