/*
 * Shows contact entries as item_user_contact rows with a name, a phone number and a checkbox;
 * checkbox clicks reach the adapter's child-click listener.
 */
package com.eltetor.wuliubang.backtrip.view.recycleradapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eltetor.wuliubang.backtrip.R;
import com.eltetor.wuliubang.backtrip.bean.UserContractBean;

import java.util.List;

public class UserQuickAdapter extends BaseQuickAdapter<UserContractBean.UserBean, BaseViewHolder> {


    public UserQuickAdapter( List<UserContractBean.UserBean> data) {
        super(R.layout.item_user_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, UserContractBean.UserBean userBean) {
        // The user id is stored as the checkbox's tag, so it can be read from the clicked view.
        // The checked state is reset from the bean on every bind, so a recycled row does not keep
        // the previous entry's state.
        baseViewHolder.setText(R.id.tv_name,userBean.getHz_name())
                .setTag(R.id.cb_check,userBean.getUserId())
                .setText(R.id.tv_number,userBean.getHz_tel())
                .addOnClickListener(R.id.cb_check)
                .setChecked(R.id.cb_check,userBean.isCheck())
                .linkify(R.id.cb_check);
    }



}
