package com.allevel.logistics.refinedOil.base;

/**
 * The base of the refined-oil screens (BaseActivity) under the name most screens extend.
 */
public abstract class BaseActivity2 extends BaseActivity {
}
