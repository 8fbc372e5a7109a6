package com.mitevex.train.sdjnts.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

/**
 * 班级下的课程，带学习进度
 */
@Entity
public class ClassCourseRPBean {

    @Id(autoincrement = true)
    private Long id;
    /** 所属班级id */
    private String myClassId;
    /** 课程id */
    private String courseId;
    private String courseName;
    /** 学习进度 */
    private String learnSpeed;

    /** 课程下的视频，只随 json 传递，不存表 */
    @Transient
    private List<VideoDownloadInfo> videos;

    @Generated
    public ClassCourseRPBean(Long id, String myClassId, String courseId, String courseName,
            String learnSpeed) {
        this.id = id;
        this.myClassId = myClassId;
        this.courseId = courseId;
        this.courseName = courseName;
        this.learnSpeed = learnSpeed;
    }

    @Generated
    public ClassCourseRPBean() {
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

    public String getCourseId() {
        return this.courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getLearnSpeed() {
        return this.learnSpeed;
    }

    public void setLearnSpeed(String learnSpeed) {
        this.learnSpeed = learnSpeed;
    }

    public List<VideoDownloadInfo> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoDownloadInfo> videos) {
        this.videos = videos;
    }
}
