/*
 * Fun interface for a four-argument function, so a lambda can be passed where one is expected.
 */
package app.functions

/**
 * 4引数を受け取り戻り値を返す関数型。
 */
fun interface FourArgFunction<in P1, in P2, in P3, in P4, out R> : Function<R> {

    fun invoke(
        p1: @UnsafeVariance P1,
        p2: @UnsafeVariance P2,
        p3: @UnsafeVariance P3,
        p4: @UnsafeVariance P4
    ): R
}
