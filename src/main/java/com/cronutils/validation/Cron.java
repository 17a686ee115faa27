package com.cronutils.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import com.cronutils.model.CronType;
import com.cronutils.validation.CronValidator;

/**
 * <p>
 * Annotation to verify an annotated cron expression
 */
@Documented
@Constraint(validatedBy = {CronValidator.class })
@Target({ ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface Cron {

    // This is a placeholder message used when a violation gives none.
    String message() default "UNUSED";

    /**
     * @return the type of cron expression flavor to be validated
     */
    CronType type();

    // Bean Validation requires groups. Empty means the Default group.
    Class<?>[] groups() default {};

    // Bean Validation requires payload on every constraint annotation.
    Class<? extends Payload>[] payload() default {};
}
