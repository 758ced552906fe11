/*
 * Stores either a success value or a Failure wrapping a Throwable in one untyped field, and tells
 * the two apart only by whether that field is a Failure instance. The factories build each form,
 * and the accessors and the extension helpers branch on that same check.
 */
package com.zennolor.onboardingmanager

/**
 * A discriminated union that encapsulates a successful outcome with a value of type [T]
 * or a failure with an arbitrary [Throwable] exception.
 */
public class SemaphoreResult<out T> private constructor(
  public val value: Any?,
) {

  public companion object {
    public fun <T> failure(exception: Throwable): SemaphoreResult<T> =
      SemaphoreResult(createFailure(exception))

    /**
     * A success whose value is itself a Failure instance reads as a failure.
     */
    public fun <T> success(value: T): SemaphoreResult<T> = SemaphoreResult(value)
  }

  public val isSuccess: Boolean
    get() = value !is Failure

  public val isFailure: Boolean
    get() = value is Failure

  public inline fun getOrNull(): T? =
    when {
      isFailure -> null
      else -> value as T
    }

  public inline fun exceptionOrNull(): Throwable? =
    when (value) {
      is Failure -> value.exception
      else -> null
    }

  override fun toString(): String =
    when (value) {
      is Failure -> value.toString()
      else -> "Success($value)"
    }

  public class Failure(
    val exception: Throwable,
  ) {
    /**
     * Two failures are equal when their exceptions are equal, and hashCode follows the exception
     * to stay consistent.
     */
    override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception

    override fun hashCode(): Int = exception.hashCode()

    override fun toString(): String = "Failure($exception)"
  }
}
