package com.philips.cl.daconnect.core.annotations

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.CLASS
import kotlin.annotation.AnnotationTarget.FIELD
import kotlin.annotation.AnnotationTarget.FUNCTION
import kotlin.annotation.AnnotationTarget.PROPERTY

/**
 * Marks a code segment to be excluded from [JaCoCo](https://www.jacoco.org/jacoco/trunk/doc/) code
 * coverage reports.
 *
 * This annotation is retained at runtime and can be viewed with reflection.
 */
@Retention(RUNTIME)
@Target(FUNCTION, PROPERTY, CLASS, FIELD)
annotation class ExcludeFromJacocoGeneratedReport
