/*
 * Paged list of return vehicles with pull-to-refresh and load-more. pageIndex and isRefresh are
 * shared state: onRefresh resets to page 1 and marks the next response as a replacement, while
 * onLoadMoreRequested advances the page and marks it as an append. The presenter answers through
 * addData, hideProgress, showLoadFailMsg or showNetWorkException, and the failure paths roll
 * pageIndex back so the same page is asked for again. onChildResume triggers a fresh refresh each
 * time the screen resumes.
 */
package com.eltetor.wuliubang.backtrip.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltetor.wuliubang.backtrip.R;
import com.eltetor.wuliubang.backtrip.base.BaseActivity;
import com.eltetor.wuliubang.backtrip.base.BasePresenter;
import com.eltetor.wuliubang.backtrip.bean.BackvehicleBean;
import com.eltetor.wuliubang.backtrip.contract.BackTripInfoContract;
import com.eltetor.wuliubang.backtrip.presenter.BackTripInfoPresenterImpl;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;
import com.eltetor.wuliubang.backtrip.view.recycleradapter.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class BackTripListActivity extends BaseActivity implements BackTripInfoContract.View, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    private SwipeRefreshLayout mSwipeRefreshWidget;
    private RecyclerView mRecyclerView;
    private QuickAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<BackvehicleBean.ListBean> mList = new ArrayList<>();
    private BackTripInfoPresenterImpl mBackTripPresenter;
    /**
     * 1-based number of the most recently requested page.
     */
    private int pageIndex = 1;
    /**
     * True while the pending request is a refresh; it decides whether addData replaces or appends,
     * and whether a failure rolls pageIndex back.
     */
    private boolean isRefresh = true;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initSetting(Toolbar mToolbar, TextView mTvTitle, TextView mTvAdd) {
        mToolbar.setTitle("");
        mTvTitle.setText("返程车列表");
        mToolbar.setNavigationIcon(R.mipmap.back_arrows);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BackTripApplyActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        mAdapter.setOnLoadMoreListener(this);
        mSwipeRefreshWidget.setOnRefreshListener(this);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_recycler_list);
        mSwipeRefreshWidget = findViewById(R.id.srf_refresh);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mSwipeRefreshWidget.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is built over mList, and later setNewData/addData calls change what it
        // shows.
        mAdapter = new QuickAdapter(mList);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // Inflated against the RecyclerView's parent so layout params resolve; shown when the
        // adapter has no items.
        mAdapter.setEmptyView(infalteView(R.layout.layout_empty_view));
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected BasePresenter createPresenter() {
        mBackTripPresenter = new BackTripInfoPresenterImpl(this);
        return mBackTripPresenter;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void addData(List<BackvehicleBean.ListBean> newsList) {
        if (isRefresh) {
            //移除底部提示并替换全部数据
            mAdapter.removeAllFooterView();
            // The end footer from an earlier load-more is removed so it does not sit under fresh
            // page-1 data.
            mAdapter.setNewData(newsList);
        } else {
            mAdapter.addData(newsList);
            // A page shorter than 15 is taken as the last one: 15 items leaves loading open, while
            // 9 or 0 adds the end footer.
            if (newsList.size() == 0 || newsList.size() < 15) {
                mAdapter.addFooterView(View.inflate(getApplicationContext(), R.layout.end_view, null));
            }
            // Switches back to refresh mode after each append, so the next response replaces data
            // unless onLoadMoreRequested clears the flag again.
            isRefresh = true;
        }
    }

    @Override
    public void hideProgress() {
        mSwipeRefreshWidget.setRefreshing(false);
    }

    @Override
    public void showLoadFailMsg() {
        if (!isRefresh) {
            //加载更多失败，页码退回，重试时再请求这一页
            pageIndex--;
        }
        mAdapter.showLoadMoreFailedView();
    }

    @Override
    public void showNetWorkException() {
        if (!isRefresh) {
            pageIndex--;
        }
        // The refresh spinner is stopped here, since hideProgress may not be called on this path.
        mSwipeRefreshWidget.setRefreshing(false);
        UIUtils.showToast("网络连接失败");
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        isRefresh = true;
        mBackTripPresenter.loadData(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        isRefresh = false;
        // Incremented before the request, which is why the failure callbacks decrement it.
        pageIndex++;
        mBackTripPresenter.loadData(pageIndex);
    }

    //用于设置空View的布局
    private View infalteView(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // attachToRoot is false, so the view gets the parent's layout params without being added
        // to it.
        return inflater.inflate(layoutId, (ViewGroup) mRecyclerView.getParent(), false);
    }

    @Override
    protected void onChildResume() {
        //重新获取数据
        onRefresh();

    }


}
