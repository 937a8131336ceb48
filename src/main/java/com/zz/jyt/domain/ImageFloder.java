package com.zz.jyt.domain;

/**
 * 图片文件夹，只作为弹窗列表的类型参数
 */
public class ImageFloder {
}
