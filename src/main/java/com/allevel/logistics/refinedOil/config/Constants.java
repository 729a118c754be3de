package com.allevel.logistics.refinedOil.config;

/**
 * Constants of the refined-oil part.
 */
public class Constants {
    /**
     * Name of the file (in the app's files directory) that holds the logged-in refined-oil user.
     */
    public static final String USER_INFO = "refined_oil_user_info";
}
