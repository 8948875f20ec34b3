/*
 * Keeps a local video table in step with a watched folder. File events on .mp4 files add or delete
 * LocalVideo rows keyed by the file's absolute path. The no-argument constructor watches the
 * RecPlay video folder and first runs a full scan that adds rows for .mp4 files not yet recorded.
 * As with any FileObserver, events arrive only after startWatching() is called.
 */
package com.ixsatro.gameshow;

import android.os.FileObserver;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.MD5Utils;
import com.ZaldaTo.core.RecPlay;
import com.ixsatro.gameshow.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SDCardFileObserver extends FileObserver {
    private static final String TAG = "SDCardFileObserver";
    /**
     * The watched folder is joined with each event's relative name to form the absolute path
     * stored as video_path.
     */
    private String mFilePath;

    public SDCardFileObserver() {
        super(RecPlay.getVideoDir());
        mFilePath = RecPlay.getVideoDir();
        checkSdcAndUpdateDb();
    }

    public SDCardFileObserver(String path) {
        super(path);
        mFilePath = path;
    }

    @Override
    public void onEvent(int event, String path) {
        // Masking with ALL_EVENTS drops flag bits, such as the directory flag, so the switch
        // matches the plain event type.
        int action = event & FileObserver.ALL_EVENTS;
        // path is relative to the watched folder, e.g. "a.mp4" in "/x" gives "/x/a.mp4". For
        // events on the folder itself path may be null, and the string then ends in "null".
        String videoPath = mFilePath + File.separator + path;

        switch (action) {
            case FileObserver.ACCESS:
                // nothing
                break;

            case FileObserver.MODIFY:

                break;

            case FileObserver.ATTRIB:
                // nothing
                break;


            // 复制/创建一个文件，但使用close()方法关闭后，看到的现象是先触发了一个CREATE事件，后触发了一个CLOSE_WRITE事件。
            case FileObserver.CLOSE_WRITE:
                LogUtils.d(TAG, "FileObserver.CLOSE_WRITE");
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(videoPath);
                    LogUtils.d(file.getAbsolutePath());
                    // Only existing .mp4 files become rows, which guarantees the dot that
                    // addVideoToDb cuts the name at.
                    if (file.exists() && file.getName().endsWith(".mp4")) {
                        addVideoToDb(file, null);
                    } else {
                        LogUtils.d("the file is not existed or not endswith .mp4! path = " + path);
                    }
                } else {
                    LogUtils.d("path == " + path);
                }
                break;

            // Deletion matches the same absolute path string that addVideoToDb stored, so only
            // rows for this exact path are removed.
            case FileObserver.DELETE:
                LogUtils.d(TAG, "FileObserver.DELETE");
                // "/sfdcard/test.txt"被删除,注意这里的path的值为"test.txt"
                LocalVideo.deleteAll(LocalVideo.class, "video_path = ?", videoPath);
                break;

            case FileObserver.MOVED_TO:
                LogUtils.d(TAG, "FileObserver.MOVED_TO");
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(videoPath);
                    LogUtils.d(file.getAbsolutePath());
                    if (file.exists() && file.getName().endsWith(".mp4")) {
                        // The new name is the file name without its last extension, e.g.
                        // "clip.mp4" gives "clip". That is also what addVideoToDb stores as
                        // video_name.
                        String fileName = file.getName().substring(0,
                                file.getName().lastIndexOf("."));
                        addVideoToDb(file, fileName);
                    } else {
                        LogUtils.d("the file is not existed or not endswith .mp4! path = " + path);
                    }
                } else {
                    LogUtils.d("path == " + path);
                }

                break;

            case FileObserver.MOVED_FROM:
                // test.txt从"/sdcard"被剪切走,注意这里的path的值为"test.txt"
                LogUtils.d(TAG, "FileObserver.MOVED_FROM");
                LocalVideo.deleteAll(LocalVideo.class, "video_path = ?", videoPath);
                break;

            case FileObserver.OPEN:
                // nothing
                break;
            default:
                break;
        }

    }

    /**
     * Builds one row from the file. The id is the MD5 of the file contents, so identical copies
     * get the same id. Duration and thumbnail come from AndroidUtils by path. Callers must pass a
     * file whose name contains a dot, since substring(0, -1) would throw.
     */
    public static void addVideoToDb(File file, String newFileName) {
        LogUtils.d("addVideoToDb");
        LocalVideo localVideo = new LocalVideo();
        String url = file.getAbsolutePath();
        String md5 = MD5Utils.getFileMd5(file);
        localVideo.setVideo_id(md5);
        localVideo.setVideo_create_time(file.lastModified());
        localVideo.setVideo_duration(AndroidUtils.getMediaDurationTime(url));
        localVideo.setVideo_icon_url(AndroidUtils.getVideoThumbnail(url));
        localVideo.setVideo_path(url);
        localVideo.setVideo_name(file.getName().substring(0,
                file.getName().lastIndexOf(".")));
        localVideo.setVideo_size(file.length());
        if (!TextUtils.isEmpty(newFileName)) {
            localVideo.setVideoNewName(newFileName);
        }
        LocalVideo.save(localVideo);
    }

    /**
     * This scan only adds rows; rows whose files have left the folder stay in the table. listFiles
     * returns null when the folder is missing, in which case the list stays empty and nothing is
     * added.
     */
    public static void checkSdcAndUpdateDb() {
        LogUtils.d("checkSdcAndUpdateDb");
        File sdcFolder = new File(RecPlay.getVideoDir());
        File[] files = sdcFolder.listFiles();
        List<File> ls = new ArrayList<>();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().endsWith(".mp4")) {
                    ls.add(files[i]);
                }
            }
        } else {
            LogUtils.w("there is no files in the video folder!");
        }

        // The rows are loaded once before the loop, so rows saved during this scan are not part of
        // the path check. File names in one folder are unique, so no file is added twice here.
        List<LocalVideo> listAll = LocalVideo.listAll(LocalVideo.class);
        for (int j = 0; j < ls.size(); j++) {
            File file = ls.get(j);
            // With an empty table, every .mp4 file is added without building the path list.
            if (listAll == null || listAll.size() == 0) {
                addVideoToDb(file, null);
                LogUtils.d("test", "no data in db :addVideoToDb == " + file.getAbsolutePath());
                continue;
            }

            // The path list is rebuilt from the same rows for each file. Matching is by exact
            // absolute path string.
            List<String> lp = new ArrayList<>();
            for (LocalVideo localVideo : listAll) {
                lp.add(localVideo.getVideo_path());
            }

            if (!lp.contains(file.getAbsolutePath())) {
                LogUtils.d("test", " there are some data in db :file.Path == " + file.getAbsolutePath());
                addVideoToDb(file, null);
            } else {
                LogUtils.i("data is in the db!");
            }
        }
    }
}
