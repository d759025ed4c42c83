/*
 * Picks the NMSClass implementation once, when the class loads, from the version segment of the
 * server's package name; an unknown version gets UnsupportedNMS plus a console warning.
 */
package com.calmelor.elevators.util;

import com.calmelor.elevators.nms.NMSClass;
import com.calmelor.elevators.nms.UnsupportedNMS;
import com.calmelor.elevators.nms.V113R2NMS;
import com.calmelor.elevators.nms.V114R1NMS;

import org.bukkit.Bukkit;

public class UtilNMS {
    /**
     * Every switch branch assigns this, so after class load it is not null.
     */
    public static NMSClass nms = null;

    static {
        String name = Bukkit.getServer().getClass().getPackage().getName();
        // For a package such as org.bukkit.craftbukkit.v1_14_R1, the text after the last dot is
        // v1_14_R1.
        String version = name.substring(name.lastIndexOf('.') + 1);
        switch (version) {
            case "v1_13_R2" : {
                nms = new V113R2NMS();
                break;
            }
            case "v1_14_R1" : {
                nms = new V114R1NMS();
                break;
            }
            default : {
                System.out.println("This version of elevators does not support your servers current version! Some functions may not work as intended, such as supporting legacy elevators!");
                nms = new UnsupportedNMS();
            }
        }
    }

}
