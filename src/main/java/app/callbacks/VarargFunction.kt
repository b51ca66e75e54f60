package app.callbacks

import kotlin.jvm.internal.FunctionBase

/**
 * A function that takes any number of arguments.
 */
interface VarargFunction : Function<Any?>, FunctionBase<Any?> {
    /**
     * Arguments arrive packed in one array, which is empty when none are passed.
     */
    fun invoke(vararg args: Any?): Any?
}
