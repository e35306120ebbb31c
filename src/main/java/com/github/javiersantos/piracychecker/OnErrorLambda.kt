package com.github.javiersantos.piracychecker

// No-op default for the onError callback.
internal object OnErrorLambda : Function1<PiracyCheckerError, Unit> {
    /**
     * Ignores the passed error, so invoking it has no effect.
     */
    override fun invoke(p1: PiracyCheckerError) {}
}
