/*
 * Shows the shippers the user has already added, all pre-selected, and sends a message to
 * whichever stay selected. initData asks the presenter for the list, and the answer arrives in
 * addData, which flags every entry as added and checked and copies them into mCheckedList. Row
 * taps flip a bean's check flag and its membership in mCheckedList. The send button hands
 * mCheckedList to the presenter, whose outcome returns through the two showSendInfo callbacks. The
 * toolbar's add action passes mList to UserCheckAndAddShipperActivity and closes this screen.
 */
package com.eltetor.wuliubang.backtrip.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.eltetor.wuliubang.backtrip.R;
import com.eltetor.wuliubang.backtrip.base.BaseActivity;
import com.eltetor.wuliubang.backtrip.base.BasePresenter;
import com.eltetor.wuliubang.backtrip.bean.UserContractBean;
import com.eltetor.wuliubang.backtrip.contract.HavedShipperContract;
import com.eltetor.wuliubang.backtrip.presenter.HavedShipperPresenterImpl;
import com.eltetor.wuliubang.backtrip.ui.CustomAlertDialog;
import com.eltetor.wuliubang.backtrip.ui.CustomProgressDialog;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;
import com.eltetor.wuliubang.backtrip.view.recycleradapter.UserQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 显示已经添加了货主的页面
 */

public class HavedShipperActivity extends BaseActivity implements HavedShipperContract.View, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private UserQuickAdapter mUserQuickAdapter;
    private LinearLayoutManager mLayoutManager;
    private Button mBtnSendMsg;
    private HavedShipperPresenterImpl mHavedShipperPresenter;
    /**
     * Beans currently selected; this is exactly what the send button submits, so it must stay in
     * step with each bean's check flag.
     */
    private List<UserContractBean.UserBean> mCheckedList = new ArrayList<>();
    /**
     * Starts as the adapter's first, empty backing list; after addData or any row tap it refers to
     * the same list object as mCheckedList, so the add action forwards the current selection.
     */
    private List<UserContractBean.UserBean> mList = new ArrayList<>();

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initSetting(Toolbar mToolbar, TextView mTvTitle, TextView mTvAdd) {
        mToolbar.setTitle("");
        mTvTitle.setText("选择货主");
        mToolbar.setNavigationIcon(R.mipmap.back_arrows);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BackTripListActivity.class);
            }
        });
        mTvAdd.setVisibility(View.VISIBLE);
        mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(),UserCheckAndAddShipperActivity.class);
                // The list travels as a Serializable extra under the key "list", which
                // UserCheckAndAddShipperActivity reads back; every bean in it must be serializable
                // for the intent to be written.
                intent.putExtra("list", (Serializable) mList);
                startActivity(intent);
                // This screen is closed because the next one shows these shippers again, merged at
                // the top of its own list.
                finish();
                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
            }
        });
    }

    @Override
    protected void initData() {
        // The request is asynchronous; rows appear only once the presenter calls addData.
        mHavedShipperPresenter.getUserSlipperInfo();
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Log.i(TAG, "SimpleOnItemClick: 点击了" + position);
                List<UserContractBean.UserBean> data = adapter.getData();
                UserContractBean.UserBean userContractBean = data.get(position);
                CheckBox checkedUser = view.findViewById(R.id.cb_check);

                // The state is read before anything changes: a checked row becomes unchecked and
                // leaves mCheckedList, an unchecked one joins it; unlike the row-tap branch below,
                // the box itself is not set here.
                if(checkedUser.isChecked()){
                    userContractBean.setCheck(false);
                    mCheckedList.remove(userContractBean);
                }else{
                    userContractBean.setCheck(true);
                    mCheckedList.add(userContractBean);
                }
            }
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                List<UserContractBean.UserBean> data = baseQuickAdapter.getData();
                UserContractBean.UserBean userContractBean = data.get(position);
                CheckBox checkedUser = view.findViewById(R.id.cb_check);

                // For a whole-row tap the box is set by hand together with the bean flag, so the
                // view, the bean and mCheckedList agree; tapping a checked row unchecks it and
                // drops that bean from the selection.
                if(checkedUser.isChecked()){
                    userContractBean.setCheck(false);
                    checkedUser.setChecked(false);
                    mCheckedList.remove(userContractBean);
                }else{
                    userContractBean.setCheck(true);
                    checkedUser.setChecked(true);
                    mCheckedList.add(userContractBean);
                }
                mList = mCheckedList;
            }
        });
        }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_recycler_norefresh_list);
        mBtnSendMsg = findViewById(R.id.btn_send_msg);
        mBtnSendMsg.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter begins on the empty mList; addData later swaps in the fetched list with
        // setNewData.
        mUserQuickAdapter = new UserQuickAdapter(mList);
        mRecyclerView.setAdapter(mUserQuickAdapter);

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected BasePresenter createPresenter() {
        mHavedShipperPresenter = new HavedShipperPresenterImpl(this);
        return mHavedShipperPresenter;
    }

    @Override
    protected void onChildResume() {

    }

    @Override
    public void showSendInfoToServerSuccess() {
        // Closes the progress dialog opened in onClick before the result dialog appears.
        CustomProgressDialog.closeDialog();
        CustomAlertDialog.showDialog(this, "提交信息成功", "短信发送成功!货主将会在第一时间收到您发送的信息", "确定", new CustomAlertDialog.OnDialogListener() {
            @Override
            public void myClick() {
                startActivity(BackTripListActivity.class);

            }
        });
    }

    @Override
    public void showSendInfoToServerFailed(String msg) {
        CustomProgressDialog.closeDialog();
        CustomAlertDialog.showDialog(this, "提交信息", msg, "确定", null);
    }


    @Override
    public void addData(List<UserContractBean.UserBean> userSlipperBeanList) {
        // Clearing first means a repeated answer replaces the selection instead of doubling it;
        // with three shippers returned, mCheckedList holds those three, all flagged added and
        // checked, so pressing send at once sends all three.
        mCheckedList.clear();
        mCheckedList.addAll(userSlipperBeanList);
        for(int i = 0 ;i<userSlipperBeanList.size();i++){
            userSlipperBeanList.get(i).setHaved(true);
            userSlipperBeanList.get(i).setCheck(true);
            userSlipperBeanList.get(i).isCheck();
        }
        mList = mCheckedList ;
        // The adapter shows the fetched list object itself while mCheckedList is a separate list
        // over the same beans, so unchecking removes a bean from the selection but not its row.
        mUserQuickAdapter.setNewData(userSlipperBeanList);
    }

    @Override
    public void onClick(View v) {
        // An empty selection only shows a toast; no dialog opens and nothing is sent.
        if (!(mCheckedList.size() == 0)) {
            CustomProgressDialog.showDialog(this, "正在玩命加载中...");
            mHavedShipperPresenter.sendMsgListToServer(mCheckedList);
        } else {
            UIUtils.showToast("还没有选择联系人!");
        }
    }
}
