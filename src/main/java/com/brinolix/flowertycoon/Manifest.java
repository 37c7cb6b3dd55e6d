/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.brinolix.flowertycoon;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.brinolix.flowertycoon.permission.C2D_MESSAGE";
    }
}
