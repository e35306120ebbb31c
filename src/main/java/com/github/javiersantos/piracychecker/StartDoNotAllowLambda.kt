package com.github.javiersantos.piracychecker

// No-op callback used by start() when the check does not allow the app.
internal object StartDoNotAllowLambda : Function0<Unit> {
    /**
     * Unlike DoNotAllowLambda, takes no arguments, so no error reaches it.
     */
    override fun invoke() {}
}
