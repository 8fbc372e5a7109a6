/*
 * Models the reply of the timing request and the course progress JSON. An outer status pair wraps
 * attribute.data, which carries its own status pair plus a course id and a learn rate. There are
 * only getters, so instances are filled by a JSON mapper that sets fields by name.
 */
package com.mitevex.train.sdjnts.Bean;

/**
 * 计时接口的返回(也用于课程进度json)
 * {respCode, respDesc, attribute:{data:{respCode, respDesc, courseId, courseLearnRate}}}
 */
public class PlayVideoProgress {
    private int respCode;
    private String respDesc;
    private AttributeBean attribute;

    public int getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public AttributeBean getAttribute() {
        return attribute;
    }

    public static class AttributeBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean {
        /**
         * Unlike the outer int respCode, this one is a String, so checks against it must compare
         * text.
         */
        private String respCode;
        private String respDesc;
        private String courseId;
        private String courseLearnRate;

        public String getRespCode() {
            return respCode;
        }

        public String getRespDesc() {
            return respDesc;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCourseLearnRate() {
            return courseLearnRate;
        }
    }
}
