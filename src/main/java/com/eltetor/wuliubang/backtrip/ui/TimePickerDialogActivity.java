/*
 * Lets the user pick a moment within the next two days (today or tomorrow, morning or afternoon,
 * hour 01 to 12) in a dialog-like activity. Scroll listeners keep the current choices in fields,
 * and the confirm button turns them into a timestamp string. That string is stored under "strTime"
 * in the "user" preferences and returned to the caller with result code 2. Cancelling or touching
 * outside the window only rewrites the stored "strTime", and pausing the activity finishes it.
 */
package com.eltetor.wuliubang.backtrip.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eltetor.wuliubang.backtrip.R;
import com.eltetor.wuliubang.backtrip.utils.PickerView;
import com.eltetor.wuliubang.backtrip.utils.SharePreUtils;
import com.eltetor.wuliubang.backtrip.utils.StringUtils;
import com.eltetor.wuliubang.backtrip.utils.TimeUtil;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * for:     对话框式日期滚动选择月份、日、上下午、时间
 */
public class TimePickerDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Captured once in init, so "今天" means the day the picker was opened, even if it is confirmed
     * after midnight.
     */
    private Calendar calendar;
    private PickerView datePicker, mOrAfter, hourPicker;
    private TextView btn_tvCancle, btn_tvSelect;
    /**
     * These defaults match the pickers' starting positions in init, so confirming without
     * scrolling yields 今天, 上午, 01.
     */
    private String selectDate = "今天", selectMorAfter = "上午", selectHour = "01";
    private Context mContext;
    /**
     * Each holds 0 or 1 and is set in getSelectTime: whole days to add for 明天, and half days to
     * add for 下午.
     */
    private long dateInte = 0, mOrAfterInte = 0;
    private long timeHour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with FLAG_WATCH_OUTSIDE_TOUCH below, touches outside the window pass to the
        // windows behind while this activity still gets an ACTION_OUTSIDE event, which
        // onTouchEvent uses to close it.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.date_time_picker);
        init();
    }

    /***
     * 空白区域检测时，保持会话关闭的状态
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        // An outside touch is consumed (returns true) and closes the picker like cancel, without
        // setting a result.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            //空白区域 自动关闭对话框
            checkStrTime();
            this.finish();
        } else {
            //其他触摸事件交给父类处理
            handled = super.onTouchEvent(event);
        }
        return handled;
    }
    /***
     *检测sp缓存中会话内容是否为空
     */
    private void checkStrTime() {
        // Writes back the stored value unchanged when it is non-empty, and otherwise writes an
        // empty string, so a missing key ends up stored as "".
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String mStrTime = sp.getString("strTime", "");
        if (!StringUtils.isEmpty(mStrTime)) {
            // 则继续保持该会话
            saveSharePreferences(mStrTime);
        } else {
            //否则清除在sp中保存的值。
            saveSharePreferences("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No result is set on this path, so the caller gets no "strTime" extra.
            case R.id.tv_cancle:
                //不做任何改变，直接退出
                checkStrTime();
                finish();
                break;

            // getSelectTime must run before finish, because the result it sets is what the caller
            // receives.
            case R.id.tv_select:
                //将用户选择的值传递给父类
                getSelectTime();
                finish();
                break;
        }
    }

    /**
     * Both the date string and the offsets come from the picker fields, and the pickers cannot
     * hold any value outside their lists.
     */
    private void getSelectTime() {
        // 保存用户选择的值
        SharePreUtils.saveString(UIUtils.getContext(), "selectDate", selectDate + selectMorAfter + selectHour);
        // 用户选择的日期状态进行时间戳设置，"今天"置为0天，"明天"置为1天
        String currentDate = "";
        // Both branches build today's date, so "明天" takes effect only through dateInte.
        if (selectDate.equals("今天")) {
            dateInte = 0;
            currentDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            dateInte = 1;
            currentDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        }
        // 用户选择的时间状态进行时间戳设置，"上午"置为0小时，"下午"置为12小时
        if (selectMorAfter.equals("上午")) {
            mOrAfterInte = 0;
        } else {
            // Example: 明天, 下午, 12 parses today at 00:00:00, then adds 1*86400 + 1*43200 = 129600,
            // which is 36 hours if the stamp counts seconds, giving noon tomorrow. 上午 12 gives
            // midnight.
            mOrAfterInte = 1;
        }
        // 将用户选择的"年-月-日"转换为时间戳，12点按0点算：上午12点为0点，下午12点为12点
        long currentStrTime = TimeUtil.getTimeStamp(currentDate + " " + (selectHour.equals("12") ? "00" : selectHour) + ":00:00", "yyyy-MM-dd HH:mm:ss");
        /***
         * 已知 currentStrTime 为当前时间，要得到以后的时间时间戳
         *  日期/24小时                         ==> dateInte
         *  上午/下午 ==> 0 / 1         ==>mOrAfterInte
         *
         */
        currentStrTime += dateInte * 24 * 60 * 60 + mOrAfterInte * 12 * 60 * 60;
        // 将时间戳转换为字符串
        String strTime = TimeUtil.getStrTime(currentStrTime + "");

        // 将该值保存在SharePreferences中
        saveSharePreferences(strTime);

        // The same string has just been committed to preferences, so the caller can read it from
        // either place.
        Intent intent = new Intent();
        intent.putExtra("strTime", strTime);
        setResult(2, intent);

    }

    /***
     * 将该值保存在SharePreferences中
     */
    private void saveSharePreferences(String strTime) {
        // commit writes synchronously, so the value is stored before finish runs.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("strTime", strTime);
        //提交修改
        edit.commit();
    }

    /***
     * 初始化控件
     */
    private void init() {
        calendar = Calendar.getInstance(Locale.CHINA);
        datePicker = findViewById(R.id.date_pv);
        mOrAfter = findViewById(R.id.m_after_pv);
        hourPicker = findViewById(R.id.hours_pv);
        btn_tvCancle = findViewById(R.id.tv_cancle);
        btn_tvSelect = findViewById(R.id.tv_select);

        List<String> dateList = new ArrayList<>();
        List<String> mOrAfterList = new ArrayList<>();
        List<String> hoursList = new ArrayList<>();
        dateList.add("今天");
        dateList.add("明天");
        mOrAfterList.add("上午");
        mOrAfterList.add("下午");
        mOrAfter.setSelected(0);
        // Hours 01 to 09 are zero-padded and 10, 11, 12 follow, giving twelve entries that fit the
        // "HH" field parsed later.
        for (int i = 1; i < 10; i++) {
            hoursList.add("0" + i);
        }
        hoursList.add("10");
        hoursList.add("11");
        hoursList.add("12");
        datePicker.setData(dateList);
        mOrAfter.setData(mOrAfterList);
        hourPicker.setData(hoursList);
        //日期状态选择初始为0->今天
        datePicker.setSelected(0);
        //上下午选择初始为0—>上午
        mOrAfter.setSelected(0);
        //时间选择初始为0->01
        hourPicker.setSelected(0);
        btn_tvSelect.setOnClickListener(this);
        btn_tvCancle.setOnClickListener(this);
        //对日期进行滚动设置
        datePicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Each scroll saves the choice right away, but confirming overwrites "selectDate"
                // with the combined date, half-day and hour string.
                selectDate = text;
                // 保存用户选择的值
                SharePreUtils.saveString(UIUtils.getContext(), "selectDate", selectDate);
            }
        });
        //对上下午进行滚动设置
        mOrAfter.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectMorAfter = text;
                // 保存用户选择的值
                SharePreUtils.saveString(UIUtils.getContext(), "selectMorAfter", selectMorAfter);
            }
        });
        //对时间进行滚动设置
        hourPicker.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // The hour is kept only in this field and saved only on confirm.
                selectHour = text;
            }
        });
    }

    // 离开界面时直接关闭
    @Override
    protected void onPause() {
        // Leaving the screen closes the picker, so it never resumes with stale choices, and no
        // result is set on that path.
        super.onPause();
        finish();
    }
}
