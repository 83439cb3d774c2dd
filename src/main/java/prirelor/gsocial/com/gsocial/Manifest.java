package prirelor.gsocial.com.gsocial;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {

    public static final class permission {
        /**
         * Custom permission name, prefixed with the app package to keep it unique.
         */
        public static final java.lang.String C2D_MESSAGE = "prirelor.gsocial.com.gsocial.permission.C2D_MESSAGE";
    }
}
