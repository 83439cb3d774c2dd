/*
 * Groups four empty inner classes; its private constructor blocks outside instances.
 */
package prirelor.gsocial.com.gsocial.CUSTOM_VIEWS;

public class locationAdapter {
    private locationAdapter() {
    }

    public class pv {

    }

    public class ap {

    }

    public class tb {

    }

    public class vl {

    }
}
