package com.mitevex.train.sdjnts.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

/**
 * 下载的班级：脚本以 json 传入，带着它的课程和课程下的视频
 */
@Entity
public class ClassInfo {

    @Id(autoincrement = true)
    private Long id;
    /** 班级id */
    private String myClassId;
    private String className;
    /** 账号类型 */
    private int accountType;
    /** 账号id */
    private String accountId;

    /** 班级下的课程，只随 json 传递，不存表 */
    @Transient
    private List<ClassCourseRPBean> courses;

    @Generated
    public ClassInfo(Long id, String myClassId, String className, int accountType,
            String accountId) {
        this.id = id;
        this.myClassId = myClassId;
        this.className = className;
        this.accountType = accountType;
        this.accountId = accountId;
    }

    @Generated
    public ClassInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMyClassId() {
        return this.myClassId;
    }

    public void setMyClassId(String myClassId) {
        this.myClassId = myClassId;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getAccountType() {
        return this.accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public List<ClassCourseRPBean> getCourses() {
        return courses;
    }

    public void setCourses(List<ClassCourseRPBean> courses) {
        this.courses = courses;
    }
}
