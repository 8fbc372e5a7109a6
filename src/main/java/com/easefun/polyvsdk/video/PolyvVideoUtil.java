/*
 * Finds a downloaded video for a vid and bitrate across the download directories and reports what
 * kind of copy is there. It looks for a finished single file, an m3u8 playlist with its ts
 * segments and key, an mp4 file or mp4 directory, or an unfinished temp file. It also requests a
 * playback token by posting a signed form to each candidate URL in turn, and parses cached
 * video-info JSON that is either plain or carries an encrypted body. It sends playback-failure
 * diagnostics and view statistics as well. The local lookups chain as validateLocalVideo, then
 * loadLocalVideo, then validateVideo and validateM3U8Video2 with getTSFileList. Every statistics
 * GET goes through sendHttpRequest and one shared single-thread executor, so reports are sent one
 * at a time in submission order.
 */
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvQOSAnalytics;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.constant.PolyvHttpUrlConstant;
import com.easefun.polyvsdk.log.PolyvCommonLog;
import com.easefun.polyvsdk.service.PolyvHttpDnsHelper;
import com.easefun.polyvsdk.util.PolyvDownloadDirUtil;
import com.easefun.polyvsdk.vo.PolyvTokenVO;
import com.easefun.polyvsdk.vo.PolyvValidateLocalVideoVO;
import com.easefun.polyvsdk.vo.PolyvValidateLocalVideoVOList;
import com.easefun.polyvsdk.vo.PolyvValidateM3U8VideoVO;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.easefun.polyvsdk.vo.log.PolyvStaticsHttpdns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PolyvVideoUtil {

    private static final String TAG = "PolyvVideoUtil";

    /**
     * One worker thread serves every sendHttpRequest call, so requests queue in FIFO order. A slow
     * endpoint holds up the requests queued behind it, for up to 5 s connect plus 5 s read each.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * 用于验证本地是否有已下载的视频
     *
     * @param vid 视频id
     * @return 验证本地视频返回的数据对象, 存放的视频清晰度范围在[最低, 最高]清晰度之间.
     */
    public static PolyvValidateLocalVideoVOList validateLocalVideo(String vid) {
        // Holds one entry per bitrate from the maximum down to the minimum, inclusive. With a
        // maximum of 3 and a minimum of 1 the list holds results for 3, 2 and 1, in that order.
        // The per-bitrate call never returns null, so the list has no null entries.
        List<PolyvValidateLocalVideoVO> voList = new ArrayList<PolyvValidateLocalVideoVO>();
        // 从最高清晰度到最低清晰度依次验证
        for (int bitrate = PolyvBitRate.getMaxBitRate().getNum(); bitrate >= PolyvBitRate.getMinBitRate().getNum(); bitrate--) {
            // Each bitrate is checked on its own and the loop never stops early, so the list
            // reports every bitrate whether it is present or not.
            PolyvValidateLocalVideoVO validateLocalVideoVO = validateLocalVideo(vid, bitrate);
            voList.add(validateLocalVideoVO);
        }
        return new PolyvValidateLocalVideoVOList(voList);
    }

    /**
     * 用于验证本地是否有已下载的视频
     *
     * @param vid  视频id
     * @param num  清晰度
     * @return 验证本地视频返回的数据对象
     */
    public static PolyvValidateLocalVideoVO validateLocalVideo(String vid, int num) {
        // Always probes at 1x speed, so a playlist saved only under the 1.5x name prefix is not
        // found here.
        LocalVideoResult localVideoResult = loadLocalVideo(vid, num, Video.HlsSpeedType.SPEED_1X);
        // Maps the loadLocalVideo outcome to the public codes. 1 (playable) stays 1, 2 (no
        // playlist found) becomes -1, and anything else (a playlist that is present but
        // incomplete) becomes -2. For 2 and 3 the path carried along is the empty string.
        switch (localVideoResult.getType()) {
            case 1:
                return new PolyvValidateLocalVideoVO(1, localVideoResult.getPath(), vid, num);
            case 2:
                return new PolyvValidateLocalVideoVO(-1, localVideoResult.getPath(), vid, num);
            default:
                return new PolyvValidateLocalVideoVO(-2, localVideoResult.getPath(), vid, num);
        }
    }

    /**
     * 验证本地已下载的m3u8数据
     *
     * @param vid vid
     * @param num 清晰度
     * @return 验证结果：
     * 1 验证通过
     * 2 未找到m3u8文件
     * 3 m3u8内容为空
     * 4 m3u8中没有ts文件
     * 5 ts文件缺失
     * 6 key文件缺失
     */
    public static int validateM3U8Video(String vid, int num) {
        // Drops the playlist file carried in the result object and returns only its numeric code.
        return validateM3U8Video2(vid, num).getType();
    }

    /**
     * 验证本地已下载的m3u8数据
     *
     * @param vid vid
     * @param num 清晰度
     * @param speed 倍速类型
     * @return 验证结果：
     * 1 验证通过
     * 2 未找到m3u8文件
     * 3 m3u8内容为空
     * 4 m3u8中没有ts文件
     * 5 ts文件缺失
     * 6 key文件缺失
     */
    @Deprecated
    public static int validateM3U8Video(String vid, int num, Video.HlsSpeedType speed) {
        // Same as the two-argument form, but the speed picks the file-name prefix used for the
        // fallback playlist, the key file and the ts paths.
        return validateM3U8Video2(vid, num, speed).getType();
    }

    /**
     * 验证本地已下载的m3u8数据
     *
     * @param vid vid
     * @param num 清晰度
     * @return 验证结果对象，类型：
     * 1 验证通过
     * 2 未找到m3u8文件
     * 3 m3u8内容为空
     * 4 m3u8中没有ts文件
     * 5 ts文件缺失
     * 6 key文件缺失
     */
    public static PolyvValidateM3U8VideoVO validateM3U8Video2(String vid, int num) {
        // Defaults to 1x, so no speed-name prefix is added to any path the search builds.
        return validateM3U8Video2(vid, num, Video.HlsSpeedType.SPEED_1X);
    }

    /**
     * 验证本地已下载的m3u8数据
     *
     * @param vid vid
     * @param num 清晰度
     * @param speed 倍速类型
     * @return 验证结果对象，类型：
     * 1 验证通过
     * 2 未找到m3u8文件
     * 3 m3u8内容为空
     * 4 m3u8中没有ts文件
     * 5 ts文件缺失
     * 6 key文件缺失
     */
    private static PolyvValidateM3U8VideoVO validateM3U8Video2(String vid, int num, Video.HlsSpeedType speed) {
        // Returns code 2 (not found) for a null or non-directory download dir and for a vid that
        // fails validation. So callers cannot tell "nothing downloaded" apart from "cannot
        // search".
        File downloadDir = PolyvSDKClient.getInstance().getDownloadDir();
        if (downloadDir == null) {
            return new PolyvValidateM3U8VideoVO(2);
        }
        if (!downloadDir.isDirectory()) {
            return new PolyvValidateM3U8VideoVO(2);
        }

        // The substring below needs vid to contain an underscore, because lastIndexOf returning -1
        // would make substring(0, -1) throw StringIndexOutOfBoundsException.
        if (!PolyvSDKUtil.validateVideoId(vid)) {
            return new PolyvValidateM3U8VideoVO(2);
        }

        ArrayList<File> fileArrayList = PolyvDownloadDirUtil.mergeSubDir(downloadDir);
        // Cuts vid at its last underscore. For vid "abc_1" this gives "abc", and with num 2 the
        // playlist names become "abc_2.m3u8".
        String videoId = vid.substring(0, vid.lastIndexOf("_"));
        for (File file : fileArrayList) {
            String absolutePath = file.getAbsolutePath();
            StringBuilder jsonPath = new StringBuilder();
            // First candidate is the per-video subdirectory layout,
            // <dir>/<videoId>_<num>/<videoId>_<num>.m3u8. The speed prefix is not used in this
            // layout.
            jsonPath.append(absolutePath).append(File.separator).append(videoId).append("_").append(num)
                    .append(File.separator).append(videoId).append("_").append(num).append(".m3u8");
            File f = new File(jsonPath.toString());
            if (!f.exists()) {
                // 子目录中没有时，查找下载目录下的m3u8文件
                jsonPath.delete(0, jsonPath.length());
                // Fallback candidate is the flat layout, <dir>/[speedName_]<videoId>_<num>.m3u8.
                // Only 1.5x adds the speed-name prefix, so 1x and any other speed both look for
                // the unprefixed name.
                jsonPath.append(absolutePath).append(File.separator);
                if (speed == Video.HlsSpeedType.SPEED_1_5X) {
                    jsonPath.append(speed.getName()).append("_");
                }
                jsonPath.append(videoId).append("_").append(num).append(".m3u8");
                f = new File(jsonPath.toString());
            }

            // If neither candidate exists the loop moves on to the next directory. The first
            // directory that holds a playlist decides the result, even when that playlist then
            // fails a check, because every branch below returns.
            if (f.exists()) {
                // TextUtils.isEmpty also covers a null read result, so an unreadable playlist and
                // an empty one both report code 3.
                String contentString = PolyvSDKUtil.getFile2String(f);
                if (TextUtils.isEmpty(contentString)) {
                    return new PolyvValidateM3U8VideoVO(3);
                }
                // The ts paths are resolved against the listed directory, not against the
                // playlist's own folder, even when the playlist came from the subdirectory layout.
                List<String> tsFiles = getTSFileList(contentString, vid, num, speed, absolutePath);
                if (tsFiles.isEmpty()) {
                    return new PolyvValidateM3U8VideoVO(4);
                }
                // Stops at the first missing segment with code 5. Later segments are not checked.
                for (String ts : tsFiles) {
                    File file1 = new File(ts);
                    if (!file1.exists()) {
                        return new PolyvValidateM3U8VideoVO(5);
                    }
                }
                // 是否存在 key 加密
                if (contentString.contains("EXT-X-KEY")) {
                    // The key is looked for beside the playlist file (its parent folder), not in
                    // the listed directory as the ts files are. Any occurrence of "EXT-X-KEY"
                    // anywhere in the text triggers this check.
                    StringBuilder key = new StringBuilder();
                    key.append(f.getParent()).append(File.separator);
                    if (speed == Video.HlsSpeedType.SPEED_1_5X) {
                        key.append(speed.getName()).append("_");
                    }
                    key.append(videoId).append("_").append(num).append(".key");
                    if (!new File(key.toString()).exists()) {
                        return new PolyvValidateM3U8VideoVO(6);
                    }
                }
                // all valid
                return new PolyvValidateM3U8VideoVO(1, f);
            }
        }

        // Reached when the directory list is empty or no listed directory holds either playlist
        // candidate.
        return new PolyvValidateM3U8VideoVO(2);
    }

    /**
     * 根据m3u8文件内容获取所有ts文件的全路径
     *
     * @param contentString m3u8文件内容
     * @param vid           vid
     * @param num           清晰度
     * @param speed         倍速类型
     * @param absolutePath  存储位置
     * @return 所有ts文件的全路径
     */
    @NonNull
    private static List<String> getTSFileList(String contentString, String vid, int num, Video.HlsSpeedType speed, String absolutePath) {
        // .ts file's name
        String tsPattern = ".*[\\._]ts";
        // "." does not match line breaks here, so each match stays within one line. It runs
        // greedily from where the search resumes to the last ".ts" or "_ts" on that line. For the
        // line "abc_2/abc_2_0.ts" the whole line is the match.
        Pattern r = Pattern.compile(tsPattern);
        Matcher m = r.matcher(contentString);
        // Cuts vid at its first underscore and appends "_" plus num. For vid "abc_1" and num 2
        // this gives "abc_2", the segment folder name.
        String videoId = vid.substring(0, vid.indexOf("_")) + "_" + num;
        // ts文件可能在存储目录下，也可能在存储目录下的videoId子目录中
        List<String> tsFiles = new ArrayList<>();
        // The single builder is cleared at the start of each match, so no text from the previous
        // path carries over.
        StringBuilder ts = new StringBuilder();
        while (m.find()) {
            String tsName = m.group();
            // Every path starts at the listed directory. At 1.5x the speed name and an underscore
            // come next, so the folder becomes "<speedName>_abc_2".
            ts.delete(0, ts.length()).append(absolutePath).append(File.separator);
            if (speed == Video.HlsSpeedType.SPEED_1_5X) {
                ts.append(speed.getName()).append("_");
            }
            // A segment name that already contains "abc_2/" is treated as relative to the
            // directory and used as it is. A bare name such as "abc_2_0.ts" gets the "abc_2"
            // folder inserted, so both forms resolve to <dir>/abc_2/abc_2_0.ts.
            if (!tsName.contains(videoId + "/")) {
                ts.append(videoId).append(File.separator);
            }
            ts.append(tsName);
            tsFiles.add(ts.toString());
        }

        // Never null. A playlist with no matching line yields an empty list, which the caller
        // reports as code 4.
        return tsFiles;
    }

    /**
     * 用于判断本地视频是否有下载的mp4/mp4目录文件
     *
     * @param vid 视频id
     * @param num 清晰度
     * @return mp4/mp4目录文件
     */
    @Nullable
    public static File validateMP4Video(String vid, int num) {
        // A null download dir or an invalid vid yields null, the same as "nothing found".
        File downloadDir = PolyvSDKClient.getInstance().getDownloadDir();
        if (downloadDir == null)
            return null;
        if (!PolyvSDKUtil.validateVideoId(vid))
            return null;

        ArrayList<File> fileArrayList = PolyvDownloadDirUtil.mergeSubDir(downloadDir);
        // Keeps vid up to its last underscore, as the m3u8 search does, and the mp4 names below
        // append "_" plus num to it.
        String videoId = vid.substring(0, vid.lastIndexOf("_"));
        for (File file : fileArrayList) {
            // Null entries in the merged directory list are skipped rather than dereferenced.
            if (file == null)
                continue;
            // Two names are tried in each directory: a file "<videoId>_<num>.mp4" and a
            // "<videoId>_<num>_mp4" entry. exists() is true for files and folders alike.
            File mp4File = new File(file.getAbsolutePath() + File.separator + videoId + "_" + num + ".mp4");
            File mp4DirFile = new File(file.getAbsolutePath() + File.separator + videoId + "_" + num + "_mp4");
            // Inside one directory the ".mp4" name wins over the "_mp4" name. Across directories
            // the first directory with either one wins.
            if (mp4File.exists()) {
                return mp4File;
            }
            if (mp4DirFile.exists()) {
                return mp4DirFile;
            }
        }
        return null;
    }


    /**
     * 判断是否存在已下载的视频文件（不含m3u8/key/json文件）
     *
     * @return 存在则返回该文件 反之返回null
     */
    @Nullable
    public static File validateVideo(String vid, int num) {
        File downloadDir = PolyvSDKClient.getInstance().getDownloadDir();
        if (downloadDir == null)
            return null;
        if (!downloadDir.isDirectory())
            return null;
        if (!PolyvSDKUtil.validateVideoId(vid))
            return null;

        // Scans the immediate files of each listed directory and returns the first one whose name,
        // with the suffix removed, equals "<videoId>_<num>".
        ArrayList<File> fileArrayList = PolyvDownloadDirUtil.mergeSubDir(downloadDir);
        for (File file : fileArrayList) {
            // listFiles() returns null for a path that is not a directory or cannot be read. Such
            // entries and empty folders are skipped.
            File[] allFile = file.listFiles();
            if (allFile == null || allFile.length == 0)
                continue;

            // The target name is the same for every directory. For vid "abc_1" and num 2 it is
            // "abc_2".
            String videoId = vid.substring(0, vid.lastIndexOf("_")) + "_" + num;
            // 带后缀名的文件，或 xxx_num_后缀 形式的文件，去掉后缀后与videoId比较
            for (File tmpFile : allFile) {
                // Subfolders are ignored, so the m3u8 and mp4 folder layouts never match here.
                if (tmpFile.isDirectory())
                    continue;

                String aFile = tmpFile.getName();
                String tmpName;
                // With a dot, the suffix is whatever follows the last dot. Playlist, key and json
                // files are excluded, and the rest of the name is compared. "abc_2.mp4" gives
                // "abc_2", which matches.
                if (aFile.contains(".")) {
                    int index = aFile.lastIndexOf(".");
                    String postFix = aFile.substring(index + 1);
                    // 拒绝.m3u8/.key/.json文件
                    if ("m3u8".equals(postFix) || "key".equals(postFix) || "json".equals(postFix))
                        continue;
                    tmpName = aFile.substring(0, index);
                } else {
                    // Without a dot, the name must look like text, underscore, exactly one digit,
                    // underscore, more text, e.g. "abc_2_mp4". Names without that shape are
                    // skipped, including any whose bitrate has more than one digit.
                    if (!aFile.matches(".+_\\d_.+"))
                        continue;

                    // 拒绝_m3u8/_key/_json文件
                    int index = aFile.lastIndexOf("_");
                    String postFix = aFile.substring(index + 1);
                    if ("m3u8".equals(postFix) || "key".equals(postFix) || "json".equals(postFix))
                        continue;
                    tmpName = aFile.substring(0, index);
                }

                // The first match across all directories is returned, so directory order decides
                // between duplicates.
                if (videoId.equals(tmpName))
                    return tmpFile;
            }
        }
        return null;
    }


    /**
     * 判断是否存在正在下载的临时文件
     *
     * @return 存在则返回该文件 反之返回null
     */
    @Nullable
    public static File validateTmpVideo(String vid, int num) {
        File downloadDir = PolyvSDKClient.getInstance().getDownloadDir();
        if (downloadDir == null)
            return null;
        if (!downloadDir.isDirectory())
            return null;
        if (!PolyvSDKUtil.validateVideoId(vid))
            return null;

        // Looks for a file whose whole name is exactly "<videoId>_<num>", with no suffix of either
        // form. This is the one name shape validateVideo never accepts.
        ArrayList<File> fileArrayList = PolyvDownloadDirUtil.mergeSubDir(downloadDir);
        for (File file : fileArrayList) {
            File[] allFile = file.listFiles();
            if (allFile == null || allFile.length == 0)
                continue;

            // For vid "abc_1" and num 2 only a file named "abc_2" can match.
            String videoId = vid.substring(0, vid.lastIndexOf("_")) + "_" + num;
            // 只接受无后缀名且不是 xxx_num_xxx 形式的文件（正在下载中状态）
            for (File tmpFile : allFile) {
                if (tmpFile.isDirectory())
                    continue;

                String aFile = tmpFile.getName();
                String tmpName;
                // Any name with a dot, or shaped like "abc_2_mp4", counts as a finished file and
                // is skipped. The remaining names are compared whole.
                if (aFile.contains(".") || aFile.matches(".+_\\d_.+")) {
                    continue;
                } else {
                    tmpName = aFile;
                }

                if (videoId.equals(tmpName))
                    return tmpFile;
            }
        }
        return null;
    }


    /**
     * Returns type 1 with a playable path, 2 when no playlist was found, or 3 when a playlist was
     * found but failed a check. For 2 and 3 the path is empty and the m3u8 code rides along as a
     * third value. A finished single file takes precedence and is searched without regard to
     * speed.
     */
    static LocalVideoResult loadLocalVideo(String vid, int bitrate, Video.HlsSpeedType speed) {
        // 优先查找已下载完成的视频文件
        File file = validateVideo(vid, bitrate);
        if (file != null) {
            return new LocalVideoResult(1, file.getAbsolutePath());
        }

        // Reached only when validateVideo found no finished file for this vid and bitrate.
        PolyvValidateM3U8VideoVO validateM3U8VideoVO = validateM3U8Video2(vid, bitrate, speed);
        // Codes 3 to 6 all collapse into type 3, and any other code is treated the same way, so
        // callers learn the exact cause only from the third value.
        switch (validateM3U8VideoVO.getType()) {
            case 1:
                return new LocalVideoResult(1, validateM3U8VideoVO.getFile().getAbsolutePath(), validateM3U8VideoVO.getType());
            case 2:
                return new LocalVideoResult(2, "", validateM3U8VideoVO.getType());
            case 3:
            case 4:
            case 5:
            case 6:
                return new LocalVideoResult(3, "", validateM3U8VideoVO.getType());
            default:
                return new LocalVideoResult(3, "", validateM3U8VideoVO.getType());
        }
    }

    /**
     * 请求播放所需的Token
     *
     * @param vid        视频id
     * @param viewerId   观看者id
     * @param viewerName 观看者昵称
     * @param extraParams 播放参数
     * @param ts         时间戳
     * @return 用于播放所需的Token
     */
    @Nullable
    static PolyvTokenVO requestToken(@NonNull String vid, @NonNull String viewerId, @NonNull String viewerName,
                                     @NonNull String extraParams,
                                     long ts, ArrayList<String> tsKeyList) {
        // 申请token
        String userId = PolyvSDKClient.getInstance().getUserId();

        // Stays null unless an attempt succeeds, so an empty URL map also returns null.
        PolyvTokenVO polyvTokenVO = null;
        // Each map entry pairs a host (the key) with a request URL (the value). The entries are
        // tried in the map's iteration order.
        Map<String, String> tokenSchemeMap = PolyvHttpDnsHelper.createTokenRequestUrls("");
        for (Map.Entry<String, String> entry : tokenSchemeMap.entrySet()) {
            // Every failed attempt can append its reason to tsKeyList, so after several failures
            // the list holds one message per attempt that reported one.
            polyvTokenVO = getToken(entry.getValue(), entry.getKey(), userId, vid, viewerId, viewerName, extraParams, ts, tsKeyList);
            if (polyvTokenVO != null) {
                // replaceFirst treats LOCAL_DNS as a regular expression and removes only its first
                // occurrence from the key before it is stored as the token host.
                polyvTokenVO.setTokenHost(entry.getKey().replaceFirst(PolyvHttpUrlConstant.LOCAL_DNS, ""));
                break;
            }
        }

        return polyvTokenVO;
    }

    /**
     * Builds the signing text from name and value pairs joined with no separators, in name order.
     * The order is extraParams, ts, userId and videoId, then viewerId and viewerName when they are
     * non-empty. With ts 100, userId "u", vid "v" and no extras the text is
     * "ts100userIduvideoIdv". The raw values are signed, not the encoded ones.
     */
    private static PolyvTokenVO getToken(String tokenUrl, String host, String userId, String vid, String viewerId, String viewerName,
                                         String extraParams,
                                         long ts, ArrayList<String> tsKeyList) {
        StringBuilder sb = new StringBuilder();
        StringBuilder param = new StringBuilder();

        sb.delete(0, sb.length());
        if (!TextUtils.isEmpty(extraParams))
            sb.append("extraParams").append(extraParams);
        sb.append("ts").append(ts).append("userId").append(userId).append("videoId").append(vid);
        if (!TextUtils.isEmpty(viewerId)) {
            sb.append("viewerId").append(viewerId);
        }
        if (!TextUtils.isEmpty(viewerName)) {
            sb.append("viewerName").append(viewerName);
        }
        // The signature is upper-cased before it is sent, so the server has to compare it in that
        // case.
        String sign = PolyvSDKClient.getInstance().getTokenSignToString(sb.toString()).toUpperCase();
        param.delete(0, param.length());
        // The query order differs from the signing order, which is fine because the parameters are
        // named. The free-text values are URL-encoded, so the server decodes what was signed.
        param.append("userId=").append(userId).append("&videoId=").append(vid).append("&ts=").append(ts);
        if (!TextUtils.isEmpty(viewerName))
            param.append("&viewerName=").append(Uri.encode(viewerName));
        if (!TextUtils.isEmpty(extraParams))
            param.append("&extraParams=").append(Uri.encode(extraParams));
        if (!TextUtils.isEmpty(viewerId))
            param.append("&viewerId=").append(Uri.encode(viewerId));
        // The signature goes last and is not encoded, since it is produced from the signing text
        // above.
        param.append("&sign=").append(sign);

        // POSTs the form with 10 s connect and read timeouts. tsKeyList is passed on, so that call
        // may also record details in it.
        String tokenJson = PolyvSDKUtil.postUrl2String(tokenUrl, host, param.toString(), 10 * 1000, 10 * 1000, tsKeyList, null);
        // An empty or null response is logged to the statistics log only. Nothing is added to
        // tsKeyList for this case.
        if (TextUtils.isEmpty(tokenJson)) {
            PolyvCommonLog.addStaticsLog(new PolyvStaticsHttpdns("get token null ", "httpdns_token"));
            return null;
        }

        JSONObject tokenObj = null;
        // A body that is not JSON ends the attempt, and the exception text is recorded for the
        // caller.
        try {
            tokenObj = new JSONObject(tokenJson);
        } catch (JSONException e) {
            if (null != tsKeyList) {
                tsKeyList.add(PolyvSDKUtil.getExceptionFullMessage(e));
            }
            return null;
        }

        // A missing "code" field reads as 0 and so fails the 200 check, just like an explicit
        // error code.
        int code = tokenObj.optInt("code", 0);
        if (code != 200) {
            if (null != tsKeyList) {
                tsKeyList.add(String.format(Locale.getDefault(), "error code is %d, message is %s", code, tokenObj.optString("message", "")));
            }
            return null;
        }

        // A 200 reply still counts as a failure unless it has a data object with a non-empty token
        // string. Each failure records its own message.
        PolyvTokenVO polyvTokenVO = PolyvTokenVO.formatJSONObject(tokenObj);
        if (polyvTokenVO.getTokenDataVO() == null) {
            Log.e(TAG, "token data vo is null");
            if (null != tsKeyList) {
                tsKeyList.add("token data vo is null");
            }
            return null;
        }
        if (TextUtils.isEmpty(polyvTokenVO.getTokenDataVO().getToken())) {
            if (null != tsKeyList) {
                tsKeyList.add("token value is null");
            }
            return null;
        }
        return polyvTokenVO;
    }

    /**
     * Uses the request URL as the host value too, then delegates to the full form.
     */
    private static PolyvTokenVO getToken(String tokenUrl, String userId, String vid, String viewerId, String viewerName,
                                         String extraParams,
                                         long ts, ArrayList<String> tsKeyList) {
        // 请求地址同时作为host
        return getToken(tokenUrl, tokenUrl, userId, vid, viewerId, viewerName, extraParams, ts, tsKeyList);
    }

    /**
     * 加载本地缓存的视频信息
     *
     * @param vid  视频id
     * @param path 缓存路径名
     * @return 视频信息实体类
     */
    static PolyvVideoVO loadLocalVideoJson2VideoVO(String vid, String path) {
        // Accepts two layouts: a plain video-info object, or an envelope with "code" and an
        // encrypted "body". A missing, empty or unparsable file yields null.
        String jsonText = PolyvSDKUtil.getFile2String(path);
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonText);
        } catch (JSONException e) {
            Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
            return null;
        }

        // The presence of "code" alone decides the layout, so a plain info object must not carry a
        // "code" field.
        if (!jsonObject.has("code")) {
            // 无code字段时直接是视频信息
            return PolyvVideoVO.fromJSONObject(vid, jsonObject);
        }

        // 有code字段时body为加密的视频信息
        if (jsonObject.optInt("code", 0) != 200) {
            return null;
        }

        // A missing or empty body means nothing to decrypt, and null is returned.
        String encryptionData = jsonObject.optString("body", "");
        if (TextUtils.isEmpty(encryptionData)) {
            return null;
        }

        // The body is decrypted using the vid, and the resulting text must itself be a JSON
        // video-info object.
        String data = PolyvSDKClient.getInstance().getDataToString(vid, encryptionData);
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
            return null;
        }
        return PolyvVideoVO.fromJSONObject(vid, jsonObject);
    }

    /**
     * 播放失败m3u8线路
     * @param pid pid
     * @param context context
     * @param videoVO videoVO
     * @param bitRate bitrate
     * @param speedType 倍速类型
     * @param frameworkErr frameErr
     * @param implErr implErr
     * @param desc desc
     */
    static void playerErrorM3U8Statistics(final String pid, final Context context, final PolyvVideoVO videoVO, final PolyvBitRate bitRate, Video.HlsSpeedType speedType,
                                          final int frameworkErr, final int implErr, final String desc) {
        // A null video info returns without any report being sent.
        if (videoVO == null)
            return;
        String temp = "";
        // The same index into the URL list serves both speeds.
        int urlIndex = bitRate.getIndexByVideoUrlList();
        // Only 1x and 1.5x pick a URL. Any other speed leaves the URL empty and is reported below
        // as a missing path.
        switch (speedType) {
            case SPEED_1X:
                temp = videoVO.getHls().get(urlIndex);
                break;
            case SPEED_1_5X:
                // 1.5倍速地址数量不足时不取值
                if (videoVO.getHls15X().size() > bitRate.getNum()) {
                    temp = videoVO.getHls15X().get(urlIndex);
                }
                break;
        }
        final String hlsUrl = temp;

        // With no URL the error is reported at once on the calling thread and no probe thread is
        // started.
        if (TextUtils.isEmpty(hlsUrl)) {
            PolyvQOSAnalytics.error(pid, videoVO.getVid(), "video_type_on_error_listener"
                    , "", ""
                    , "", "", PolyvQOSAnalytics.getQOSAnalyticsParam(),
                    String.format(Locale.getDefault(), "m3u8 statistics path is null impl_err:%d framework_err:%d speed:%s", implErr, frameworkErr, speedType.getName()),
                    desc);

            return;
        }
        final String vid = videoVO.getVid();
        // Each call starts its own thread, which runs the ping, playlist fetch and first-segment
        // download in order. Its findings build one bracketed trace string.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URI hlsUri = null;
                try {
                    // A URL that does not parse is reported with the URL in the description, and
                    // the probe stops.
                    hlsUri = new URI(hlsUrl);
                } catch (URISyntaxException e) {
                    Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                    PolyvQOSAnalytics.error(pid, vid, "video_type_on_error_listener",
                            "", "",
                            "", "", PolyvQOSAnalytics.getQOSAnalyticsParam(),
                            String.format(Locale.getDefault(), "%s implErr[%d] frameworkErr[%d]", desc, implErr, frameworkErr),
                            String.format("statistics m3u8 path error:%s", hlsUrl));
                    return;
                }

                // When the service is not started, the error is reported and no network probe
                // runs.
                if (!PolyvSDKClient.getInstance().isServiceStart()) {
                    PolyvQOSAnalytics.error(pid, vid, "video_type_on_error_listener",
                            "", "",
                            "", "", PolyvQOSAnalytics.getQOSAnalyticsParam(),
                            String.format(Locale.getDefault(), "%s implErr[%d] frameworkErr[%d]", desc, implErr, frameworkErr),
                            "service not start");
                    return;
                }

                // 1,ping
                String hostName = hlsUri.getHost();
                // Runs the system ping once against the URL's host. A null host becomes the text
                // "null".
                Process process = null;
                try {
                    // If the process cannot be started, process stays null and the trace records
                    // "[ping error]".
                    process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", String.valueOf(hostName)});
                } catch (IOException e) {
                    Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                }
                // Collects the probe trace. Each step appends a bracketed part, and the finished
                // string is sent and logged at the end.
                StringBuilder sql = new StringBuilder();
                // The error stream is read to its end first, then the normal output. Each is
                // copied through a 4 KB buffer and cut to 130 characters.
                if (process != null) {
                    InputStream is = null;
                    ReadableByteChannel rbc = null;
                    ByteArrayOutputStream out = null;
                    WritableByteChannel wbc = null;
                    try {
                        is = process.getErrorStream();
                        rbc = Channels.newChannel(is);
                        out = new ByteArrayOutputStream();
                        wbc = Channels.newChannel(out);
                        // Each pass flips the buffer to read out what was filled, writes it, then
                        // clears it for the next read.
                        ByteBuffer buffer = ByteBuffer.allocate(1024 * 4);
                        while (rbc.read(buffer) != -1) {
                            // (1) 切换为读模式
                            buffer.flip();
                            // (2) 写出缓冲数据
                            wbc.write(buffer);
                            buffer.clear();
                        }
                        buffer.clear();
                        String msg = out.toString();
                        // For example, a 200-character ping message keeps only its first 130
                        // characters in the trace.
                        if (msg.length() > 130)
                            msg = msg.substring(0, 130);
                        sql.append("[ping error msg=").append(msg).append("]");
                    } catch (Exception e) {
                        Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                    } finally {
                        // Each resource is closed in its own try, so one failed close does not
                        // skip the others. Close errors are ignored.
                        try {
                            if (wbc != null)
                                wbc.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (out != null)
                                out.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (rbc != null)
                                rbc.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                    }

                    // ping的正常输出
                    InputStream resultIs = null;
                    ReadableByteChannel resultRbc = null;
                    ByteArrayOutputStream resultOut = null;
                    WritableByteChannel resultWbc = null;
                    try {
                        // The normal ping output gets the same copy and 130-character cut, and is
                        // added to the trace in plain brackets.
                        resultIs = process.getInputStream();
                        resultRbc = Channels.newChannel(resultIs);
                        resultOut = new ByteArrayOutputStream();
                        resultWbc = Channels.newChannel(resultOut);
                        ByteBuffer buffer = ByteBuffer.allocate(1024 * 4);
                        while (resultRbc.read(buffer) != -1) {
                            // (1) 切换为读模式
                            buffer.flip();
                            // (2) 写出缓冲数据
                            resultWbc.write(buffer);
                            buffer.clear();
                        }
                        buffer.clear();
                        String msg = resultOut.toString();
                        if (msg.length() > 130)
                            msg = msg.substring(0, 130);
                        sql.append("[").append(msg).append("]");
                    } catch (Exception e) {
                        Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                    } finally {
                        try {
                            if (resultWbc != null)
                                resultWbc.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (resultOut != null)
                                resultOut.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (resultRbc != null)
                                resultRbc.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (resultIs != null)
                                resultIs.close();
                        } catch (IOException e) {
                        }
                    }
                } else {
                    sql.append("[ping error]");
                }

                String m3u8 = "";
                // 2,req and read m3u8
                sql.append("[req=").append(hlsUrl).append(",");
                InputStream m3u8InputStream = null;
                ReadableByteChannel m3u8ReadableByteChannel = null;
                ByteArrayOutputStream m3u8OutputStream = null;
                WritableByteChannel m3u8WritableByteChannel = null;
                try {
                    long startTime = System.currentTimeMillis();
                    // Waits up to 30 s to connect and 45 s per read.
                    HttpURLConnection conn = (HttpURLConnection) new URL(hlsUrl).openConnection();
                    conn.setConnectTimeout(30 * 1000);
                    conn.setReadTimeout(45 * 1000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // The response code is recorded before the body is read. getInputStream throws
                    // for error statuses, which lands in the catch with the code already in the
                    // trace.
                    sql.append("res=").append(conn.getResponseCode()).append(",");
                    m3u8InputStream = conn.getInputStream();
                    m3u8ReadableByteChannel = Channels.newChannel(m3u8InputStream);
                    m3u8OutputStream = new ByteArrayOutputStream();
                    m3u8WritableByteChannel = Channels.newChannel(m3u8OutputStream);
                    ByteBuffer buffer = ByteBuffer.allocate(1024 * 4);
                    while (m3u8ReadableByteChannel.read(buffer) != -1) {
                        // (1) 切换为读模式
                        buffer.flip();
                        // (2) 写出缓冲数据
                        m3u8WritableByteChannel.write(buffer);
                        buffer.clear();
                    }
                    buffer.clear();
                    long endTime = System.currentTimeMillis();
                    sql.append("time=").append((endTime - startTime)).append("ms]");

                    // The playlist bytes are decoded as UTF-8. On failure m3u8 stays empty and the
                    // trace records "[m3u8 is empty]".
                    m3u8 = new String(m3u8OutputStream.toByteArray(), "UTF-8");
                } catch (Exception e) {
                    Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                    // A fetch failure sends its own extra report with the exception text, besides
                    // the final report below.
                    sendHttpRequest("http://stats.example/test_event?pid=" + pid + "&vid=" + vid +
                            "&desc=" + PolyvSDKUtil.getExceptionFullMessage(e));
                } finally {
                    try {
                        if (m3u8WritableByteChannel != null)
                            m3u8WritableByteChannel.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (m3u8OutputStream != null)
                            m3u8OutputStream.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (m3u8ReadableByteChannel != null)
                            m3u8ReadableByteChannel.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (m3u8InputStream != null)
                            m3u8InputStream.close();
                    } catch (IOException e) {
                    }
                }
                // 3,下载m3u8中的第一个ts文件
                if (!TextUtils.isEmpty(m3u8)) {
                    // Takes the first absolute http or https URL ending in ".ts" on one line.
                    // Relative segment names do not match, and the trace records "[not ts url]".
                    Pattern pattern = Pattern.compile("https?://.*\\.ts");
                    Matcher matcher = pattern.matcher(m3u8);
                    String firstTs = "";
                    if (matcher.find())
                        firstTs = matcher.group();

                    if (!TextUtils.isEmpty(firstTs)) {
                        // Keeps everything from the last slash on. For ".../a/seg0.ts" that is
                        // "/seg0.ts", which File(parent, child) places directly under the app
                        // files folder.
                        String tsKey = firstTs.substring(firstTs.lastIndexOf("/"), firstTs.length());
                        File directory = context.getFilesDir();
                        File file = new File(directory, tsKey);
                        // Any earlier copy with the same name is removed before the new download
                        // is written.
                        if (file.exists()) {
                            file.delete();
                        }

                        sql.append("[req=").append(firstTs).append(",");
                        InputStream tsInputStream = null;
                        ReadableByteChannel tsReadableByteChannel = null;
                        FileOutputStream fos = null;
                        FileChannel tsFileChannel = null;
                        try {
                            long startTime = System.currentTimeMillis();
                            HttpURLConnection tsConn = (HttpURLConnection) new URL(firstTs).openConnection();
                            // Allows 50 s each for connect and read, longer than the playlist
                            // fetch.
                            tsConn.setConnectTimeout(1000 * 50);
                            tsConn.setReadTimeout(1000 * 50);
                            tsConn.setRequestMethod("GET");
                            tsConn.connect();
                            sql.append("res=").append(tsConn.getResponseCode()).append(",");
                            tsInputStream = tsConn.getInputStream();
                            tsReadableByteChannel = Channels.newChannel(tsInputStream);

                            // The segment body is streamed straight into the file through its
                            // channel, 4 KB at a time.
                            fos = new FileOutputStream(file);
                            tsFileChannel = fos.getChannel();
                            ByteBuffer buffer = ByteBuffer.allocate(1024 * 4);
                            while (tsReadableByteChannel.read(buffer) != -1) {
                                // (1) 切换为读模式
                                buffer.flip();
                                // (2) 写出缓冲数据
                                tsFileChannel.write(buffer);
                                buffer.clear();
                            }
                            buffer.clear();
                            long endTime = System.currentTimeMillis();
                            sql.append("time=").append((endTime - startTime)).append("ms]");
                        } catch (Exception e) {
                            Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                            sendHttpRequest("http://stats.example/test_event?pid=" + pid + "&vid=" + vid +
                                    "&desc=" + PolyvSDKUtil.getExceptionFullMessage(e));
                        } finally {
                            try {
                                if (tsFileChannel != null)
                                    tsFileChannel.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (tsReadableByteChannel != null)
                                    tsReadableByteChannel.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (tsInputStream != null)
                                    tsInputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    } else {
                        sql.append("[not ts url]");
                    }
                } else {
                    sql.append("[m3u8 is empty]");
                }

                // The whole trace is URL-encoded so brackets, spaces and line breaks survive as
                // one query value. If encoding fails, a fixed message is sent instead.
                String encodedDesc = "";
                try {
                    encodedDesc = URLEncoder.encode(sql.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    encodedDesc = "url encoder error";
                }
                sendHttpRequest("http://stats.example/test_event?pid=" + pid + "&vid=" + vid +
                        "&desc=" + encodedDesc);
                ArrayList<String> desList = new ArrayList<>();
                desList.add(sql.toString());
                desList.add("implErr=" + implErr + ",frameworkErr=" + frameworkErr);
                desList.add(desc);
                Log.i(TAG, sql.toString());
                // The analytics error receives implErr and "frameworkErr_desc" as its last two
                // fields. The trace itself goes only to the log and the GET report.
                PolyvQOSAnalytics.error(pid, vid, "video_type_on_error_listener", "", "", "",
                        "",PolyvQOSAnalytics.getQOSAnalyticsParam(),
                        String.valueOf(implErr), String.valueOf(frameworkErr) + "_" + desc);
            }
        }).start();
    }

    /**
     * 播放失败mp4线路
     * @param pid pid
     * @param context context
     * @param videoVO videoVO
     * @param bitRate bitRate
     * @param frameworkErr frameErr
     * @param implErr implErr
     * @param desc desc
     */
    static void playerErrorMP4Statistics(final String pid, final Context context, final PolyvVideoVO videoVO, final PolyvBitRate bitRate,
                                         final int frameworkErr, final int implErr, final String desc) {
        if (videoVO == null)
            return;
        // The URL is taken from the mp4 list at the bitrate's index, with no empty check before
        // parsing.
        final String mp4Url = videoVO.getMp4().get(bitRate.getIndexByVideoUrlList());

        final String vid = videoVO.getVid();
        // Same thread pattern as the m3u8 probe, but only the ping is run. There is no service
        // check and no content download.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URI mp4Uri = null;
                try {
                    // A URL that does not parse is reported with the URL in the description, and
                    // nothing further is probed.
                    mp4Uri = new URI(mp4Url);
                } catch (URISyntaxException e) {
                    Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                    PolyvQOSAnalytics.error(pid, vid, "video_type_on_error_listener", "", "", "",
                            "", PolyvQOSAnalytics.getQOSAnalyticsParam(),
                            String.format("%s implErr[%d] frameworkErr[%d]", desc, implErr, frameworkErr),
                            String.format("statistics mp4 path error:%s", mp4Url));
                    return;
                }

                // 1,ping
                String hostName = mp4Uri.getHost();
                Process process = null;
                try {
                    process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", String.valueOf(hostName)});
                } catch (IOException e) {
                    Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                }
                StringBuilder sql = new StringBuilder();
                // The "MP4" prefix tells this trace apart from the m3u8 trace in the shared report
                // format.
                sql.append("MP4");
                // The error output is read first, then the normal output, each cut to 130
                // characters, as in the m3u8 probe.
                if (process != null) {
                    InputStream is = null;
                    ReadableByteChannel rbc = null;
                    ByteArrayOutputStream out = null;
                    WritableByteChannel wbc = null;
                    try {
                        is = process.getErrorStream();
                        rbc = Channels.newChannel(is);
                        out = new ByteArrayOutputStream();
                        wbc = Channels.newChannel(out);
                        ByteBuffer buffer = ByteBuffer.allocate(1024 * 4);
                        while (rbc.read(buffer) != -1) {
                            // (1) 切换为读模式
                            buffer.flip();
                            // (2) 写出缓冲数据
                            wbc.write(buffer);
                            buffer.clear();
                        }
                        buffer.clear();
                        String msg = out.toString();
                        if (msg.length() > 130)
                            msg = msg.substring(0, 130);
                        sql.append("[ping error msg=").append(msg).append("]");
                    } catch (Exception e) {
                        Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                    } finally {
                        try {
                            if (wbc != null)
                                wbc.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (out != null)
                                out.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (rbc != null)
                                rbc.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                    }

                    // ping的正常输出
                    InputStream resultIs = null;
                    ReadableByteChannel resultRbc = null;
                    ByteArrayOutputStream resultOut = null;
                    WritableByteChannel resultWbc = null;
                    try {
                        resultIs = process.getInputStream();
                        resultRbc = Channels.newChannel(resultIs);
                        resultOut = new ByteArrayOutputStream();
                        resultWbc = Channels.newChannel(resultOut);
                        ByteBuffer buffer = ByteBuffer.allocate(1024 * 4);
                        while (resultRbc.read(buffer) != -1) {
                            // (1) 切换为读模式
                            buffer.flip();
                            // (2) 写出缓冲数据
                            resultWbc.write(buffer);
                            buffer.clear();
                        }
                        buffer.clear();
                        String msg = resultOut.toString();
                        if (msg.length() > 130)
                            msg = msg.substring(0, 130);
                        sql.append("[").append(msg).append("]");
                    } catch (Exception e) {
                        Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                    } finally {
                        try {
                            if (resultWbc != null)
                                resultWbc.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (resultOut != null)
                                resultOut.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (resultRbc != null)
                                resultRbc.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (resultIs != null)
                                resultIs.close();
                        } catch (IOException e) {
                        }
                    }
                } else {
                    // The process could not be started, so only this marker follows the prefix.
                    sql.append("[ping error]");
                }

                String encodedDesc = "";
                try {
                    // The trace is URL-encoded into one query value. If encoding fails, a fixed
                    // message is sent instead.
                    encodedDesc = URLEncoder.encode(sql.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    encodedDesc = "url encoder error";
                }
                sendHttpRequest("http://stats.example/test_event?pid=" + pid + "&vid=" + vid +
                        "&desc=" + encodedDesc);
                ArrayList<String> desList = new ArrayList<>();
                desList.add(sql.toString());
                desList.add("implErr=" + implErr + ",frameworkErr=" + frameworkErr);
                desList.add(desc);
                Log.i(TAG, sql.toString());
                // Reports implErr and "frameworkErr_desc" as the last two fields, the same way as
                // the m3u8 probe.
                PolyvQOSAnalytics.error(pid, vid, "video_type_on_error_listener", "", "", "",
                        "", PolyvQOSAnalytics.getQOSAnalyticsParam(),
                        String.valueOf(implErr), String.valueOf(frameworkErr) + "_" + desc);
            }
        }).start();
    }

    static void statDemand(@NonNull String pid, @NonNull String vid, long flow, int pd, int sd, int cts, int duration, long cataid
            , @NonNull String href, @NonNull String pram1, @NonNull String pram2, @NonNull String pram3, @NonNull String pram4, @NonNull String pram5
    ) {
        String path = "http://stats.example/v2/view?";
        // The MD5 input is a fixed prefix followed by pid, vid, flow, pd and cts, with no
        // separators. For flow 10, pd 5 and cts 3 it ends with pid, vid and then "1053". sd,
        // duration and cataid are sent but not signed.
        String sign = PolyvSDKUtil.MD5("SIGN_SALT" + pid + vid + String.valueOf(flow) + String.valueOf(pd) + String.valueOf(cts));
        // pid, uid and vid are inserted unencoded, while the viewer id and the five free-text
        // params are URL-safe Base64 encoded.
        String s = path + "pid=" + pid + "&uid=" + PolyvSDKClient.getInstance().getUserId()
                + "&vid=" + vid + "&flow=" + flow + "&pd=" + pd + "&sd=" + sd + "&cts=" + cts + "&duration=" + duration + "&cataid=" + cataid
                + "&href=" + "&pn=" + "polyv-android-sdk" + "&pv=" + "2.7.2-20190311"
                + "&sign=" + sign + "&sid=" + base64Encoder(PolyvSDKClient.getInstance().getViewerId())
                + "&param1=" + base64Encoder(pram1) + "&param2=" + base64Encoder(pram2) + "&param3=" + base64Encoder(pram3) + "&param4=" + base64Encoder(pram4)
                + "&param5=" + base64Encoder(pram5);
        // Queued on the shared single-thread executor. Nothing is returned, and failures are only
        // logged.
        sendHttpRequest(s);
    }

    private static String base64Encoder(String param) {
        // Null or empty input is returned unchanged. String concatenation then writes a null as
        // the text "null" and an empty string as nothing.
        if (TextUtils.isEmpty(param))
            return param;
        // getBytes() uses the platform default charset, which on Android is UTF-8.
        byte[] b = param.getBytes();
        // URL_SAFE swaps "+" and "/" for "-" and "_", and NO_WRAP omits line breaks. "=" padding
        // is kept because NO_PADDING is not set.
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static void sendHttpRequest(final String path) {
        // Queues a plain GET on the single worker. The response body is never read, and only the
        // status code or the exception is logged.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                    // Both the connect and the read timeout are 5 s.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    conn.addRequestProperty("User-Agent", "polyv-android-sdk2.7.2-20190311");
                    conn.connect();
                    // Reading the status code is what blocks until the server answers, and any
                    // failure is caught and logged so the worker thread survives.
                    int resultCode = conn.getResponseCode();
                    Log.d(TAG, path + " responseCode = " + resultCode);
                } catch (Exception e) {
                    Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                }
            }
        });
    }
}
