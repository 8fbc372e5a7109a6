package com.mitevex.train.sdjnts.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 下载的视频
 */
@Entity
public class VideoDownloadInfo {

    /** 下载状态：等待 */
    public static final int STATE_WAIT = 0;
    /** 下载状态：下载中 */
    public static final int STATE_LOADING = 1;
    /** 下载状态：暂停 */
    public static final int STATE_PAUSE = 2;
    /** 下载状态：已完成 */
    public static final int STATE_SUCCESS = 3;
    /** 下载状态：失败 */
    public static final int STATE_FAIL = 4;

    @Id(autoincrement = true)
    private Long id;
    /** 视频id */
    private String vid;
    private String title;
    /** 所属班级id */
    private String myClassId;
    /** 所属课程id */
    private String courseId;
    /** 课程视频id */
    private String myClassCourseVideoId;
    private String accountId;
    /** 下载状态 */
    private int state;
    /** 下载进度（百分比） */
    private int progress;

    @Generated
    public VideoDownloadInfo(Long id, String vid, String title, String myClassId,
            String courseId, String myClassCourseVideoId, String accountId, int state,
            int progress) {
        this.id = id;
        this.vid = vid;
        this.title = title;
        this.myClassId = myClassId;
        this.courseId = courseId;
        this.myClassCourseVideoId = myClassCourseVideoId;
        this.accountId = accountId;
        this.state = state;
        this.progress = progress;
    }

    @Generated
    public VideoDownloadInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVid() {
        return this.vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMyClassId() {
        return this.myClassId;
    }

    public void setMyClassId(String myClassId) {
        this.myClassId = myClassId;
    }

    public String getCourseId() {
        return this.courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getMyClassCourseVideoId() {
        return this.myClassCourseVideoId;
    }

    public void setMyClassCourseVideoId(String myClassCourseVideoId) {
        this.myClassCourseVideoId = myClassCourseVideoId;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
