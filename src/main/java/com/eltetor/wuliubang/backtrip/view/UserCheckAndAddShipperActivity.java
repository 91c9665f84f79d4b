/*
 * Lists the user's contacts for choosing shippers, merged with any shippers already added that
 * arrive in the "list" extra. initVariables reads that extra, initData asks the presenter for
 * contacts, and the answer reaches addData, which puts the already-added shippers first and
 * pre-selects them. Taps keep mCheckedList in step with each bean's check flag, and the send
 * button submits mCheckedList. The outcome is shown in a plain AlertDialog.
 */
package com.eltetor.wuliubang.backtrip.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.eltetor.wuliubang.backtrip.contract.UserCheckAndAddShipperContract;
import com.eltetor.wuliubang.backtrip.presenter.UserCheckAndAddShipperPresenterImpl;
import com.eltetor.wuliubang.backtrip.ui.CustomProgressDialog;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;
import com.eltetor.wuliubang.backtrip.view.recycleradapter.UserQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 用户选择页面活动
 */

public class UserCheckAndAddShipperActivity extends BaseActivity implements View.OnClickListener, UserCheckAndAddShipperContract.View {

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private UserQuickAdapter mUserQuickAdapter;
    private Button mBtnSendMsg;
    /**
     * Empty backing list the adapter starts with; addData appends to the adapter rather than
     * replacing its data.
     */
    private List<UserContractBean.UserBean> mList = new ArrayList<>();
    /**
     * Selected beans that the send button submits.
     */
    private List<UserContractBean.UserBean> mCheckedList = new ArrayList<>();
    private UserCheckAndAddShipperPresenterImpl mUserCheckAndAddShipperPresenter;
    /**
     * Null when the intent has no "list" extra, and then addData merges nothing.
     */
    private List<UserContractBean.UserBean> mHavedList;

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
    }

    @Override
    protected void initData() {
        //请求数据
        mUserCheckAndAddShipperPresenter.getUserContact();
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {


            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Log.i(TAG, "SimpleOnItemClick: 选中" + position);
                List<UserContractBean.UserBean> data = baseQuickAdapter.getData();
                UserContractBean.UserBean userContractBean = data.get(position);
                CheckBox checkedBox = view.findViewById(R.id.cb_check);
                // Read before changing: the box, the bean flag and mCheckedList are flipped
                // together, so a checked row becomes unchecked and leaves the selection.
                if (checkedBox.isChecked()) {
                    userContractBean.setCheck(false);
                    checkedBox.setChecked(false);
                    mCheckedList.remove(userContractBean);
                } else {
                    userContractBean.setCheck(true);
                    checkedBox.setChecked(true);
                    mCheckedList.add(userContractBean);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only clicks on the check box child are handled; other child views are ignored.
                switch (view.getId()) {
                    case R.id.cb_check:
                        List<UserContractBean.UserBean> data = adapter.getData();
                        UserContractBean.UserBean userContractBean = data.get(position);
                        // The clicked child is the check box itself, and findViewById on a view
                        // returns that view when its own id matches.
                        CheckBox checkedBox = view.findViewById(R.id.cb_check);
                        if (checkedBox.isChecked()) {
                            userContractBean.setCheck(false);
                            mCheckedList.remove(userContractBean);
                        } else {
                            userContractBean.setCheck(true);
                            mCheckedList.add(userContractBean);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstnceState) {
        setContentView(R.layout.activity_base_recycler_norefresh_list);
        mBtnSendMsg = findViewById(R.id.btn_send_msg);
        mBtnSendMsg.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mUserQuickAdapter = new UserQuickAdapter(mList);
        mRecyclerView.setAdapter(mUserQuickAdapter);
    }

    @Override
    protected void initVariables() {
        // Unchecked cast of the Serializable list that HavedShipperActivity puts under "list".
        mHavedList = (List<UserContractBean.UserBean>) getIntent().getSerializableExtra("list");
    }

    @Override
    protected BasePresenter createPresenter() {
        mUserCheckAndAddShipperPresenter = new UserCheckAndAddShipperPresenterImpl(this);
        return mUserCheckAndAddShipperPresenter;
    }

    @Override
    protected void onChildResume() {

    }

    @Override
    public void onClick(View v) {
        // Nothing is sent and only a toast shows when no contact is selected.
        if (!(mCheckedList.size() == 0)) {
            CustomProgressDialog.showDialog(this, "正在玩命加载中");
            mUserCheckAndAddShipperPresenter.sendMsgListToServer(mCheckedList);
        } else {
            UIUtils.showToast("还没有选择联系人!");
        }

    }

    @Override
    public void showSendInfoToServerSuccess() {
        CustomProgressDialog.closeDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提交信息成功");
        builder.setMessage("短信发送成功!货主将会在第一时间收到您发送的信息");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming returns to the list screen, while the failure dialog below only
                // dismisses and leaves the selection as it was.
                startActivity(BackTripListActivity.class);

            }
        });
        builder.show();
    }

    @Override
    public void showSendInfoToServerFailed(String msg) {
        CustomProgressDialog.closeDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提交信息");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void addData(List<UserContractBean.UserBean> newList) {

        /**
         * 把已经添加过的货主标记为选中,
         * 从新加载的列表中移除电话号码相同的重复数据,
         * 再把已添加的货主放到列表最前面并加入选中集合
         */
        if (mHavedList != null) {
            // Example with phone numbers: newList [A, B, C] and mHavedList [B]. At i=0, A matches
            // nothing; at i=1, B matches and is removed, and i-- makes the next pass look at index
            // 1 again, now holding C, which matches nothing. newList ends as [A, C], becomes [B,
            // A, C] after the insert below, and mCheckedList gains B.
            for (int i = 0; i < newList.size(); i++) {
                // Allows at most one removal per index, so a second matching entry in mHavedList
                // cannot delete the element that slides into place unexamined.
                boolean removed = false;
                for (int j = 0; j < mHavedList.size(); j++) {
                    // Marks each added shipper as checked and added; repeating this on later
                    // passes changes nothing.
                    mHavedList.get(j).setCheck(true);
                    mHavedList.get(j).setHaved(true);
                    if (!removed && newList.get(i).getHz_tel().equals(mHavedList.get(j).getHz_tel())) {
                        newList.remove(i);
                        removed = true;
                    }
                }
                if (removed) {
                    i--;
                }
            }
            // Already-added shippers go to the front of the list.
            newList.addAll(0, mHavedList);
            // Seeding the selection means they are sent even if the user taps nothing.
            mCheckedList.addAll(mHavedList);
        }

        // Each call appends, so the adapter keeps rows from earlier calls.
        mUserQuickAdapter.addData(newList);
    }

}
