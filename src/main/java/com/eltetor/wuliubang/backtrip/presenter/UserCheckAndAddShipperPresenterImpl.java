/*
 * Handles the page where the user picks shippers from the phone's contacts. The model reads
 * contacts from a local database, the view shows them, and the checked contacts are submitted to
 * the server along with the stored message text. The submit sends the user cid, the local number,
 * a comma-joined phone list of all checked contacts, a list of contacts not yet known as shippers,
 * and the Base64-encoded "sendMsg" preference. Results return through onSuccess(List) for the
 * contact load and through onSuccess() or onFailure for the submit.
 */
package com.eltetor.wuliubang.backtrip.presenter;

import com.eltetor.wuliubang.backtrip.base.BasePresenter;
import com.eltetor.wuliubang.backtrip.bean.UserContractBean;
import com.eltetor.wuliubang.backtrip.contract.UserCheckAndAddShipperContract;
import com.eltetor.wuliubang.backtrip.listener.OnCommitDataListener;
import com.eltetor.wuliubang.backtrip.listener.OnGetDataFromSqlListener;
import com.eltetor.wuliubang.backtrip.model.UserCheckAndAddShipperModelImpl;
import com.eltetor.wuliubang.backtrip.utils.Base64Util;
import com.eltetor.wuliubang.backtrip.utils.SharePreUtils;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;
import com.eltetor.wuliubang.backtrip.utils.http.BranchPath;
import com.eltetor.wuliubang.backtrip.utils.http.Constant;

import java.util.List;

/**
 * 描述：用户验证和添加货主控制层实现类
 */
public class UserCheckAndAddShipperPresenterImpl extends BasePresenter implements UserCheckAndAddShipperContract.Presenter, OnGetDataFromSqlListener, OnCommitDataListener {
    private final UserCheckAndAddShipperContract.View mUserCheckAndAddShipperContractView;
    private final UserCheckAndAddShipperModelImpl mUserCheckAndAddShipperModel;

    public UserCheckAndAddShipperPresenterImpl(UserCheckAndAddShipperContract.View userCheckAndAddShipperContractView) {
        mUserCheckAndAddShipperContractView = userCheckAndAddShipperContractView;
        mUserCheckAndAddShipperModel = new UserCheckAndAddShipperModelImpl();
    }

    //获取本地的通讯录数据
    @Override
    public void getUserContact() {
        // The contacts come back through onSuccess(List) below.
        mUserCheckAndAddShipperModel.getUserContactFromSql(this);
    }

    //获取数据成功的方法
    @Override
    public void onSuccess(List list) {
        mUserCheckAndAddShipperContractView.addData(list);
    }


    //将选中的联系人信息提交到服务器
    @Override
    public void sendMsgListToServer(List<UserContractBean.UserBean> mCheckedList) {
        // Clearing first means only the keys set below are sent.
        map.clear();
        map.put("cid", UIUtils.getUserCid());
        map.put("oper_tel", UIUtils.getLocalNumber());
        StringBuffer sendContactsBuf = new StringBuffer();
        StringBuffer newContactsBuf = new StringBuffer();
        sendContactsBuf.append("");
        // For example, checked A (phone "1 2", already a shipper) and B (phone "3", not yet one)
        // give the send list "12,3" after spaces are stripped, and the new list "B_3".
        for (int i = 0; i < mCheckedList.size(); i++) {
            //添加到发送列表
            sendContactsBuf.append(mCheckedList.get(i).getHz_tel());
            // The separator is skipped after the last entry, so an empty checklist yields an empty
            // send list.
            if (i != mCheckedList.size() - 1) {
                sendContactsBuf.append(",");
            }
            //找到新货主信息
            Boolean haved = mCheckedList.get(i).getHaved();
            // Contacts not flagged as haved are collected as name_phone pairs, with "-" added
            // before each pair from the second one on.
            if (!haved) {
                if (newContactsBuf.length() > 0) {
                    newContactsBuf.append("-");
                }
                // The phone is trimmed here, and any spaces left in the name or phone are stripped
                // when the map is filled.
                newContactsBuf.append(mCheckedList.get(i).getHz_name() + "_" + mCheckedList.get(i).getHz_tel().trim().toString());
            }
        }
        map.put("send_contacts_str", sendContactsBuf.toString().replace(" ", ""));
        map.put("new_contacts_str", newContactsBuf.toString().replace(" ", ""));
        String sendMsg = SharePreUtils.getString(UIUtils.getContext(), "sendMsg", "");
        // The message is the text saved under "sendMsg" when the return trip was applied for,
        // encoded with Base64Util.
        map.put("sms_text", Base64Util.getBase64(sendMsg));
        mUserCheckAndAddShipperModel.commitInfoToServer(Constant.ROOTPATH + BranchPath.COMMITSENDMSGINFO, map, this);

    }

    @Override
    public void onSuccess() {
        // Submit success is reported to the view with no data attached.
        mUserCheckAndAddShipperContractView.showSendInfoToServerSuccess();
    }

    @Override
    public void onFailure(String msg) {
        // The failure message is forwarded unchanged.
        mUserCheckAndAddShipperContractView.showSendInfoToServerFailed(msg);
    }
}
