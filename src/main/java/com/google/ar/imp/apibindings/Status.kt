/*
 * Represents an operation's outcome: bare success, success carrying an Int, or an error with a
 * message.
 */
package com.google.ar.imp.apibindings

sealed class Status<out T> {
  object Success : Status<Nothing>()

  data class SuccessWithValue(val data: Int) : Status<Int>()

  sealed class Error(val message: String) : Status<Nothing>() {
    /**
     * details is also passed on as the inherited Error message.
     */
    data class InvalidArgument(val details: String) : Error(details)

    data class NotFound(val details: String) : Error(details)
  }
}
