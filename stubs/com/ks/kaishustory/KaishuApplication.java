// Stand-in for the host app: a user is logged in when the host holds one.
package com.ks.kaishustory;

import com.ks.kaishustory.bean.MasterUser;

public class KaishuApplication {
    private static MasterUser masterUser;

    public static boolean isLogined() {
        return masterUser != null;
    }

    public static MasterUser getMasterUser() {
        return masterUser;
    }

    public static void setMasterUser(MasterUser user) {
        masterUser = user;
    }
}
