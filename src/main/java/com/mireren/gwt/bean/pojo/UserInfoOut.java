/*
 * Nested holder for a user profile: a BasicInfoBean with agent code, grade description, name and
 * mobile; a business status and identity card string; and a list of IdCardInfoBean entries, each
 * with an affix type, affix URL and user id. Every member is a plain getter and setter pair with
 * no defaults, so unset strings, the nested bean and the list all read back as null.
 */
package com.mireren.gwt.bean.pojo;

import java.util.List;

public class UserInfoOut {

    private BasicInfoBean basicInfo;
    private String bussinesStatus;
    private String identityCard;
    /**
     * Null, not empty, until setIdCardInfo is called, so check for null before iterating.
     */
    private List<IdCardInfoBean> idCardInfo;

    public BasicInfoBean getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(BasicInfoBean basicInfo) {
        this.basicInfo = basicInfo;
    }

    public String getBussinesStatus() {
        return bussinesStatus;
    }

    public void setBussinesStatus(String bussinesStatus) {
        this.bussinesStatus = bussinesStatus;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public List<IdCardInfoBean> getIdCardInfo() {
        return idCardInfo;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getIdCardInfo.
     */
    public void setIdCardInfo(List<IdCardInfoBean> idCardInfo) {
        this.idCardInfo = idCardInfo;
    }

    /**
     * Static nested class, so it can be created without an enclosing UserInfoOut instance.
     */
    public static class BasicInfoBean {

        private String agentCode;
        private String agentGradeDesc;
        private String agentName;
        private String mobile;

        public String getAgentCode() {
            return agentCode;
        }

        public void setAgentCode(String agentCode) {
            this.agentCode = agentCode;
        }

        public String getAgentGradeDesc() {
            return agentGradeDesc;
        }

        public void setAgentGradeDesc(String agentGradeDesc) {
            this.agentGradeDesc = agentGradeDesc;
        }

        public String getAgentName() {
            return agentName;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    /**
     * One element of the idCardInfo list; nothing here ties its userId to the outer record.
     */
    public static class IdCardInfoBean {

        private String affixType;
        private String affixUrl;
        private String userId;

        public String getAffixType() {
            return affixType;
        }

        public void setAffixType(String affixType) {
            this.affixType = affixType;
        }

        public String getAffixUrl() {
            return affixUrl;
        }

        public void setAffixUrl(String affixUrl) {
            this.affixUrl = affixUrl;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
