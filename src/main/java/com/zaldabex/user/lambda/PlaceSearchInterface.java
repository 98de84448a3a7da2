/*
 * Declares the remote functions that a proxy built by the AWS Mobile SDK Lambda invoker can call.
 * Each call sends its request object and returns the reply as an untyped Object, which the caller
 * must cast or convert.
 */
package com.zaldabex.user.lambda;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

/**
 * Define an interface for Lambda proxy.
 * The invoked function name is the method name.
 */
public interface PlaceSearchInterface {
    @LambdaFunction
    public Object PlaceApi(PlaceDetail request);
    /**
     * Four functions take DirectionDetail, so only the invoked name tells their requests apart.
     */
    @LambdaFunction
    public Object DirectionApi(DirectionDetail request);
    @LambdaFunction
    public Object OsDirectionApi(DirectionDetail request);
    @LambdaFunction
    public Object ReverseGeocodeApi(ReverseGeocodeDetail request);
    @LambdaFunction
    public Object DistanceApi(DirectionDetail request);
    @LambdaFunction
    public Object OsDistanceApi(DirectionDetail request);
    @LambdaFunction
    public Object placeapitest(PlaceDetail request);

    @LambdaFunction
    public Object GeocodeApi(GeocodeDetail request);
}
