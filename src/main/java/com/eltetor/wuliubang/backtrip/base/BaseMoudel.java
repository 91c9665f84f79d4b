/*
 * Empty class with no fields or methods to inherit.
 */
package com.eltetor.wuliubang.backtrip.base;

public class BaseMoudel{
}
