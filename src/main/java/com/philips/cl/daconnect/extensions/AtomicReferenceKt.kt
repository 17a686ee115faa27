/*
 * Turns an empty AtomicReference into the caller's exception, either thrown directly or emitted by
 * a Single.
 */
@file:JvmName("AtomicReferenceKt")

package com.philips.cl.daconnect.extensions

import io.reactivex.rxjava3.core.Single

import java.util.concurrent.atomic.AtomicReference

/**
 * The value is read on each subscription, not when the Single is built.
 */
fun <T : Any> AtomicReference<T>.asSingle(exception: Exception): Single<T> = Single.fromCallable {
    getOrThrow(exception)
}

fun <T : Any> AtomicReference<T>.getOrThrow(exception: Exception): T = get()
    ?: throw exception
