/*
 * Runs an action under a Semaphore permit without waiting, and adds helpers that unwrap the
 * resulting SemaphoreResult. If no permit is free, the result is a failure; otherwise it carries
 * the action's value or the action's exception.
 */
package com.zennolor.onboardingmanager

import kotlinx.coroutines.sync.Semaphore

/**
 * Wraps the exception in a Failure, which is how SemaphoreResult tells a failure from a success
 * value.
 */
public inline fun createFailure(exception: Throwable): Any =
    SemaphoreResult.Failure(exception)

public inline fun <R, T : R> SemaphoreResult<T>.getOrDefault(defaultValue: R): R {
  return if (isFailure) defaultValue else value as T
}

public inline fun <R, T : R> SemaphoreResult<T>.getOrElse(
  onFailure: (exception: Throwable) -> R,
): R {
  return when (val exception = exceptionOrNull()) {
    null -> value as T
    else -> onFailure(exception)
  }
}

public inline fun <T> SemaphoreResult<T>.onFailure(
  action: (exception: Throwable) -> Unit,
): SemaphoreResult<T> {
  exceptionOrNull()?.let(action)
  return this
}

public inline fun <T> SemaphoreResult<T>.onSuccess(
  action: (value: T) -> Unit,
): SemaphoreResult<T> {
  if (isSuccess) {
    action(value as T)
  }
  return this
}

public inline fun SemaphoreResult<*>.throwOnFailure() {
  if (value is SemaphoreResult.Failure) throw value.exception
}

/**
 * kotlinx Semaphore.release throws when more permits are released than were acquired; that case
 * returns false instead.
 */
fun Semaphore.tryRelease(): Boolean = try {
  release()
  true
} catch (e: Throwable) {
  false
}

// Runs the action only if a permit is available right now; the permit is released afterwards.
inline fun <T> Semaphore.withPermitNonblocking(
  action: () -> T,
): SemaphoreResult<T> {
  return if (tryAcquire()) {
    try {
      SemaphoreResult.success(action())
    } catch (e: Throwable) {
      // Every Throwable from the action, cancellation included, is returned as a failure rather
      // than rethrown.
      SemaphoreResult.failure(e)
    } finally {
      tryRelease()
    }
  } else {
    // In this case the action never runs.
    SemaphoreResult.failure(
      NoPermitException(
        "No permit",
      ),
    )
  }
}
