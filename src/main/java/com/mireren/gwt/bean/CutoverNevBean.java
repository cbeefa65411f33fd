/*
 * Holds only the CutoverType enum, the set of containers a page can sit in; each constant's doc
 * says which container, if any, owns the action bar.
 */
package com.mireren.gwt.bean;

/**
 * 页面所在的容器类型，决定由哪个Fragment持有actionbar
 */
public class CutoverNevBean {

    public enum CutoverType {
        /**
         * 独立页面，自带actionbar
         */
        NONE,
        /**
         * 没有actionbar
         */
        NONE_BAR,
        /**
         * TabFragment中的页面
         */
        CUTOVER,
        /**
         * NavTabFragment中的页面
         */
        NEV,
        /**
         * NavTabFragment中的TabFragment里的页面
         */
        CUTOVER_NEV,
        /**
         * 底部导航的根页面，懒加载
         */
        BUTTOM
    }
}
