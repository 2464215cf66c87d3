/*
 * Ten constants whose ordinals run in declaration order, gaode 0 through tiger 9.
 */
package com.app.wyyj.enmu;

public enum TypeMap {
    gaode, baidu, tengxun, sougou, google, kailide, tuba,youyou,dog, tiger,
}
