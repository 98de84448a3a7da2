/*
 * Stand-in for the AWS Lambda invoker (com.amazonaws.mobileconnectors.lambdainvoker), which is not
 * served. The functions it runs are the app's own, replaced in stubs/lambdafunctions.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a proxy method that invokes the Lambda function of the method's name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LambdaFunction {
}
