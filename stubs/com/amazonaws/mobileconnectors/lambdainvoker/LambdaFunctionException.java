/*
 * Stand-in for the AWS Lambda invoker (com.amazonaws.mobileconnectors.lambdainvoker), which is not
 * served. The functions it runs are the app's own, replaced in stubs/lambdafunctions.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import com.amazonaws.AmazonClientException;

/** The function ran and failed (or does not exist). */
public class LambdaFunctionException extends AmazonClientException {
    public LambdaFunctionException(String message) {
        super(message);
    }
}
