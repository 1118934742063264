/*
 * Runs a video export for a saved project and shows its progress on screen. onCreate reads an
 * export config JSON from the Intent and finds the project by serial number. A worker thread then
 * copies the project, clip and overlay beans into the native info types and calls
 * DSMediaNativeHandler.generateVideo with a timestamped output path. The native side reports back
 * through genListener, which updates the progress bar and labels on the UI thread and, on
 * completion, registers the file with the media store. The flags exportFinished and
 * exportSucceeded are shared by the listener, the buttons and the back key: they decide whether
 * leaving needs confirmation and whether the play button may open the file.
 */
package com.galnoza.edit.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenveria.info.BaseMlInfo;
import com.fenveria.info.ProjectInfo;
import com.fenveria.info.TopMlInfo;
import com.fenveria.nativeport.DSMediaNativeHandler;
import com.fingerth.supdialogutils.a_2;
import com.galnoza.edit.R;
import com.galnoza.edit.jsonbean.BaseMlBean;
import com.galnoza.edit.jsonbean.ExportConfigBean;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.jsonbean.TopMlBean;
import com.galnoza.edit.project.ProjectManager;
import com.galnoza.edit.util.StorageDirs;
import com.galnoza.edit.view.CircleProgressBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Everything depends on the Intent given at creation: without a non-empty "transcodeOnce" extra
 * the screen only shows its layout, and no export is started.
 */
public class ExportActivity extends AppCompatActivity {

    private RelativeLayout backLayout;//返回

    private CircleProgressBar progressBar;
    private TextView progressDesc = null;
    private TextView exportingTitle = null;
    private TextView exportPath = null;
    private ImageView cancelButton = null;
    /**
     * Assigned by the export thread just before generation starts. While it is null, completion
     * registers nothing with the media store and the play button ignores clicks.
     */
    private String outputPath = null;
    private ImageView playButton = null;

    /**
     * Set true by each of the three end callbacks, by the cancel button and by the early return in
     * onCreate. While it is false, the top back area and the back key ask for confirmation and
     * stop native generation before finishing.
     */
    private  boolean exportFinished = false ;
    /**
     * Only onCompleted sets this true, and onCreate resets it to false, so the play button opens
     * the file only after a successful run.
     */
    private  boolean exportSucceeded = false ;
    /**
     * Registered in onCreate before the worker thread starts, so callbacks from this export reach
     * it. Each callback checks progressBar before touching views; progressBar stays null when
     * onCreate returned early.
     */
    private DSMediaNativeHandler.Listener genListener = new DSMediaNativeHandler.Listener() {
        @Override
        public void onProgress(double pro) {
            if (progressBar != null) {
                progressBar.setProgress((float)pro * 100);
                if (progressDesc != null) {
                    // pro is treated as a fraction: the bar gets the unclamped pro*100, while the
                    // text is clamped to 0..100. For example, 0.457 gives a bar value of 45.7 and
                    // the text "45%"; -0.1 gives "0%"; 1.3 gives "100%".
                    int val = (int)(pro * 100);
                    if (val < 0){
                        val = 0;
                    }
                    else if (val > 100){
                        val = 100;
                    }
                    // Copied into a final local because the anonymous Runnable below can only
                    // capture effectively final values.
                    final int percent = val;
                    // runOnUiThread posts the text change to the UI thread, or runs it at once if
                    // already there; views must be changed on that thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SpannableString spannableString = new SpannableString(""+percent+"%");
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9B9B9B")), 0,
                                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            progressDesc.setText(spannableString);
                        }
                    });
                }
            }
        }

        @Override
        public void onCompleted(double dur) {
            if (progressBar != null) {
                progressBar.setProgress(100);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a play button present, the percentage label is hidden and the play
                        // button is shown and enabled. Otherwise the label shows "完成" (done) in
                        // place of the percentage.
                        if (playButton != null) {
                            playButton.setVisibility(View.VISIBLE);
                            playButton.setClickable(true);
                            progressDesc.setVisibility(View.INVISIBLE);
                        }
                        else {
                            SpannableString spannableString = new SpannableString("完成");
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0,
                                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            progressDesc.setText(spannableString);
                        }


                        // onCompleted, onFailed and onStoped all set this same title ("作品保存地址",
                        // where the work is saved), so the path line stays labelled however the
                        // export ends.
                        SpannableString spannableString_1 = new SpannableString("作品保存地址");
                        spannableString_1.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0,
                                spannableString_1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        exportingTitle.setText(spannableString_1);
                    }
                });
            }
            // These are the only lines that set both flags. Afterwards back leaves without
            // confirmation, and the play button's guard lets it open the file.
            exportFinished = true;
            exportSucceeded = true;
            // A null outputPath means the worker never reached its assignment, so there is no file
            // to register.
            if (outputPath != null) {
                ContentResolver resolver =  getContentResolver();

                File outputFile = new File(outputPath);
                // The timestamp is taken at completion, so the date columns record the finish time
                // and SIZE reads the finished file.
                ContentValues values = buildVideoValues(ExportActivity.this, outputFile, System.currentTimeMillis());
                // The duration from the native side is cast to long, which drops any fraction; for
                // example, 12345.9 becomes 12345.
                values.put(MediaStore.Video.Media.DURATION, (long)dur);
                // The platform refuses a DATA path in the row; the scan broadcast below points the
                // media library at the file.
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile));
                //发送广播更新媒体库
                sendBroadcast(intent);
            }
        }

        @Override
        public void onFailed() {
            if (progressBar != null) {
                // The bar is reset to 0 rather than left at a partial value. exportSucceeded stays
                // false, so the play button keeps ignoring clicks.
                progressBar.setProgress(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SpannableString spannableString = new SpannableString("失败");
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0,
                                spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        progressDesc.setText(spannableString);


                        SpannableString spannableString_1 = new SpannableString("作品保存地址");
                        spannableString_1.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0,
                                spannableString_1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        exportingTitle.setText(spannableString_1);
                    }
                });
            }
            // Failure still counts as finished, so back leaves without confirmation.
            exportFinished = true;

            // This sits outside the progressBar check, so the toast shows even when the bar is
            // null. Its text asks the user to readjust the video and picture material.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            ExportActivity.this, "生成失败，请重新调整视频图片素材", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
        @Override
        public void onStoped() {
            Log.i("d7", String.format("onStoped =  "));
            // A stop shows "停止" (stopped) and no toast. exportSucceeded is left unchanged.
            if (progressBar != null) {
                progressBar.setProgress(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SpannableString spannableString = new SpannableString("停止");
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0,
                                spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        progressDesc.setText(spannableString);


                        SpannableString spannableString_1 = new SpannableString("作品保存地址");
                        spannableString_1.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0,
                                spannableString_1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        exportingTitle.setText(spannableString_1);
                    }
                });
            }
            exportFinished = true;
        }
    };

    /**
     *  生成写入媒体库的视频文件信息
     *  @return 视频文件对应的ContentValues
     */
    public static ContentValues buildVideoValues(Context context, File targetFile, long nowTime) {
        // All three date columns come from nowTime (milliseconds for DATE_TAKEN, seconds for the
        // other two). SIZE is read from the file at call time, so calling this before the file is
        // fully written records a smaller size, and a missing file gives 0.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, targetFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, targetFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, nowTime);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, nowTime / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, nowTime / 1000);
        values.put(MediaStore.Video.Media.SIZE, targetFile.length());

        return values;
    }
    /**
     * Order of work: layout, back area, labels and cancel button, the "transcodeOnce" check,
     * progress bar and play button, listener registration, then the worker thread.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.i("d7", String.format("onCreate =  "));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_export);

        exportSucceeded = false;
        //返回点击事件

        backLayout = (RelativeLayout) findViewById(R.id.export_top_back );
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the export is not finished, a_2.a is called with the text "确认停止导出？" (stop
                // exporting?). In its callback, cancel returns at once; confirm stops native
                // generation and finishes; if both are false, nothing happens.
                if (exportFinished) {
                    finish();
                }
                else {

                    a_2.a(ExportActivity.this, false, a_2.b.Tip, "确认停止导出？", "", new a_2.a_3() {
                        @Override
                        public void a(boolean cancel, boolean confirm) {
                            if (cancel) {
                                return;
                            }
                            if (confirm) {

                                DSMediaNativeHandler.stopGenVideo();
                                finish();
                            }
                        }
                    });
                }
            }
        });


        progressDesc = findViewById(R.id.progress_desc);
        exportingTitle = findViewById(R.id.exporting_title);
        exportPath = findViewById(R.id.export_path);

        cancelButton = findViewById(R.id.export_cancle);
        // Unlike back, this stops generation without asking. It sets exportFinished before
        // finishing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DSMediaNativeHandler.stopGenVideo();
                exportFinished = true;
                finish();
            }
        });



        Intent intent =getIntent();
        if (intent != null) {

            String transcodeOnce = intent.getStringExtra("transcodeOnce");
            // A missing or empty marker ends onCreate here. progressBar and playButton stay null,
            // the listener is not registered, and no export starts.
            if (transcodeOnce == null || transcodeOnce.equals("")){
                exportFinished = true;
                return;
            }
        }

        progressBar = (CircleProgressBar) findViewById(R.id.circle_progress);
        progressBar.setIntermediateMode(false );
        progressBar.setProgress(0);

        playButton = findViewById(R.id.export_videoplay);
        // The play button stays hidden and unclickable until onCompleted reveals it.
        playButton.setVisibility(View.INVISIBLE);
        playButton.setClickable(false);

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (outputPath == null || !exportSucceeded){
                    return;
                }
                Intent intent = null;
                Uri videoUri = null;

                if (Build.VERSION.SDK_INT >= 24) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    /**
                     *   参数2（authority）必须与AndroidManifest.xml中provider的authorities对应
                     */
                    videoUri = FileProvider.getUriForFile(ExportActivity.this, "com.galnoza.edit.file-provider", new File(outputPath));
                }
                else {
                    // Below API 24, a plain file URI is used. setFlags replaces all flags, so only
                    // FLAG_ACTIVITY_NEW_TASK is set here.
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    videoUri = Uri.fromFile(new File(outputPath));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                intent.setDataAndType(videoUri, "video/*");
                startActivity(intent);
            }
        });



        DSMediaNativeHandler.setGenListener(genListener);

        // Initialised with this activity before findProjectBySerial is called below.
        ProjectManager.init(ExportActivity.this);

        Log.i("d7", String.format("onCreate =  " +exportSucceeded));
        exportSucceeded = false;
        Intent exportIntent =getIntent();
        if (exportIntent != null) {
            exportIntent.getStringExtra("transcodeOnce");
            // Removing the marker means any later read of this Intent object finds no
            // "transcodeOnce" value.
            exportIntent.removeExtra("transcodeOnce");

            // Generation starts only if this JSON and the video directory are both non-null and a
            // project matches the config's serial number. Otherwise nothing starts, and no
            // listener callback follows.
            String beanJson = exportIntent.getStringExtra("exportConfig");

            // Defaults to false when the extra is absent, which later turns into removeWater =
            // true.
            final Boolean beShowWaterMark = exportIntent.getBooleanExtra("beShowWaterMark", false);
            final String  videoDir = StorageDirs.getVideoDir(ExportActivity.this);


            Log.i("d7", String.format("beanJson =  " +beanJson+","+videoDir));
            if (beanJson != null && videoDir != null){
                final ExportConfigBean exportConfigBean =JSON.parseObject(beanJson, ExportConfigBean.class);
                if (exportConfigBean != null ){
                    final ProjectBean projectBean =ProjectManager.findProjectBySerial(exportConfigBean.getProjSerialNumber());
                    if (projectBean != null ){

                        // The bean copying and the generateVideo call run on this thread instead
                        // of the UI thread.
                        Thread exportThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    Date date = new Date(System.currentTimeMillis());
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

                                    final String dateString = dateFormat.format(date);
                                    // The file name is "vj_" followed by 14 digits (year down to
                                    // second) and ".mp4", placed inside videoDir.
                                    final String outputFilePath = videoDir+"/"+"vj"+"_"+dateString+".mp4";
                                    // Assigned before generateVideo so the completion callback and
                                    // the play button can find the file.
                                    outputPath = outputFilePath;
                                    // Shows the full output path in the export_path label.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SpannableString spannableString_path = new SpannableString(outputFilePath);
                                            spannableString_path.setSpan(new ForegroundColorSpan(Color.parseColor("#9B9B9B")), 0,
                                                    spannableString_path.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                            exportPath.setText(spannableString_path);
                                        }
                                    });

                                    Log.i("d7", String.format("projectBean =  " +dateString+",,"+videoDir));
                                    // Built from the project's size and global colour settings,
                                    // plus the resolution and compression types from the export
                                    // config.
                                    ProjectInfo projectInfo = new ProjectInfo();

                                    projectInfo.setMw(projectBean.getMw());
                                    projectInfo.setMh(projectBean.getMh());
                                    projectInfo.setMred(projectBean.getMred());
                                    projectInfo.setMgreen(projectBean.getMgreen());
                                    projectInfo.setMblue(projectBean.getMblue());
                                    projectInfo.setMbright(projectBean.getMbright());
                                    projectInfo.setMcontrast(projectBean.getMcontrast());
                                    projectInfo.setMsaturation(projectBean.getMsaturation());
                                    projectInfo.setMtemperature(projectBean.getMtemperature());
                                    projectInfo.setMhue(projectBean.getMhue());

                                    projectInfo.setResolutionType(exportConfigBean.getResolutionType());
                                    projectInfo.setCompressType(exportConfigBean.getCompressType());

                                    // The native flag is the inverse of the watermark extra:
                                    // beShowWaterMark false gives removeWater true.
                                    projectInfo.setRemoveWater(!beShowWaterMark);


                                    projectInfo.setMprojCache(projectBean.getMprojCache());


                                    // The clip beans are copied field by field, keeping list
                                    // order. A null source list yields an empty list passed to
                                    // generateVideo.
                                    List<BaseMlInfo> baseMlInfoList = new ArrayList<BaseMlInfo>();
                                    List<BaseMlBean> baseMlList = projectBean.getMbaseMlList();

                                    if (baseMlList != null) {
                                        Iterator<BaseMlBean> baseMlIt = baseMlList.iterator();
                                        while (baseMlIt.hasNext()) {
                                            BaseMlBean tmpBaseMl = baseMlIt.next();
                                            BaseMlInfo info = new BaseMlInfo();
                                            info.setMlType(tmpBaseMl.getMlType());
                                            info.setMpath(tmpBaseMl.getMpath());
                                            info.setMdur(tmpBaseMl.getMdur());
                                            info.setMindex(tmpBaseMl.getMindex());
                                            info.setMleftGopRate(tmpBaseMl.getMleftGopRate());
                                            info.setMrightGopRate(tmpBaseMl.getMrightGopRate());
                                            info.setLastMlIndex(tmpBaseMl.getLastMlIndex());
                                            info.setNextMlIndex(tmpBaseMl.getNextMlIndex());
                                            info.setMbeFirst(tmpBaseMl.isMbeFirst());
                                            info.setMgdType(tmpBaseMl.getMgdType());
                                            info.setMgdDur(tmpBaseMl.getMgdDur());
                                            info.setBeLrMirror(tmpBaseMl.getBeLrMirror());
                                            info.setBeUdMirror(tmpBaseMl.getBeUdMirror());
                                            info.setMrotateDegree(tmpBaseMl.getMrotateDegree());

                                            info.setMwhAdjustType(tmpBaseMl.getMwhAdjustType());
                                            info.setMfilterType(tmpBaseMl.getMfilterType());


                                            info.setMbrightNess(tmpBaseMl.getMbrightNess());
                                            info.setMcontrastNess(tmpBaseMl.getMcontrastNess());
                                            info.setMsaturationNess(tmpBaseMl.getMsaturationNess());
                                            info.setMtemperatureNess(tmpBaseMl.getMtemperatureNess());
                                            info.setMhue(tmpBaseMl.getMhue());
                                            info.setMvolumeNess(tmpBaseMl.getMvolumeNess());

                                            baseMlInfoList.add(info);
                                        }
                                    }

                                    // The overlay beans are copied the same way, in order, and a
                                    // null source yields an empty list. The bean's getPngPath
                                    // value goes into setMtextPath.
                                    List<TopMlInfo> topMlInfoList = new ArrayList<TopMlInfo>();
                                    List<TopMlBean> topMlList = projectBean.getMtopMlList();

                                    if (topMlList != null) {
                                        Iterator<TopMlBean> topMlIt = topMlList.iterator();
                                        while (topMlIt.hasNext()) {
                                            TopMlBean tmpTopMl = topMlIt.next();
                                            TopMlInfo info = new TopMlInfo();
                                            info.setMtype(tmpTopMl.getMtype());
                                            info.setAlignIndex(tmpTopMl.getAlignIndex());
                                            info.setAlignRate(tmpTopMl.getAlignRate());
                                            info.setEndAlignRate(tmpTopMl.getEndAlignRate());
                                            info.setLeftRate(tmpTopMl.getLeftRate());
                                            info.setMaudioPath(tmpTopMl.getMaudioPath());
                                            info.setMaudioVolume(tmpTopMl.getMaudioVolume());
                                            info.setMaudioDur(tmpTopMl.getMaudioDur());
                                            info.setMassert(tmpTopMl.isMassert());
                                            info.setMtextPath(tmpTopMl.getPngPath());
                                            info.setxPos(tmpTopMl.getxPos());
                                            info.setyPos(tmpTopMl.getyPos());
                                            info.setxWidth(tmpTopMl.getxWidth());
                                            info.setyHeight(tmpTopMl.getyHeight());
                                            info.setMfilterType(tmpTopMl.getMfilterType());
                                            info.setMshapeType(tmpTopMl.getMshapeType());
                                            info.setMinnerType(tmpTopMl.getMinnerType());
                                            info.setXmosPos(tmpTopMl.getXmosPos());
                                            info.setYmosPos(tmpTopMl.getYmosPos());
                                            info.setXmosWidth(tmpTopMl.getXmosWidth());
                                            info.setYmosHeight(tmpTopMl.getYmosHeight());
                                            info.setMgrainType(tmpTopMl.getMgrainType());

                                            topMlInfoList.add(info);

                                            Log.i("d7", String.format("topMlInfo  =  " +info.getMtype()+","+info.getAlignIndex()+","+info.getXmosPos()+","+info.getYmosPos()+","+info.getXmosWidth()));
                                        }
                                    }
                                    // Cleared again just before generation, so back asks for
                                    // confirmation while the native export runs.
                                    exportFinished = false;

                                    Log.i("d7", String.format("projectBean =  " +projectBean+",,"+videoDir));
                                    // Any exception thrown in this block is caught below and its
                                    // stack trace printed. The listener gets no callback from this
                                    // code in that case.
                                    DSMediaNativeHandler.generateVideo(outputFilePath,projectInfo, baseMlInfoList, topMlInfoList);
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        exportThread.start();
                    }
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("d7", String.format("onDestroy =  "));
        activityDestroyed = true;
    }


    private boolean activityDestroyed = false;
    /**
     * Same confirmation flow as the top back area. super is not called, and the method returns
     * false for every key, back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (exportFinished) {
                finish();
            }
            else {

                a_2.a(ExportActivity.this, false, a_2.b.Tip, "确认停止导出？", "", new a_2.a_3() {
                    @Override
                    public void a(boolean cancel, boolean confirm) {
                        if (cancel) {
                            return;
                        }
                        if (confirm) {

                            DSMediaNativeHandler.stopGenVideo();
                            finish();
                        }
                    }
                });
            }
        }
        // Logs every key code, whether or not it is back.
        Log.i("d7", String.format("onKeyDown =  "+keyCode));
        return false;
    }



}
