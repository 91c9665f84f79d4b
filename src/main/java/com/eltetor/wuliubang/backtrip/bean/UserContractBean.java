/*
 * Holds shipper contacts as a list of UserBean, parsed from JSON with Gson and also built in code
 * through the five-argument constructor. Each entry carries a name, phone, user id and two flags:
 * isCheck and isHaved.
 */
package com.eltetor.wuliubang.backtrip.bean;

import java.io.Serializable;
import java.util.List;

public class UserContractBean {


    private List<UserBean> list;

    public List<UserBean> getList() {
        return list;
    }

    public void setList(List<UserBean> list) {
        this.list = list;
    }

    /**
     * Serializable, so single entries can travel in an Intent or Bundle; the outer list holder is
     * not Serializable.
     */
    public static class UserBean implements Serializable{
        private String hz_name;
        private String hz_tel;
        /**
         * Boxed Boolean, so setHaved(null) is accepted and getHaved can return null.
         */
        private Boolean isHaved = false;
        private String userId;
        /**
         * UserBean has no no-arg constructor, so when Gson builds one these initializers are
         * skipped and keys missing from the JSON leave isHaved null and isCheck false.
         */
        private boolean isCheck = true;

        /**
         * Both flags are overwritten from the arguments, so the field defaults only matter for
         * objects not made here.
         */
        public UserBean(String hz_name, String hz_tel,String userId,boolean isCheck,boolean isHaved) {
            this.hz_name = hz_name;
            this.hz_tel = hz_tel;
            this.userId = userId;
            this.isCheck = isCheck;
            this.isHaved = isHaved;
        }

        public String getHz_name() {
            return hz_name;
        }

        public void setHz_name(String hz_name) {
            this.hz_name = hz_name;
        }

        public String getHz_tel() {
            return hz_tel;
        }

        public void setHz_tel(String hz_tel) {
            this.hz_tel = hz_tel;
        }

        public Boolean getHaved() {
            return isHaved;
        }

        public void setHaved(Boolean haved) {
            isHaved = haved;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        @Override
        public String toString() {
            // Lists every field for logging; null values print as "null".
            return "UserBean{" +
                    "hz_name='" + hz_name + '\'' +
                    ", hz_tel='" + hz_tel + '\'' +
                    ", userId='" + userId + '\'' +
                    ", isCheck=" + isCheck +
                    ", isHaved=" + isHaved +
                    '}';
        }
    }
}
