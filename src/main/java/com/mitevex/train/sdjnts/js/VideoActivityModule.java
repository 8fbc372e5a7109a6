/*
 * Exposes calls to JavaScript, under the name returned by getName, that either drive the player
 * screen or manage offline video downloads. Nearly all the player calls follow one pattern. They
 * read the activity in front and return silently if there is none, or, in most of them, if it is
 * not a VideoActivity. They then post the matching VideoActivity method to the main thread,
 * because React methods arrive on a background native-modules thread. The download calls go
 * straight to the PolyvLoadDbUtlis singleton on the calling thread, and the query variants return
 * its result through the JavaScript callback. The module keeps no fields: all state lives in the
 * activity and the singleton.
 */
package com.mitevex.train.sdjnts.js;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.mitevex.train.sdjnts.Bean.PlayVideoProgress;
import com.mitevex.train.sdjnts.greendao.ClassCourseRPBean;
import com.mitevex.train.sdjnts.greendao.ClassInfo;
import com.mitevex.train.sdjnts.greendao.VideoDownloadInfo;
import com.mitevex.train.sdjnts.ui.VideoActivity;
import com.mitevex.train.sdjnts.uitl.Logger;
import com.mitevex.train.sdjnts.uitl.PolyvLoadDbUtlis;
import com.easefun.polyvsdk.PolyvBitRate;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

import java.util.List;

public class VideoActivityModule extends ReactContextBaseJavaModule {

    /**
     * The React context given here is what getCurrentActivity reads on every call, so each method
     * sees whichever activity is in front at the moment JavaScript calls it.
     */
    public VideoActivityModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    /**
     * Starts playback of vid on the front VideoActivity, passing the number of PolyvBitRate.ziDong
     * and the flags true and false unchanged. A call made while another screen is in front is
     * dropped with no reply to JavaScript.
     */
    @ReactMethod
    public void play(final String vid) {

        // Declared final because the anonymous Runnable below reads it; the later methods rely on
        // Java 8 effectively-final capture instead, which has the same effect.
        final Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;

        // The call runs later on the main thread, but it still goes to the instance checked here,
        // even if another screen has come to the front in the meantime.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.play(vid, PolyvBitRate.ziDong.getNum(), true, false);
            }
        });
    }


    /**
     * Forwards the boolean as is. Like every guarded method here, a failed activity check means
     * the value is lost rather than kept for when the player returns.
     */
    @ReactMethod
    public void setOpenQuestion(final boolean openQuestion) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;

                videoActivity.setOpenQuestion(openQuestion);
            }
        });
    }

    /**
     * Pause and play are separate calls with no argument, so JavaScript must track which one to
     * send. Each is posted in the order received, and the main thread runs posted tasks in that
     * order.
     */
    @ReactMethod
    public void setPause() {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;

                videoActivity.setPause();
            }
        });
    }

    @ReactMethod
    public void setPlay() {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;

                videoActivity.setPlay();
            }
        });
    }

    /**
     * The position arrives as a String and is handed over untouched; no parsing or range check is
     * done in this module.
     */
    @ReactMethod
    public void setVpos(final String pos) {

        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.setVpos(pos);
            }
        });
    }

    /**
     * Video id and position travel together in one main-thread task, so no other posted call can
     * run between setting the id and setting its position.
     */
    @ReactMethod
    public void setVid(final String vid, final String pos) {

        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.setVid(vid, pos);
            }
        });
    }


    /**
     * The JSON text is forwarded unparsed, unlike addClassDetailInfo, updateVideoInfo and
     * updateCourseData, which decode with Gson inside this module.
     */
    @ReactMethod
    public void setVideoQAJson(final String json) {

        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.setVideoQAJson(json);
            }
        });
    }

    @ReactMethod
    public void setToken(final String token) {

        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.setToken(token);
            }
        });
    }

    @ReactMethod
    public void hideDownload() {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.hideDownload();
            }
        });
    }

    @ReactMethod
    public void setSvSuccess(final boolean success) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;

                videoActivity.setSvSuccess(success);
            }
        });
    }

    @ReactMethod
    public void setImg(final String img) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.e("qaq", img);

                VideoActivity videoActivity = (VideoActivity) currentActivity;

                videoActivity.setImg(img);
            }
        });
    }

    @ReactMethod
    public void setIma_play(final boolean ima_play) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;

                videoActivity.setIma_play(ima_play);
            }
        });
    }

    @ReactMethod
    public void setplay_state(final boolean play_state) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;

                videoActivity.setplay_state(play_state);
            }
        });
    }

    /**
     * Like setVid, this carries an id and a position, but it reaches goplay instead and logs both
     * values first; the two are separate entries on VideoActivity.
     */
    @ReactMethod
    public void goplay(final String vid, final String pos) {

        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Logger.e("点击视频item goplay" + vid + "跳转到的进度" + pos);
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.goplay(vid, pos);
            }
        });
    }


    @ReactMethod
    public void setMyClassId(final String classId) {
        final Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The activity captured before posting is used, so the call reaches the same
                // instance that passed the type check.
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.setMyClassId(classId);
            }

        });
    }


    /**
     * The class, course, course-video and account setters each post their own task. When
     * JavaScript sends several in a row, they are applied one by one in call order, not as one
     * unit.
     */
    @ReactMethod
    public void setmyClassCourseId(final String courseId) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;

                videoActivity.setmyClassCourseId(courseId);
            }
        });
    }


    @ReactMethod
    public void setmyClassCourseVideoId(final String courseVideoId) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;

                videoActivity.setmyClassCourseVideoId(courseVideoId);
            }
        });
    }


    @ReactMethod
    public void setaccountId(final String accountId) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;

                videoActivity.setaccountId(accountId);
            }
        });

    }


    @ReactMethod
    public void setdbNumber1(final String dbNumber1) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;

                videoActivity.setdbNumber1(dbNumber1);
            }
        });

    }

    @ReactMethod
    public void setTxtPlay(final String txtPlay) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;

                videoActivity.setTxtPlay(txtPlay);
            }
        });
    }


//================================videodown================================================//

    /**
     * 获取已下载的班级列表
     *
     * @param accountType
     **/
    @ReactMethod
    public void getDownloadClassList(int accountType, final Callback RNCallBack) {
        // With no activity in front, the method returns before invoking RNCallBack, so the
        // JavaScript side never gets an answer for that call, even though the query itself does
        // not use the activity.
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity) {
            return;
        }

        // The list is read synchronously on the native-modules thread and passed to the callback,
        // which React Native allows to be invoked only once.
        RNCallBack.invoke(PolyvLoadDbUtlis.getInstance().getDownloadClassList(accountType));
    }


    /**
     * 获取某个班级下载了的课程视频
     */
    @ReactMethod
    public void getDownloadClassDetail(String classId, final Callback RNcallback) {
        // Same guard as the class list: no front activity means the callback is never invoked.
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity) {
            return;
        }
        RNcallback.invoke(PolyvLoadDbUtlis.getInstance().getDownloadClassDetail(classId));
    }

    /**
     * 添加要下载的项目
     *
     * @param vid 视频id
     */
    @ReactMethod
    public void downloadVideo(String vid, String title) {
        // Unlike the query calls, this has no activity guard. Whatever getCurrentActivity returns,
        // null included, is handed to add together with vid and title.
        Logger.e("开始下载");

        Activity currentActivity = getCurrentActivity();
        PolyvLoadDbUtlis.getInstance().add(vid, title, currentActivity);
    }


    /**
     * 添加要下载的项目
     *
     * @param classInfo 下载的课程Bean对象
     */
    @ReactMethod
    public void addClassDetailInfo(String classInfo) {
        // A fresh Gson instance decodes the text into a ClassInfo. Gson returns null for null or
        // empty text, and that null is passed on as is. Malformed JSON makes fromJson throw before
        // the singleton is reached.
        Gson g = new Gson();
        ClassInfo c = g.fromJson(classInfo, ClassInfo.class);
        getCurrentActivity();
        PolyvLoadDbUtlis.getInstance().needAddClassDetailInfo(c);
    }


    /**
     * 开始下载
     *
     * @param vid 视频id
     */
    @ReactMethod
    public void startDownloadOne(String vid) {
        // Sends vid and the front activity, which may be null, to the singleton. Progress
        // listening is set up by the separate setDownloadListener call.
        Logger.e("VideoActivityModule开始下载");
        Activity currentActivity = getCurrentActivity();
        PolyvLoadDbUtlis.getInstance().startDownloadOne(vid, currentActivity);
    }

    /**
     * 全部暂停下载项目
     */
    @ReactMethod
    public void stopAll() {
        // Acts only on the singleton; the front activity plays no part in stopping downloads.
        Logger.e("暂停所有");
        getCurrentActivity();
        PolyvLoadDbUtlis.getInstance().stopAll();
    }

    /**
     * 停止下载
     *
     * @param vid 视频id
     */
    @ReactMethod
    public void stopDownload(String vid) {
        // Stopping and deleting both go straight to the singleton by vid, with no check on vid and
        // no reply to JavaScript.
        getCurrentActivity();
        PolyvLoadDbUtlis.getInstance().stopDownloadVideo(vid);
    }


    /**
     * 删除下载项目
     *
     * @param vid 视频id
     */
    @ReactMethod
    public void deleteDownload(String vid) {
        getCurrentActivity();
        PolyvLoadDbUtlis.getInstance().deleteVideo(vid);
    }

    /**
     * 设置下载监听
     */
    @ReactMethod
    public void setDownloadListener(String vid) {
        // A null or empty vid is ignored, since TextUtils.isEmpty is true for both. The activity
        // is not null-checked and is passed along with vid.
        Activity currentActivity = getCurrentActivity();
        if (!TextUtils.isEmpty(vid)) {
            PolyvLoadDbUtlis.getInstance().setDownloadListener(vid, currentActivity);
        }
    }


    /**
     * 获取下载视频列表
     *
     * @param state 下载状态
     * @param callback
     */
    @ReactMethod
    public void getDownloadVideoList(int state, Callback callback) {
        // state selects which download records come back. As with the other queries, the callback
        // is skipped entirely when no activity is in front.
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity) {
            return;
        }
        callback.invoke(PolyvLoadDbUtlis.getInstance().getDownloadVideoList(state));
    }

    /**
     * 以json返回下载信息集合
     *
     * @param callback
     */
    @ReactMethod
    public void getPolyvDownloadInfos(Callback callback) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity) {
            return;
        }
        // The download records are serialised into one JSON string, so JavaScript receives a
        // single text value that it must parse itself.
        Gson gson = new Gson();
        String json = gson.toJson(PolyvLoadDbUtlis.getInstance().getPolyvDownloadInfos());

        callback.invoke(json);
    }

    /**
     * 同步保存videoDetail内容
     *
     * @param VideoJson 视频详细内容
     */
    @ReactMethod
    public void updateVideoInfo(String VideoJson) {
        // Merges a detail record sent from JavaScript into every local row that shares its
        // course-video id.
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity) {
            return;
        }
        Logger.e(getName() + " updateVideoInfo", VideoJson);

        VideoDownloadInfo vInfo = new Gson().fromJson(VideoJson, VideoDownloadInfo.class);
        // VideoJson must decode to an object. Gson gives null for empty text, and the id lookup on
        // this line needs that object.
        List<VideoDownloadInfo> myVideoInfos = PolyvLoadDbUtlis.getInstance().getVideoById(vInfo.getMyClassCourseVideoId());

        // If one row matches, vInfo takes that row's state and the current account id, is written
        // once, and one notification is sent. With two matches, both steps run twice. With no
        // match, nothing is written, so a record is only stored when a local copy already exists.
        for (int i = 0; i < myVideoInfos.size(); i++) {

            // 保留本地已有记录的下载状态
            vInfo.setAccountId(PolyvLoadDbUtlis.getInstance().getAccountId());
            // The incoming JSON's own state is replaced by the stored one, so refreshing the
            // details from JavaScript never changes a row's download state.
            vInfo.setState(myVideoInfos.get(i).getState());

            PolyvLoadDbUtlis.getInstance().updateData(vInfo);
            PolyvLoadDbUtlis.getInstance().sendNewDownloadData();
        }


    }

    /**
     * 更新本地课程的学习进度
     *
     * @param CourseProgress 课程进度json
     */
    @ReactMethod
    public void updateCourseData(String CourseProgress) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity) {
            return;
        }
        // Logs the raw progress JSON before parsing, so input that later fails to parse is still
        // visible in the log.
        Log.e("保存进度", "保存课程进度：" + CourseProgress);
        Gson g = new Gson();
        PlayVideoProgress pv = g.fromJson(CourseProgress, PlayVideoProgress.class);
        // The course id and the learn rate both come from the attribute, then data, path of the
        // parsed JSON. A missing level on that path throws before any row is changed.
        List<ClassCourseRPBean> cbs = PolyvLoadDbUtlis.getInstance().getCourseListByID(pv.getAttribute().getData().getCourseId());
        // Every local course row with that id receives the same learn rate and is written on its
        // own. For example, two matching rows get the JSON's courseLearnRate and cause two
        // updates; no match means no write.
        for (int i = 0; i < cbs.size(); i++) {
            ClassCourseRPBean c = cbs.get(i);
            c.setLearnSpeed(pv.getAttribute().getData().getCourseLearnRate());
            PolyvLoadDbUtlis.getInstance().updateCourseData(c);
        }
    }

    //=====================================video end====================================//
//=================================公共=======================================//

    @ReactMethod
    public void showToast(final String msg) {
        // The toast is shown by VideoActivity, so a toast requested while another screen is in
        // front is dropped.
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;

        if (!(currentActivity instanceof VideoActivity))
            return;

        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.showToast(msg);
            }

        });
    }

    @ReactMethod
    public void promptClose(final boolean isShow) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;

        if (!(currentActivity instanceof VideoActivity))
            return;

        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.promptClose(isShow);
            }

        });
    }

    /**
     * There is no instanceof check here; the try/catch silently absorbs the cast failure that
     * results when another activity is in front.
     */
    @ReactMethod
    public void timesCountdown(final int delaySeconds, final int perSecondCount) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;

        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The catch also covers any exception thrown by timesCountdown itself, so failures
                // inside the countdown are swallowed with no log.
                try {
                    VideoActivity videoActivity = (VideoActivity) currentActivity;
                    videoActivity.timesCountdown(delaySeconds, perSecondCount);
                } catch (Exception e) {

                }
            }

        });
    }

    @ReactMethod
    public void setCaptureNumber(final int delaySeconds, final int perSecondCount) {
        // Same try/catch form as timesCountdown. With another screen in front, the cast fails
        // inside the Runnable on the main thread instead of the method returning early.
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    VideoActivity videoActivity = (VideoActivity) currentActivity;
                    videoActivity.setCaptureNumber(delaySeconds, perSecondCount);
                } catch (Exception e) {

                }
            }

        });
    }

    /**
     * type is an int passed through unchanged; no range check is made here.
     */
    @ReactMethod
    public void changeMediaDirection(final int type) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.changeMediaDirection(type);
            }

        });
    }

    @ReactMethod
    public void setStart() {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;

        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.setStart();
            }
        });
    }

    /**
     * The flag is forwarded as given; the seek-bar state lives entirely in the activity.
     */
    @ReactMethod
    public void setIsSeekbarNoEnabel(final boolean isSeekbarNoEnabel) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;

        if (!(currentActivity instanceof VideoActivity))
            return;

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.setIsSeekbarNoEnabel(isSeekbarNoEnabel);
            }
        });
    }


    //=========================================公共end=================================//
    @ReactMethod
    public void jumpToStudyComplte(final String userName, final String phoneNum, final String classId, final String cardNumber, final String className, final String from) {
        // All six strings are captured and passed in declaration order. Because they share one
        // type, two arguments swapped at the JavaScript call site would not be caught by any
        // check.
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.jumpToStudyComplte(userName, phoneNum, classId, cardNumber, className, from);
            }
        });
    }

    /**
     * Showing and closing the face dialog are separate posted tasks, so a close sent right after a
     * show runs after it on the main thread.
     */
    @ReactMethod
    public void showFaceConfirmDialog() {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.showFaceConfirmDialog();
            }
        });
    }

    @ReactMethod
    public void closeFaceConfirmDialog() {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.closeFaceConfirmDialog();
            }
        });
    }

    @ReactMethod
    public void goBack() {
        // Goes through the activity's normal back handling instead of calling finish directly.
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.onBackPressed();
            }
        });
    }

    /**
     * Uses the try/catch form rather than an instanceof check. When a different activity is in
     * front, the cast throws inside the Runnable and the id is dropped silently.
     */
    @ReactMethod
    public void setSvId(final String svId) {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoActivity videoActivity = (VideoActivity) currentActivity;
                    videoActivity.setSvId(svId);
                } catch (Exception e) {

                }
            }
        });
    }

    @ReactMethod
    public void reStartCamera() {
        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;
        if (!(currentActivity instanceof VideoActivity))
            return;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.reStartCamera();
            }
        });
    }

    /**
     * Sets the token, class id and study id in a single main-thread task, unlike setToken and
     * setMyClassId, which each post separately.
     */
    @ReactMethod
    public void setTokenAndStudyId(final String token, final String classId, final String studyId) {

        Activity currentActivity = getCurrentActivity();
        if (null == currentActivity)
            return;

        if (!(currentActivity instanceof VideoActivity))
            return;

        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VideoActivity videoActivity = (VideoActivity) currentActivity;
                videoActivity.setTokenAndStudyId(token, classId, studyId);
            }
        });
    }

    /**
     * JavaScript reaches this module through the returned name, which is also used as the prefix
     * of the updateVideoInfo log line.
     */
    @Override
    public String getName() {
        return "VideoActivity";
    }
}
