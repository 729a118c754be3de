/*
 * Keys and folders shared across the refined-oil screens. The image folder names base.AppConstants
 * in full because this class has the same simple name.
 */
package com.allevel.logistics.refinedOil.common;

import com.allevel.logistics.refinedOil.config.Constants;

/**
 * Keys and folders App uses for the refined-oil part.
 */
public class AppConstants {
    public static final String USER_INFO_KEY = Constants.USER_INFO;
    /**
     * The image loader's disk cache, inside the cache folder that "clear cache" empties.
     */
    public static final String IMAGE_CACHE_DIR = com.allevel.logistics.refinedOil.base.AppConstants.CACHE_PATH + "/images";
}
