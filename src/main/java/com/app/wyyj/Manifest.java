package com.app.wyyj;

/*
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.app.wyyj.permission.JPUSH_MESSAGE";
    }
}
