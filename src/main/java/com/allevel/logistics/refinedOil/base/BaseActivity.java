package com.allevel.logistics.refinedOil.base;

/**
 * The same base as BaseActivity2, under the name some screens of this part extend.
 */
public abstract class BaseActivity extends BaseActivity2 {
}
