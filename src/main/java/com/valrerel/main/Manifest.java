package com.valrerel.main;

public final class Manifest { 
    public static final class permission { 
        /**
         * The permission name ends with this package name, com.valrerel.main.
         */
        public static final String main="getui.permission.GetuiService.com.sunday.main"; 
    } 
}
