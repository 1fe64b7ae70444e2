package com.renvatec;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds this package's custom permission names as string constants.
     */
    public static final class permission {
        /**
         * Permission required to receive GCM messages
         */
        public static final String C2D_MESSAGE="com.renvatec.permission.C2D_MESSAGE";
    }
}
