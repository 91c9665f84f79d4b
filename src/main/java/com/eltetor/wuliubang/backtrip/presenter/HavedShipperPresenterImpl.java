/*
 * Drives the page that lists shippers the user already has. It asks the model for locally saved
 * shipper data, hands that data to the view, and submits the contacts the user checked, together
 * with the stored message text, to the server. It is both list listener and commit listener, so
 * the model's two kinds of result come back through the two overloads of onSuccess and onFailure.
 * The message sent is the "sendMsg" preference written when a return trip is applied for.
 */
package com.eltetor.wuliubang.backtrip.presenter;

import com.eltetor.wuliubang.backtrip.base.BasePresenter;
import com.eltetor.wuliubang.backtrip.bean.UserContractBean;
import com.eltetor.wuliubang.backtrip.contract.HavedShipperContract;
import com.eltetor.wuliubang.backtrip.listener.OnCommitDataListener;
import com.eltetor.wuliubang.backtrip.listener.OnLoadNewsListListener;
import com.eltetor.wuliubang.backtrip.model.HavedShipperModelImpl;
import com.eltetor.wuliubang.backtrip.utils.Base64Util;
import com.eltetor.wuliubang.backtrip.utils.SharePreUtils;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;
import com.eltetor.wuliubang.backtrip.utils.http.BranchPath;
import com.eltetor.wuliubang.backtrip.utils.http.Constant;

import java.util.List;

/**
 * 描述：已有货主页面控制器层实现类
 */
public class HavedShipperPresenterImpl extends BasePresenter implements HavedShipperContract.Presenter, OnLoadNewsListListener, OnCommitDataListener {
    private final HavedShipperContract.View mHavedShipperContractView;
    private final HavedShipperModelImpl mHavedShipperModel;


    public HavedShipperPresenterImpl(HavedShipperContract.View havedShipperContractView) {
        mHavedShipperContractView = havedShipperContractView;
        mHavedShipperModel = new HavedShipperModelImpl();
    }

    //获取本地保存的货主信息，回调给view层
    @Override
    public void getUserSlipperInfo() {
        //调用model层方法获取货主信息
        mHavedShipperModel.getUserSlipperInfoFromSP(this);
    }

    //将要发送的联系人信息提交到服务器
    @Override
    public void sendMsgListToServer(List<UserContractBean.UserBean> mCheckedList) {
        map.put("cid", UIUtils.getUserCid());
        map.put("oper_tel", UIUtils.getLocalNumber());
        StringBuffer sendContactsBuf = new StringBuffer();
        StringBuffer newContactsBuf = new StringBuffer();
        sendContactsBuf.append("");
        // One pass builds both strings. For example, checked A (phone "11 1", haved true) and B
        // (name "B", phone "222", haved false) give the send list "111,222" once spaces are
        // removed, and the new list "B_222".
        for (int i = 0; i < mCheckedList.size(); i++) {
            //添加到发送列表
            sendContactsBuf.append(mCheckedList.get(i).getHz_tel());
            // Commas go only between phones, never after the last one.
            if (i != mCheckedList.size() - 1) {
                sendContactsBuf.append(",");
            }
            //找到新货主信息
            Boolean haved = mCheckedList.get(i).getHaved();
            // Only contacts not flagged as haved are listed as new, as name_phone pairs joined by
            // "-".
            if (!haved) {
                if (newContactsBuf.length() > 0) {
                    newContactsBuf.append("-");
                }
                newContactsBuf.append(mCheckedList.get(i).getHz_name() + "_" + mCheckedList.get(i).getHz_tel().trim().toString());
            }
        }
        // Spaces are removed from both lists, including any inside names.
        map.put("send_contacts_str", sendContactsBuf.toString().replace(" ", ""));
        map.put("new_contacts_str", newContactsBuf.toString().replace(" ", ""));
        String sendMsg = SharePreUtils.getString(UIUtils.getContext(), "sendMsg", "");
        // The message is the text saved by the return-trip apply step, encoded with Base64Util
        // before sending.
        map.put("sms_text", Base64Util.getBase64(sendMsg));
        mHavedShipperModel.commitInfoToServer(Constant.ROOTPATH + BranchPath.COMMITSENDMSGINFO, map, this);

    }

    //获取数据成功的方法
    @Override
    public void onSuccess(List list) {
        // The locally saved shipper list is passed straight to the view.
        mHavedShipperContractView.addData(list);
    }

    //获取数据失败的方法
    @Override
    public void onFailure(String msg, Exception e) {


    }

    //获取数据网络异常方法
    @Override
    public void onNetWorkException(String msg) {
    }

    //发送信息提交到服务器的结果
    @Override
    public void onSuccess() {
        // Submit success is reported to the view with no data attached.
        mHavedShipperContractView.showSendInfoToServerSuccess();
    }

    @Override
    public void onFailure(String msg) {
        // The model's failure message is forwarded unchanged for the view to show.
        mHavedShipperContractView.showSendInfoToServerFailed(msg);
    }
}
