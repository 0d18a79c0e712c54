/*
 * Colors each bar by the sign of its y value, read by index from the entry list it was built with.
 */
package com.raldeno.jiutong.produceFg;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class CustomBarDataSet extends BarDataSet  {

    List<BarEntry> list;

    public CustomBarDataSet(List<BarEntry> yVals, String i) {
        super(yVals, i);
        this.list = yVals;
    }

    @Override
    public int getColor(int index) {
        // A y of exactly zero is not above zero, so it takes the second color; mColors needs at
        // least two colors for either branch.
        if(list.get(index).getY()>0)
            return mColors.get(0); // 根据数据判断条目满足条件使用颜色1
        else
            return mColors.get(1); // 不满足使用颜色2
    }
}
