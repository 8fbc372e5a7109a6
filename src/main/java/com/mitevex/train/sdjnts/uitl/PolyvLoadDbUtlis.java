/*
 * Keeps offline video downloads in three greenDAO tables (classes, their courses, and videos) and
 * drives the downloader for each video. Class details from the React Native side are merged in by
 * business keys, and each video keeps its existing download state and progress. Adding, starting,
 * stopping and deleting call the downloader for a vid, and the listener writes state and percent
 * back into the video's row. After changes, the list of classes that have downloads is serialized
 * with Gson and sent to the JavaScript side whenever a React context is live.
 */
package com.mitevex.train.sdjnts.uitl;

import android.app.Activity;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.download.IPolyvDownloaderProgressListener;
import com.easefun.polyvsdk.download.PolyvDownloader;
import com.facebook.react.bridge.ReactContext;
import com.google.gson.Gson;
import com.mitevex.train.sdjnts.MainApplication;
import com.mitevex.train.sdjnts.greendao.ClassCourseRPBean;
import com.mitevex.train.sdjnts.greendao.ClassCourseRPBeanDao;
import com.mitevex.train.sdjnts.greendao.ClassInfo;
import com.mitevex.train.sdjnts.greendao.ClassInfoDao;
import com.mitevex.train.sdjnts.greendao.DaoSession;
import com.mitevex.train.sdjnts.greendao.VideoDownloadInfo;
import com.mitevex.train.sdjnts.greendao.VideoDownloadInfoDao;
import com.mitevex.train.sdjnts.js.JsEventSender;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频下载的存储：班级、课程、视频三张表（greenDAO），由保利下载器驱动，
 * 进度、完成和下载列表通过 JsEventSender 告诉 RN。
 */
public class PolyvLoadDbUtlis {

    private static PolyvLoadDbUtlis instance;

    /**
     * The application supplies the DAO session and also identifies which process instance this
     * singleton belongs to.
     */
    private final MainApplication application;
    private final ClassInfoDao classInfoDao;
    private final ClassCourseRPBeanDao courseDao;
    private final VideoDownloadInfoDao videoDao;
    private final Gson gson = new Gson();
    /** 当前账号：最近保存的班级的账号id */
    private String accountId;

    private PolyvLoadDbUtlis(MainApplication application) {
        this.application = application;
        DaoSession daoSession = application.getDaoSession();
        classInfoDao = daoSession.getClassInfoDao();
        courseDao = daoSession.getClassCourseRPBeanDao();
        videoDao = daoSession.getVideoDownloadInfoDao();
        // After a restart, restores the current account from the class row with the highest id;
        // with an empty table, accountId stays null.
        List<ClassInfo> last = classInfoDao.queryBuilder().orderDesc(ClassInfoDao.Properties.Id).limit(1).list();
        if (!last.isEmpty()) {
            accountId = last.get(0).getAccountId();
        }
    }

    /**
     * 一个应用一个存储
     */
    public static synchronized PolyvLoadDbUtlis getInstance() {
        // The instance is rebuilt when the application instance changes, so the DAOs always come
        // from the current application's session.
        if (instance == null || instance.application != MainApplication.getInstance()) {
            instance = new PolyvLoadDbUtlis(MainApplication.getInstance());
        }
        return instance;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * 保存班级及其课程和视频；已有的视频保留下载状态和进度
     */
    public void needAddClassDetailInfo(ClassInfo classInfo) {
        if (classInfo == null) {
            return;
        }
        // The saved class's account becomes current before the videos below are stamped with it.
        accountId = classInfo.getAccountId();
        ClassInfo oldClass = classInfoDao.queryBuilder()
                .where(ClassInfoDao.Properties.MyClassId.eq(classInfo.getMyClassId())).limit(1).unique();
        if (oldClass != null) {
            // Reusing the stored primary key makes insertOrReplace overwrite the existing row
            // instead of adding a second row for the same class; courses and videos below use the
            // same approach.
            classInfo.setId(oldClass.getId());
        }
        classInfoDao.insertOrReplace(classInfo);
        // 脚本传来的对象带着课程列表，不留在会话缓存里
        classInfoDao.detach(classInfo);
        if (classInfo.getCourses() != null) {
            for (ClassCourseRPBean course : classInfo.getCourses()) {
                // Courses and videos link to the class by its business id, not its row id, so the
                // links survive when rows are re-saved.
                course.setMyClassId(classInfo.getMyClassId());
                ClassCourseRPBean oldCourse = courseDao.queryBuilder()
                        .where(ClassCourseRPBeanDao.Properties.MyClassId.eq(classInfo.getMyClassId()),
                                ClassCourseRPBeanDao.Properties.CourseId.eq(course.getCourseId()))
                        .limit(1).unique();
                if (oldCourse != null) {
                    course.setId(oldCourse.getId());
                }
                courseDao.insertOrReplace(course);
                courseDao.detach(course);
                if (course.getVideos() == null) {
                    continue;
                }
                for (VideoDownloadInfo video : course.getVideos()) {
                    video.setMyClassId(classInfo.getMyClassId());
                    video.setCourseId(course.getCourseId());
                    video.setAccountId(accountId);
                    // Videos are matched by vid across all classes, so a vid listed under two
                    // courses ends up as one row, pointing at whichever class and course were
                    // saved last.
                    VideoDownloadInfo oldVideo = getVideoByVid(video.getVid());
                    if (oldVideo != null) {
                        video.setId(oldVideo.getId());
                        video.setState(oldVideo.getState());
                        video.setProgress(oldVideo.getProgress());
                    }
                    videoDao.insertOrReplace(video);
                }
            }
        }
        // Sent once, after the whole class is saved, rather than once per video.
        sendNewDownloadData();
    }

    /**
     * 添加要下载的视频
     */
    public void add(String vid, String title, Activity activity) {
        // An existing row keeps its state, class and course; only its title is refreshed.
        VideoDownloadInfo info = getVideoByVid(vid);
        if (info == null) {
            info = new VideoDownloadInfo();
            info.setVid(vid);
            // A new row gets the current account but no class id, so classesWithDownloads does not
            // count it.
            info.setAccountId(accountId);
            info.setState(VideoDownloadInfo.STATE_WAIT);
        }
        info.setTitle(title);
        videoDao.insertOrReplace(info);
        // Only fetches the downloader for this vid; nothing here starts it.
        getDownloader(vid);
        sendNewDownloadData();
    }

    /**
     * 下载进度、完成、失败写进视频记录并告诉 RN
     */
    public void setDownloadListener(final String vid, Activity activity) {
        getDownloader(vid).setPolyvDownloadProgressListener(new IPolyvDownloaderProgressListener() {
            @Override
            public void onDownload(long current, long total) {
                // Each callback re-reads the row by vid, so if the row was deleted in the meantime
                // the callback does nothing.
                VideoDownloadInfo info = getVideoByVid(vid);
                if (info == null) {
                    return;
                }
                info.setState(VideoDownloadInfo.STATE_LOADING);
                if (total > 0) {
                    // The percent is truncated; for example, 3,500,000 of 10,000,000 bytes gives
                    // 35. Multiplying the long first keeps the result from collapsing to 0, and a
                    // total of 0 leaves the old percent in place.
                    info.setProgress((int) (current * 100 / total));
                }
                videoDao.update(info);
                ReactContext context = reactContext();
                if (context != null) {
                    JsEventSender.getInstance().sendDownloadProgress(context, gson.toJson(info));
                }
            }

            @Override
            public void onDownloadSuccess() {
                VideoDownloadInfo info = getVideoByVid(vid);
                if (info == null) {
                    return;
                }
                info.setState(VideoDownloadInfo.STATE_SUCCESS);
                info.setProgress(100);
                videoDao.update(info);
                ReactContext context = reactContext();
                if (context != null) {
                    JsEventSender.getInstance().sendDownloadSuccess(context, gson.toJson(info));
                }
                // Success also resends the class list, which the progress and failure callbacks do
                // not.
                sendNewDownloadData();
            }

            @Override
            public void onDownloadFail(String reason) {
                Logger.e("下载失败", vid + " " + reason);
                VideoDownloadInfo info = getVideoByVid(vid);
                if (info == null) {
                    return;
                }
                // Only the state changes; the last recorded percent is kept.
                info.setState(VideoDownloadInfo.STATE_FAIL);
                videoDao.update(info);
                ReactContext context = reactContext();
                if (context != null) {
                    JsEventSender.getInstance().sendDownloadProgress(context, gson.toJson(info));
                }
            }
        });
    }

    /**
     * 开始下载；排队时为等待，下载中不再重复开始
     */
    public void startDownloadOne(String vid, Activity activity) {
        PolyvDownloader downloader = getDownloader(vid);
        // If the downloader is already running, the method returns early and leaves the stored
        // state unchanged.
        if (downloader.isDownloading()) {
            return;
        }
        // The row is set to waiting before the start, and the listener moves it to loading on the
        // first progress event. setState skips a missing row, but the download still starts.
        setState(getVideoByVid(vid), VideoDownloadInfo.STATE_WAIT);
        downloader.start();
    }

    /**
     * 暂停等待中和下载中的视频；再次开始时从头下载
     */
    public void stopAll() {
        // Only waiting or loading rows are stopped, so finished, failed and already paused videos
        // keep their state.
        List<VideoDownloadInfo> infos = videoDao.queryBuilder()
                .where(VideoDownloadInfoDao.Properties.State.in(VideoDownloadInfo.STATE_WAIT, VideoDownloadInfo.STATE_LOADING))
                .list();
        for (VideoDownloadInfo info : infos) {
            getDownloader(info.getVid()).stop();
            setState(info, VideoDownloadInfo.STATE_PAUSE);
        }
    }

    public void stopDownloadVideo(String vid) {
        getDownloader(vid).stop();
        // The row is marked paused whether or not the downloader was running.
        setState(getVideoByVid(vid), VideoDownloadInfo.STATE_PAUSE);
    }

    /**
     * 删除视频文件和记录
     */
    public void deleteVideo(String vid) {
        // The downloader's delete runs whether or not a row exists, and the row is removed
        // afterwards.
        getDownloader(vid).delete();
        VideoDownloadInfo info = getVideoByVid(vid);
        if (info != null) {
            videoDao.delete(info);
        }
        sendNewDownloadData();
    }

    /**
     * 该账号类型下有下载视频的班级，json
     */
    public String getDownloadClassList(int accountType) {
        // Narrows the classes of this account type to those with at least one video row, then
        // serializes them.
        return gson.toJson(classesWithDownloads(classInfoDao.queryBuilder()
                .where(ClassInfoDao.Properties.AccountType.eq(accountType)).list()));
    }

    /**
     * 班级里有下载视频的课程，带着各自的视频，json
     */
    public String getDownloadClassDetail(String classId) {
        List<ClassCourseRPBean> courses = new ArrayList<>();
        for (ClassCourseRPBean course : courseDao.queryBuilder()
                .where(ClassCourseRPBeanDao.Properties.MyClassId.eq(classId)).list()) {
            // Videos are matched by both class id and course id, so a course id shared by two
            // classes does not mix their videos.
            List<VideoDownloadInfo> videos = videoDao.queryBuilder()
                    .where(VideoDownloadInfoDao.Properties.MyClassId.eq(classId),
                            VideoDownloadInfoDao.Properties.CourseId.eq(course.getCourseId()))
                    .list();
            if (!videos.isEmpty()) {
                // Courses without any video rows are left out of the result.
                course.setVideos(videos);
                courses.add(course);
            }
        }
        return gson.toJson(courses);
    }

    /**
     * 该下载状态的视频，json
     */
    public String getDownloadVideoList(int state) {
        return gson.toJson(videoDao.queryBuilder().where(VideoDownloadInfoDao.Properties.State.eq(state)).list());
    }

    public List<VideoDownloadInfo> getPolyvDownloadInfos() {
        return videoDao.loadAll();
    }

    public List<VideoDownloadInfo> getVideoById(String myClassCourseVideoId) {
        return videoDao.queryBuilder()
                .where(VideoDownloadInfoDao.Properties.MyClassCourseVideoId.eq(myClassCourseVideoId)).list();
    }

    /**
     * 用新的视频详情覆盖该课程视频的记录，保留记录的下载进度
     */
    public void updateData(VideoDownloadInfo videoInfo) {
        // Each row with this course-video id is overwritten by the same videoInfo object carrying
        // that row's id and keeping only the row's progress; state and all other fields come from
        // videoInfo. If no row matches, nothing is written.
        for (VideoDownloadInfo old : getVideoById(videoInfo.getMyClassCourseVideoId())) {
            videoInfo.setId(old.getId());
            videoInfo.setProgress(old.getProgress());
            videoDao.update(videoInfo);
        }
    }

    /**
     * 把有下载视频的班级列表发给 RN
     */
    public void sendNewDownloadData() {
        // With no live React context, the update is dropped rather than queued.
        ReactContext context = reactContext();
        if (context != null) {
            JsEventSender.getInstance().sentDownloadClassList(context,
                    gson.toJson(classesWithDownloads(classInfoDao.loadAll())));
        }
    }

    public List<ClassCourseRPBean> getCourseListByID(String courseId) {
        return courseDao.queryBuilder().where(ClassCourseRPBeanDao.Properties.CourseId.eq(courseId)).list();
    }

    public void updateCourseData(ClassCourseRPBean course) {
        // greenDAO update matches by primary key, so the course must already carry its row id.
        courseDao.update(course);
    }

    private List<ClassInfo> classesWithDownloads(List<ClassInfo> classes) {
        List<ClassInfo> result = new ArrayList<>();
        for (ClassInfo classInfo : classes) {
            // Runs one count query per class and keeps only the classes that have a video row
            // carrying their class id.
            if (videoDao.queryBuilder().where(VideoDownloadInfoDao.Properties.MyClassId.eq(classInfo.getMyClassId()))
                    .count() > 0) {
                result.add(classInfo);
            }
        }
        return result;
    }

    private VideoDownloadInfo getVideoByVid(String vid) {
        // unique() throws when more than one row matches, which limit(1) prevents; with no match
        // it returns null.
        return videoDao.queryBuilder().where(VideoDownloadInfoDao.Properties.Vid.eq(vid)).limit(1).unique();
    }

    private void setState(VideoDownloadInfo info, int state) {
        // Does nothing for a missing row, so callers can pass the result of getVideoByVid
        // directly.
        if (info != null) {
            info.setState(state);
            videoDao.update(info);
        }
    }

    private PolyvDownloader getDownloader(String vid) {
        // Every call here asks for the automatic bit rate, so all operations on a vid use the same
        // vid and bit-rate pair.
        return PolyvDownloaderManager.getPolyvDownloader(vid, PolyvBitRate.ziDong.getNum());
    }

    private ReactContext reactContext() {
        // Null until React Native has created its context, which is why callers check before
        // sending.
        return application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }
}
