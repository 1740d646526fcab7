/*
 * Builds a rectangular GradientDrawable from string and int settings: an optional stroke, a corner
 * radius and a fill colour, each with a fallback.
 */
package com.nortalor.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class ViewShapeUtil {

    /**
     * Colour strings go to Color.parseColor, which throws IllegalArgumentException for an unknown
     * format. Those throws are not caught here, unlike a bad stroke width. Widths and the radius
     * reach GradientDrawable as pixels.
     */
    public static GradientDrawable createShape(String strokeFlag, String _strokeWidth, int _roundRadius, int _shape, String _strokeColor, String _fillColor){
        //---------根据类型创建drawable -----------开始--------------------------------------------------------------------------------------------------------------
        GradientDrawable gd= new GradientDrawable();

        //-------处理外边框---------------开始-----------------------------------------------------------------------------------------------------------------
        //提取dip
        int strokeWidth = -1;//边框线尺寸
        //提取颜色
        int strokeColor = -1;
        // A stroke is set only when strokeFlag is exactly "1"; any other value, null included,
        // leaves the shape without a border.
        if(strokeFlag!=null && "1".equals(strokeFlag)){
            try {
                // The width starts at 1, so a null or non-numeric _strokeWidth keeps 1: "3" gives
                // 3, and "abc" gives 1 after the caught NumberFormatException.
                strokeWidth = 1;
                if(_strokeWidth!=null){
                    strokeWidth = Integer.parseInt(_strokeWidth);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            strokeColor = Color.parseColor("#63AEFC");
            if( _strokeColor!=null && !_strokeColor.equals("")){
                strokeColor = Color.parseColor(_strokeColor);
            }
            // A parsed width of -1 means no stroke is set; any colour, opaque white (-1) too, is drawn.
            if(-1!=strokeWidth){
                gd.setStroke(strokeWidth , strokeColor );
            }
        }
        //-------处理外边框---------------结束-----------------------------------------------------------------------------------------------------------------

        //-------处理形状----------------开始----------------------------------------------------------------------------------------------------------------
        //形状固定为矩形，_shape 参数不参与处理
        gd.setShape(GradientDrawable.RECTANGLE);

        //---------处理圆角半径--------------开始---------------------------------------------------------------
        int _roundRadius_ = _roundRadius;
        // -1 leaves the drawable's default corners; any other value, 0 included, is set as the
        // radius.
        if(-1!=_roundRadius_){
            gd.setCornerRadius(_roundRadius_ );
        }
        //---------处理圆角半径--------------结束---------------------------------------------------------------
        //-------处理形状----------------结束----------------------------------------------------------------------------------------------------------------

        //-------处理填充颜色---------------开始--------------------------------------------------------------------------------------------------------------
        int fillColor = Color.parseColor("#63AEFC");
        // A null or empty _fillColor falls back to #63AEFC, so the shape always gets a solid fill.
        if(_fillColor!=null && !"".equals(_fillColor)){
            fillColor = Color.parseColor(_fillColor);
        }
        gd.setColor( fillColor );
        //-------处理填充颜色---------------结束--------------------------------------------------------------------------------------------------------------

        //---------根据类型创建drawable -----------结束--------------------------------------------------------------------------------------------------------------
        return gd;
    }

}
