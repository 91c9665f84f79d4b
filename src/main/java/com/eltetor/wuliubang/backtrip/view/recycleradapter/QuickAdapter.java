/*
 * Binds each back-trip vehicle entry to an item_back_info row for a RecyclerView; BaseQuickAdapter
 * creates the holders and calls convert once for each row it shows.
 */
package com.eltetor.wuliubang.backtrip.view.recycleradapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eltetor.wuliubang.backtrip.R;
import com.eltetor.wuliubang.backtrip.bean.BackvehicleBean;
import com.eltetor.wuliubang.backtrip.utils.TimeUtil;

import java.util.List;

public class QuickAdapter extends BaseQuickAdapter<BackvehicleBean.ListBean, BaseViewHolder> {


    public QuickAdapter(List<BackvehicleBean.ListBean> data) {
        super(R.layout.item_back_info, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BackvehicleBean.ListBean listBean) {
        // Fills in the start and end addresses, the return time converted by TimeUtil from the raw
        // back_time, the mt value and the car weight; the calls chain because each setText returns
        // the holder.
        baseViewHolder.setText(R.id.tv_startplace, listBean.getBegin_adrs())
                .setText(R.id.tv_endplace, listBean.getEnd_adrs())
                .setText(R.id.tv_backtime, TimeUtil.getStrTime(listBean.getBack_time()))
                .setText(R.id.tv_num, listBean.getMt())
                .setText(R.id.tv_weight, listBean.getCar_weight());
    }
}
