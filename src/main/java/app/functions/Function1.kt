/*
 * Fun interface for a one-argument function, so lambdas convert to it.
 */
package app.functions

/**
 * 1引数を受け取り戻り値を返す関数型。
 */
fun interface Function1<in P1, out R> : Function<R> {

    fun invoke(p1: @UnsafeVariance P1): R
}
