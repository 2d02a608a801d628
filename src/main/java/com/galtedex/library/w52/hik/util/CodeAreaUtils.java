/*
 * Filters a decoded code by position. With isAllArea set, codeInfo is returned as is. Otherwise it
 * is returned only when the aim point cent lies inside the quadrilateral of its four corners;
 * otherwise, or for a null code, the result is null.
 */
package com.galtedex.library.w52.hik.util;

import FenvaTix.MVIDCodeReaderDefine;

public class CodeAreaUtils {

    public static MVIDCodeReaderDefine.MVID_CODE_INFO coderAreaIn(MVIDCodeReaderDefine.MVID_CODE_INFO codeInfo, boolean isAllArea, MVIDCodeReaderDefine.MVID_POINT_I cent) {
        // cent：中间十字瞄准点
        if (isAllArea) {
            return codeInfo;
        }
        if (codeInfo != null) {
            MVIDCodeReaderDefine.MVID_POINT_I leftTop = codeInfo.stCornerLeftTop;
            MVIDCodeReaderDefine.MVID_POINT_I leftBottom = codeInfo.stCornerLeftBottom;
            MVIDCodeReaderDefine.MVID_POINT_I rightTop = codeInfo.stCornerRightTop;
            MVIDCodeReaderDefine.MVID_POINT_I rightBottom = codeInfo.stCornerRightBottom;
            // 叉乘法判断瞄准点是否在码的四边形区域内
            boolean isInArea = getCross(leftTop, rightTop, cent) * getCross(rightBottom, leftBottom, cent) >= 0 && getCross(rightTop, rightBottom, cent) * getCross(leftBottom, leftTop, cent) >= 0;
            if (!isInArea) {
                return null;
            } else {
                return codeInfo;
            }

        } else {
            return null;
        }
     }

    /**
     * The sign tells which side of the directed line from p1 to p2 the point p lies on; zero means
     * p is on that line.
     */
    private static double getCross(MVIDCodeReaderDefine.MVID_POINT_I p1, MVIDCodeReaderDefine.MVID_POINT_I p2, MVIDCodeReaderDefine.MVID_POINT_I p) {
        return (p2.nX - p1.nX) * (p.nY - p1.nY) - (p.nX - p1.nX) * (p2.nY - p1.nY);
    }
}
