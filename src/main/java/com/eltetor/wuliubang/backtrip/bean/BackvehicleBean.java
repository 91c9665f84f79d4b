/*
 * Gson target for the trip list response: count and totalPages are read into fields but only list
 * has a getter.
 */
package com.eltetor.wuliubang.backtrip.bean;

import java.util.ArrayList;

public class BackvehicleBean {

    private String count;
    private int totalPages;
    private ArrayList<ListBean> list;

    public ArrayList<ListBean> getList() {
        return list;
    }

    /**
     * One list entry; JSON keys must match the field names, and every value, including the weight,
     * is kept as a String.
     */
    public static class ListBean {
        public String getBegin_adrs() {
            return begin_adrs;
        }

        public String getEnd_adrs() {
            return end_adrs;
        }

        public String getBack_time() {
            return back_time;
        }

        public String getCar_weight() {
            return car_weight;
        }

        public String getMt() {
            return mt;
        }

        private String begin_adrs;
        private String end_adrs;
        private String car_weight;
        private String back_time;
        private String mt;


    }
}
