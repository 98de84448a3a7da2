/*
 * Stand-in for the AWS Lambda invoker (com.amazonaws.mobileconnectors.lambdainvoker), which is not
 * served. The functions it runs are the app's own, replaced in stubs/lambdafunctions.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;

import java.lang.reflect.Proxy;

import lambdafunctions.MapLookupFunctions;

/**
 * Builds proxies of interfaces whose @LambdaFunction methods invoke the function of the method's
 * name: the request is serialized with Gson and the JSON answer parsed into the return type.
 */
public class LambdaInvokerFactory {
    private final Gson gson = new Gson();

    private LambdaInvokerFactory() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public <T> T build(Class<T> interfaceClass) {
        return interfaceClass.cast(Proxy.newProxyInstance(interfaceClass.getClassLoader(),
                new Class<?>[] {interfaceClass}, (proxy, method, args) -> {
                    if (method.getAnnotation(LambdaFunction.class) == null) {
                        throw new UnsupportedOperationException(method.getName() + " is not a Lambda function");
                    }
                    Log.d("LambdaInvoker", "Invoking " + method.getName());
                    // Runs the function in-process through MapLookupFunctions rather than calling
                    // the AWS Lambda service as the real invoker does.
                    String answer = MapLookupFunctions.invoke(method.getName(), gson.toJson(args[0]));
                    return gson.fromJson(answer, method.getGenericReturnType());
                }));
    }

    public static class Builder {
        /**
         * Context, region and credentials are all ignored here; the real builder uses them to
         * reach AWS Lambda.
         */
        public Builder context(Context context) {
            return this;
        }

        public Builder region(Regions region) {
            return this;
        }

        public Builder credentialsProvider(AWSCredentialsProvider credentialsProvider) {
            return this;
        }

        public LambdaInvokerFactory build() {
            return new LambdaInvokerFactory();
        }
    }
}
